// Stand-in for the Cast launch options (obfuscated name): whether to relaunch a running receiver.
package t4;

public final class f_2 {
    public final boolean relaunchIfRunning;

    f_2(boolean relaunchIfRunning) {
        this.relaunchIfRunning = relaunchIfRunning;
    }

    public static final class a_2 {
        private boolean relaunchIfRunning;

        public a_2 b(boolean relaunchIfRunning) {
            this.relaunchIfRunning = relaunchIfRunning;
            return this;
        }

        public f_2 a() {
            return new f_2(relaunchIfRunning);
        }
    }
}
