package n0;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Media3 engine's merging media source: plays its sources side by side. */
public final class Q_2 extends F_2 {
    private final F_2[] sources;

    public Q_2(F_2... sources) {
        this.sources = sources;
    }

    @Override
    public a_2 a() throws IOException {
        long duration = 0;
        List<O.S_2.a_2> groups = new ArrayList<>();
        for (F_2 source : sources) {
            a_2 loaded = source.a();
            // The longest duration wins; Media3's merging source reports the first source's unless
            // clipping.
            duration = Math.max(duration, loaded.a);
            groups.addAll(loaded.b);
        }
        return new a_2(duration, groups);
    }
}
