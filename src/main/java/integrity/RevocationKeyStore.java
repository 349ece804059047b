/*
 * Holds one revocation key in a static field shared process-wide, and removes its persisted copy
 * from private shared preferences. The in-memory key and the stored preference are cleared
 * separately.
 */
package integrity;

import android.content.Context;
import android.content.SharedPreferences;

public class RevocationKeyStore {
    private static RevocationKeyStore instance;
    private static String revocationKey;

    public static synchronized RevocationKeyStore getInstance() {
        if(instance == null) {
            instance = new RevocationKeyStore();
        }

        return instance;
    }

    public void clearRevocationKey() {
        revocationKey = null;
    }

    public void removePersistedKey(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com_ralronia_aegis", Context.MODE_PRIVATE);
        if(preferences.contains("sn_rvk")) {
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            preferences.edit().remove("sn_rvk").apply();
        }
    }

    public void setRevocationKey(String revocationKey) {
        RevocationKeyStore.revocationKey = revocationKey;
    }

    public String getRevocationKey() {
        return revocationKey;
    }
}
