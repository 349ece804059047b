// Stand-in for the Cast notification options (obfuscated name): the action list, the indices of
// the compact-view actions and the activity the notification opens, built by the builder a_2.
package com.google.android.gms.cast.framework.media;

import java.util.List;

public final class i_2 {
    public final List<String> actions;
    public final int[] compactViewActionIndices;
    public final String targetActivityClassName;

    i_2(List<String> actions, int[] compactViewActionIndices, String targetActivityClassName) {
        this.actions = actions;
        this.compactViewActionIndices = compactViewActionIndices;
        this.targetActivityClassName = targetActivityClassName;
    }

    public static final class a_2 {
        private List<String> actions;
        private int[] compactViewActionIndices;
        private String targetActivityClassName;

        public a_2 b(List<String> actions, int[] compactViewActionIndices) {
            this.actions = actions;
            this.compactViewActionIndices = compactViewActionIndices;
            return this;
        }

        public a_2 c(String targetActivityClassName) {
            this.targetActivityClassName = targetActivityClassName;
            return this;
        }

        public i_2 a() {
            return new i_2(actions, compactViewActionIndices, targetActivityClassName);
        }
    }
}
