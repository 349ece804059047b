package androidx.media3.exoplayer.hls;

import android.net.Uri;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Media3 engine's HLS media source: loads the playlist (a multivariant one lists
 * its variants as video tracks and the first variant's media playlist is loaded), sums the
 * segment durations, and loads an AES-128 key named by EXT-X-KEY, which must be 16 bytes.
 */
public final class HlsMediaSource extends n0.F_2 {
    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z-]+)=(\"[^\"]*\"|[^,]*)");
    private final U.g_2.a_2 factory;
    private final O.z_2 item;

    HlsMediaSource(U.g_2.a_2 factory, O.z_2 item) {
        this.factory = factory;
        this.item = item;
    }

    @Override
    public a_2 a() throws IOException {
        List<String> lines = playlist(item.a);
        List<O.v_2> variants = new ArrayList<>();
        Uri media = item.a;
        for (int i = 0; i < lines.size(); i++) {
            // Only EXT-X-STREAM-INF variants are read; the real HLS source also exposes the audio
            // and subtitle renditions named by EXT-X-MEDIA tags.
            if (lines.get(i).startsWith("#EXT-X-STREAM-INF:") && i + 1 < lines.size()) {
                O.v_2 f = new O.v_2();
                String attributes = lines.get(i);
                f.d = String.valueOf(variants.size());
                f.i = (int) number(attribute(attributes, "BANDWIDTH", "0"));
                String[] size = attribute(attributes, "RESOLUTION", "0x0").split("x");
                f.r = (int) number(size[0]);
                f.s = (int) number(size.length > 1 ? size[1] : "0");
                f.j = attribute(attributes, "CODECS", null);
                f.m = "application/x-mpegURL";
                // Only the first variant's media playlist is ever loaded, whereas the real source
                // switches between variants as bandwidth changes.
                if (variants.isEmpty()) {
                    media = resolve(item.a, lines.get(i + 1));
                }
                variants.add(f);
            }
        }
        if (!variants.isEmpty()) {
            lines = playlist(media);
        }
        double seconds = 0;
        for (String line : lines) {
            if (line.startsWith("#EXTINF:")) {
                seconds += number(line.substring(8).split(",")[0]);
            } else if (line.startsWith("#EXT-X-KEY:") && line.contains("METHOD=AES-128")) {
                byte[] key = load(factory, resolve(media, attribute(line, "URI", "")));
                if (key.length != 16) {
                    throw new O.E_2("AES-128 key of " + key.length + " bytes", null);
                }
            }
        }
        List<O.S_2.a_2> groups = variants.isEmpty() ? Collections.emptyList() : Collections.singletonList(
                new O.S_2.a_2(2, variants.toArray(new O.v_2[0]), new boolean[variants.size()]));
        return new a_2(Math.round(seconds * 1000), groups);
    }

    private List<String> playlist(Uri uri) throws IOException {
        List<String> lines = new ArrayList<>();
        for (String line : new String(load(factory, uri), StandardCharsets.UTF_8).split("\r?\n")) {
            if (!line.trim().isEmpty()) {
                lines.add(line.trim());
            }
        }
        if (lines.isEmpty() || !lines.get(0).equals("#EXTM3U")) {
            throw new O.E_2("Not a playlist: " + uri, null);
        }
        return lines;
    }

    private static String attribute(String line, String name, String fallback) {
        Matcher m = ATTRIBUTE.matcher(line.substring(line.indexOf(':') + 1));
        while (m.find()) {
            if (m.group(1).equals(name)) {
                return m.group(2).replace("\"", "");
            }
        }
        return fallback;
    }

    private static double number(String value) throws O.E_2 {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            throw new O.E_2("Bad number " + value, e);
        }
    }

    private static Uri resolve(Uri base, String reference) {
        return Uri.parse(java.net.URI.create(base.toString()).resolve(reference).toString());
    }

    /** Factory: e creates the source for a media item. */
    public static final class Factory {
        private final U.g_2.a_2 factory;

        public Factory(U.g_2.a_2 factory) {
            this.factory = factory;
        }

        public HlsMediaSource e(O.z_2 item) {
            return new HlsMediaSource(factory, item);
        }
    }
}
