package R;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/** Stand-in for the Media3 engine's notification helper: posts a notification, or cancels it for null. */
public final class E_2 {
    private E_2() {
    }

    public static void b(Context context, int id, Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notification != null) {
            manager.notify(id, notification);
        } else {
            manager.cancel(id);
        }
    }
}
