package O;

import java.util.Iterator;
import java.util.List;

/** Stand-in for the Media3 engine's current tracks: groups of formats with their selection. */
public final class S_2 {
    private final List<a_2> groups;

    public S_2(List<a_2> groups) {
        this.groups = groups;
    }

    public c_2 a() {
        return new c_2(groups);
    }

    /** The group list; u_3 iterates it. */
    public static final class c_2 {
        private final List<a_2> list;

        c_2(List<a_2> list) {
            this.list = list;
        }

        public Iterator<a_2> u_3() {
            return list.iterator();
        }
    }

    /** One group: a is its length, c() its track type (1 audio, 2 video, 3 text). */
    public static final class a_2 {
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

        public boolean f(int i) {
            return selected[i];
        }

        public v_2 b(int i) {
            return formats[i];
        }
    }
}
