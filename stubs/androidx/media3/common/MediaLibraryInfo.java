package androidx.media3.common;

/** Stand-in for the Media3 engine's library information: the version of the engine it stands in for. */
public final class MediaLibraryInfo {
    public static final String VERSION = "1.3.1";

    private MediaLibraryInfo() {
    }
}
