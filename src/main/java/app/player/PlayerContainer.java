package app.player;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/** The view a facade plays into: its surface, with room for overlays above it. */
public class PlayerContainer extends FrameLayout {
    public final SurfaceView surfaceView;

    public PlayerContainer(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
