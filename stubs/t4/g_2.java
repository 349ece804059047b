// Stand-in for the Cast framework's media notification (obfuscated name): its compact-view
// actions, the activity it opens, and the action that the notification actions provider picked.
package t4;

import android.content.Intent;

import java.util.List;

public final class g_2 {
    private final boolean active;
    private final List<E4.a_2> actions;
    public final Intent contentIntent;
    public E4.a_2 action;

    public g_2(boolean active, List<E4.a_2> actions, Intent contentIntent) {
        this.active = active;
        this.actions = actions;
        this.contentIntent = contentIntent;
    }

    public boolean r() {
        return active;
    }

    public List<E4.a_2> n() {
        return actions;
    }
}
