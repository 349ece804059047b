// Stand-in for a Cast session on a device (obfuscated name): the receiver app it runs, its device,
// remote media client, media notification and volume (0 to 1).
package u4;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.media.b_2;
import com.google.android.gms.cast.framework.media.i_2;

import java.util.ArrayList;
import java.util.List;

import t4.g_2;

public final class e_2 extends s_2 {
    public final String applicationId;
    private final Context context;
    private final c_2 options;
    private final CastDevice device;
    private final b_2 mediaClient = new b_2(this);
    private final List<Runnable> volumeListeners = new ArrayList<>();
    private double volume = 1.0;
    private g_2 notification;

    e_2(Context context, c_2 options, CastDevice device, String sessionId) {
        super(sessionId);
        this.context = context;
        this.options = options;
        this.device = device;
        this.applicationId = options.receiverApplicationId;
    }

    public CastDevice r() {
        return device;
    }

    public b_2 s() {
        return mediaClient;
    }

    public double getVolume() {
        return volume;
    }

    /** Sets the receiver's volume, as the sender or the device's own controls do. */
    public void setVolume(double volume) {
        double clamped = Math.max(0, Math.min(1, volume));
        if (clamped == this.volume) return;
        // Unlike a real session, where a volume request travels to the receiver and listeners hear
        // of the change afterwards, the new volume applies at once and listeners run before this
        // returns.
        this.volume = clamped;
        for (Runnable listener : new ArrayList<>(volumeListeners)) listener.run();
    }

    public void addVolumeListener(Runnable listener) {
        volumeListeners.add(listener);
    }

    public void removeVolumeListener(Runnable listener) {
        volumeListeners.remove(listener);
    }

    public g_2 getNotification() {
        return notification;
    }

    /** Rebuilds the media notification from the notification options on a media status change. */
    public void updateNotification() {
        com.google.android.gms.cast.framework.media.a_2 media = options.mediaOptions;
        i_2 notificationOptions = media == null ? null : media.notificationOptions;
        if (notificationOptions == null) return;
        List<E4.a_2> compact = new ArrayList<>();
        for (int index : notificationOptions.compactViewActionIndices) {
            compact.add(new E4.a_2(notificationOptions.actions.get(index)));
        }
        Intent open = new Intent().setComponent(
            new ComponentName(context, notificationOptions.targetActivityClassName));
        notification = new g_2(connected && mediaClient.j() != null, compact, open);
        if (media.notificationActionsProvider != null) {
            notification.action = media.notificationActionsProvider.b(notification, mediaClient);
        }
    }
}
