package O;

/** Stand-in for the Media3 engine's track format: only the fields the project reads. */
public class v_2 {
    /** track id */
    public String d;
    /** bitrate */
    public int i;
    /** codecs */
    public String j;
    /** language */
    public String l;
    /** sample mime type */
    public String m;
    /** width and height */
    public int r;
    /**
     * Unset, this field and the other numbers read 0, where Media3's Format uses Format.NO_VALUE,
     * which is -1.
     */
    public int s;
    /** frame rate */
    public float t;
}
