package app.player;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/** The view a facade plays into: its surface, with room for overlays above it. */
public class PlayerContainer extends FrameLayout {
    public final SurfaceView source;

    public PlayerContainer(Context context) {
        super(context);
        source = new SurfaceView(context);
        addView(source, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
