package O;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/** Stand-in for the Media3 engine's track groups of the current playback. */
public class S_2 {
    private final Groups groups = new Groups();

    public S_2(a_2... groups) {
        this.groups.addAll(Arrays.asList(groups));
    }

    /**
     * Returns the mutable list itself, so callers can change these groups; Media3's
     * Tracks.getGroups returns an immutable list.
     */
    public Groups a() {
        return groups;
    }

    /** The engine's list of groups. */
    public static class Groups extends ArrayList<a_2> {
        public Iterator<a_2> u_3() {
            return iterator();
        }
    }

    /** One group: its track type, its formats and which of them are selected. */
    public static class a_2 {
        public final int a;
        private final int type;
        private final v_2[] formats;
        private final boolean[] selected;

        public a_2(int type, v_2[] formats, boolean[] selected) {
            this.a = formats.length;
            this.type = type;
            this.formats = formats;
            this.selected = selected;
        }

        public int c() {
            return type;
        }

        public boolean f(int index) {
            return selected[index];
        }

        public v_2 b(int index) {
            return formats[index];
        }
    }
}
