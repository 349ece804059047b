package app.player;

/** The licence requester of the DRM session manager (its requests belong to the players' work). */
public class IntegrityChecker {
    /** Handed to the DRM session manager's builder with each session manager it builds. */
    public static class IntegrityCheckerBuilder {}
}
