// Stand-in for the Play Integrity manager factory (a Google service, see README).
package tokens;

import android.content.Context;

public final class TokenServiceFactory {
    public static TokenService create(Context context) {
        return new TokenService(context.getPackageName());
    }
}
