package R;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/** Stand-in for the Media3 engine's notification helper: channels and posting on NotificationManager. */
public final class E_2 {
    private E_2() {
    }

    public static void a(Context context, String id, int nameResourceId, int descriptionResourceId, int importance) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(id, context.getString(nameResourceId), importance);
            if (descriptionResourceId != 0) {
                channel.setDescription(context.getString(descriptionResourceId));
            }
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    /** Posts notification under id, or cancels id when notification is null. */
    public static void b(Context context, int id, Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notification != null) {
            manager.notify(id, notification);
        } else {
            manager.cancel(id);
        }
    }
}
