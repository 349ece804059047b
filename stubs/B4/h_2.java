package B4;

import android.content.Context;

import services.ServiceAvailability;

/** Stand-in for the Play services availability check under its obfuscated name; hands on to ServiceAvailability. */
public class h_2 {
    private static final h_2 INSTANCE = new h_2();

    public static h_2 o() {
        return INSTANCE;
    }

    public int g(Context context) {
        return ServiceAvailability.getInstance().checkStatus(context);
    }
}
