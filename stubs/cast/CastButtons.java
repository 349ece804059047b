package cast;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;

import u4.b_2;

/**
 * Stand-in for the Cast framework's button factory: points a real MediaRouteButton at the Cast
 * devices that run the receiver app named by the shared Cast context's options.
 */
public final class CastButtons {
    private CastButtons() {
    }

    public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
        String appId = b_2.g(context).options.receiverApplicationId;
        button.setRouteSelector(new MediaRouteSelector.Builder()
                .addControlCategory("com.google.android.gms.cast.CATEGORY_CAST/" + appId)
                .build());
    }
}
