// Stand-in for a Cast notification action (obfuscated name), named by its action string.
package E4;

public final class a_2 {
    public final String action;

    public a_2(String action) {
        this.action = action;
    }
}
