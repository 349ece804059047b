// Stand-in for the Cast framework's options provider interface (obfuscated name): the app names
// its implementation in the manifest, and u4.b_2 loads it from there.
package u4;

import android.content.Context;

import java.util.List;

public interface i_2 {
    c_2 getCastOptions(Context context);

    List<v_2> getAdditionalSessionProviders(Context context);
}
