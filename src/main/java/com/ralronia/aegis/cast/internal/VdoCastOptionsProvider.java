/*
 * Supplies the cast options through i_2. It builds notification options from three action strings
 * and points them at CustomExpandedControlsActivity. It wraps those, NotificationActionProvider
 * and the same activity into media options. It then adds launch options and the receiver id
 * string. No list of additional session providers is returned.
 */
package com.ralronia.aegis.cast.internal;

import android.content.Context;

import com.google.android.gms.cast.framework.media.a_2;

import java.util.Arrays;
import java.util.List;

import t4.f_2;
import t4.g_2;

import u4.c_2;
import u4.i_2;
import u4.v_2;

public class VdoCastOptionsProvider implements i_2 {
    @Override
    public c_2 getCastOptions(Context context) {
        com.google.android.gms.cast.framework.media.i_2 notificationOptions = new com.google.android.gms.cast.framework.media.i_2.a_2()
            .b(Arrays.asList(
                "com.google.android.gms.cast.framework.action.SKIP_NEXT",
                "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK",
                "com.google.android.gms.cast.framework.action.STOP_CASTING"
                ), new int[]{1,2})
            .c(CustomExpandedControlsActivity.class.getName()).a();

        a_2 mediaOptions = new a_2.a_3()
            .c(new NotificationActionProvider())
            .d(notificationOptions)
            .b(CustomExpandedControlsActivity.class.getName()).a();

        f_2 launchOptions = new f_2.a_2().b(true).a();

        return new c_2.a_2()
            .c(launchOptions)
            .d("CAST_RECEIVER_APP_ID")
            .b(mediaOptions)
            .a();
    }

    @Override
    public List<v_2> getAdditionalSessionProviders(Context context) {
        return null;
    }

    /**
     * Picks an action from the notification's n() list.
     */
    private static class NotificationActionProvider extends com.google.android.gms.cast.framework.media.c_2 {

        @Override
        public E4.a_2 b(g_2 notification, com.google.android.gms.cast.framework.media.b_2 mediaClient) {
            int playerState = mediaClient.l();
            if (notification != null && notification.r()) {
                List<E4.a_2> actions = notification.n();
                // One entry or player state 0 gives the first action, otherwise the second; e.g.
                // two entries and state 2 return actions.get(1), and an empty list throws.
                return actions.size() == 1 || playerState == 0 ? actions.get(0) : actions.get(1);
            }
            // No action is supplied when the notification is null or its r() is false.
            return null;
        }
    }

}
