package androidx.media3.exoplayer.dash;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the Media3 engine's DASH media source: loads the MPD, reads its duration and its
 * first period's adaptation sets as track groups, and loads the keys of a Widevine-protected
 * stream through the DRM session manager with the stream's PSSH.
 */
public final class DashMediaSource extends n0.F_2 {
    private final U.g_2.a_2 factory;
    private final e0.A_2 drmProvider;
    private final O.z_2 item;

    DashMediaSource(U.g_2.a_2 factory, e0.A_2 drmProvider, O.z_2 item) {
        this.factory = factory;
        this.drmProvider = drmProvider;
        this.item = item;
    }

    @Override
    public a_2 a() throws IOException {
        byte[] mpd = load(factory, item.a);
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(mpd)).getDocumentElement();
        } catch (Exception e) {
            throw new O.E_2("Unreadable manifest " + item.a, e);
        }
        // Only the first Period is read, so later periods add neither duration nor tracks; the
        // real DashMediaSource plays every period of a multi-period manifest.
        Element period = child(root, "Period");
        if (!"MPD".equals(root.getTagName()) || period == null) {
            throw new O.E_2("No period in manifest " + item.a, null);
        }
        String duration = root.getAttribute("mediaPresentationDuration");
        if (duration.isEmpty()) {
            duration = period.getAttribute("duration");
        }
        // java.time.Duration.parse accepts only days, hours, minutes and seconds, so a duration
        // such as P1Y0M throws DateTimeParseException here (not an IOException), while the real
        // manifest parser reads full xs:duration values with years and months.
        long durationMs = duration.isEmpty() ? 0 : Duration.parse(duration).toMillis();
        byte[] pssh = null;
        List<O.S_2.a_2> groups = new ArrayList<>();
        for (Element set : children(period, "AdaptationSet")) {
            for (Element cp : children(set, "ContentProtection")) {
                if (cp.getAttribute("schemeIdUri").toLowerCase().contains("edef8ba9")) {
                    Element box = child(cp, "pssh");
                    pssh = box != null ? Base64.decode(box.getTextContent().trim(), Base64.DEFAULT) : new byte[0];
                }
            }
            List<Element> reps = children(set, "Representation");
            O.v_2[] formats = new O.v_2[reps.size()];
            for (int r = 0; r < formats.length; r++) {
                Element rep = reps.get(r);
                O.v_2 f = new O.v_2();
                f.d = rep.getAttribute("id");
                f.m = attr(rep, set, "mimeType");
                f.j = attr(rep, set, "codecs");
                f.l = set.getAttribute("lang");
                f.i = number(rep.getAttribute("bandwidth"));
                f.r = number(attr(rep, set, "width"));
                f.s = number(attr(rep, set, "height"));
                f.t = number(attr(rep, set, "frameRate"));
                formats[r] = f;
            }
            String type = set.getAttribute("contentType") + attr(reps.isEmpty() ? set : reps.get(0), set, "mimeType");
            // Every content type other than video and audio becomes 3 here, whereas the real
            // manifest parser gives image and unrecognised adaptation sets track types of their
            // own.
            int trackType = type.startsWith("video") ? 2 : type.startsWith("audio") ? 1 : 3;
            boolean[] selected = new boolean[formats.length];
            if (trackType != 3 && formats.length > 0) {
                selected[0] = true;
            }
            groups.add(new O.S_2.a_2(trackType, formats, selected));
        }
        if (pssh != null) {
            drmProvider.a(item).a(pssh);
        }
        return new a_2(durationMs, groups);
    }

    private static String attr(Element rep, Element set, String name) {
        return rep.hasAttribute(name) ? rep.getAttribute(name) : set.getAttribute(name);
    }

    private static int number(String value) {
        try {
            return value.isEmpty() ? 0 : Integer.parseInt(value.split("/")[0]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<Element> children(Element parent, String localName) {
        List<Element> out = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().replaceAll(".*:", "").equals(localName)) {
                out.add((Element) n);
            }
        }
        return out;
    }

    private static Element child(Element parent, String localName) {
        List<Element> list = children(parent, localName);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Factory: c sets the DRM provider, e creates the source for a media item. */
    public static final class Factory {
        private final U.g_2.a_2 factory;
        private e0.A_2 drmProvider = new e0.l_2();

        public Factory(U.g_2.a_2 factory) {
            this.factory = factory;
        }

        public Factory c(e0.A_2 drmProvider) {
            this.drmProvider = drmProvider;
            return this;
        }

        public DashMediaSource e(O.z_2 item) {
            return new DashMediaSource(factory, drmProvider, item);
        }
    }
}
