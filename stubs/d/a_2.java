package d;

/**
 * Stand-in for the obfuscated AppCompat attribute holder (d.a_2): hands on to the real AppCompat
 * attribute ids. v is the theme's colorPrimary, which the cast button needs to be opaque.
 */
public final class a_2 {
    public static final int v = androidx.appcompat.R.attr.colorPrimary;

    private a_2() {
    }
}
