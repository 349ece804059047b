// Stand-in for the Cast notification actions provider (obfuscated name): picks the action of the
// media notification from the notification and the session's remote media client.
package com.google.android.gms.cast.framework.media;

public abstract class c_2 {
    public abstract E4.a_2 b(t4.g_2 notification, b_2 mediaClient);
}
