/*
 * Parses one AdaptationSet element and its Representation children from a pull parser positioned
 * on the set's start tag. The set's own attributes are read first into a Format that each
 * Representation falls back on. A BaseURL child changes the base for the Representations after it.
 * The type is worked out only after the children are read, because it may come from the first
 * Representation.
 */
package mpd;

import media.Format;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One AdaptationSet: its id (-1 when absent), its type (1 audio, 2 video, 3 text, -1 unknown, from
 * contentType or the MIME type) and its representations, which inherit the set's attributes.
 */
public final class AdaptationSet {
    public final long id;
    public final int type;
    public final List<Representation> representations;

    AdaptationSet(long id, int type, List<Representation> representations) {
        this.id = id;
        this.type = type;
        this.representations = representations;
    }

    static AdaptationSet parse(XmlPullParser parser, String base) throws XmlPullParserException, IOException {
        String idValue = parser.getAttributeValue(null, "id");
        String contentType = parser.getAttributeValue(null, "contentType");
        // The parent Format of -1s and nulls means an attribute missing on both the set and the
        // representation ends as -1 or null.
        Format defaults = readFormat(parser, new Format(null, null, null, -1, -1, -1, -1, null));
        List<Representation> representations = new ArrayList<>();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if ("BaseURL".equals(parser.getName())) {
                // Only Representations after this BaseURL see the new base; earlier ones keep the
                // old one.
                base = Mpd.resolve(base, parser.nextText());
            } else if ("Representation".equals(parser.getName())) {
                representations.add(parseRepresentation(parser, base, defaults));
            } else {
                Mpd.skip(parser);
            }
        }
        if (contentType == null) {
            // Fallback order: the set's mimeType, then the first Representation's, then an empty
            // string, which typeOf maps to -1.
            contentType = defaults.mimeType != null ? defaults.mimeType
                    : representations.isEmpty() ? "" : representations.get(0).format.mimeType;
        }
        // An id that is not a number makes Long.parseLong throw NumberFormatException, which
        // reaches the callers of parse unchecked.
        return new AdaptationSet(idValue == null ? -1 : Long.parseLong(idValue),
                typeOf(contentType), representations);
    }

    private static int typeOf(String contentType) {
        // Only the part before the slash counts: video/mp4 gives 2, a bare text gives 3, and
        // application/ttml+xml gives -1.
        String kind = contentType == null ? "" : contentType.split("/")[0];
        switch (kind) {
            case "audio": return 1;
            case "video": return 2;
            case "text": return 3;
        }
        return -1;
    }

    private static Format readFormat(XmlPullParser parser, Format parent) {
        String frameRate = parser.getAttributeValue(null, "frameRate");
        float rate = parent.frameRate;
        if (frameRate != null) {
            String[] parts = frameRate.split("/");
            // A fraction such as 30000/1001 gives about 29.97; a whole number such as 25 is
            // divided by 1.
            rate = Float.parseFloat(parts[0]) / (parts.length > 1 ? Float.parseFloat(parts[1]) : 1f);
        }
        // The id is read from this element only and is never inherited; every other attribute
        // falls back to the parent's value.
        return new Format(parser.getAttributeValue(null, "id"), Mpd.attr(parser, "mimeType", parent.mimeType),
                Mpd.attr(parser, "codecs", parent.codecs), Mpd.intAttr(parser, "bandwidth", parent.bitrate),
                Mpd.intAttr(parser, "width", parent.width), Mpd.intAttr(parser, "height", parent.height),
                rate, Mpd.attr(parser, "lang", parent.language));
    }

    private static Representation parseRepresentation(XmlPullParser parser, String base, Format defaults)
            throws XmlPullParserException, IOException {
        Format format = readFormat(parser, defaults);
        List<Representation.BaseUrl> baseUrls = new ArrayList<>();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if ("BaseURL".equals(parser.getName())) {
                baseUrls.add(new Representation.BaseUrl(Mpd.resolve(base, parser.nextText())));
            } else {
                Mpd.skip(parser);
            }
        }
        // A Representation with no BaseURL of its own gets the inherited base as its only entry;
        // if there is no base at all, the list stays empty.
        if (baseUrls.isEmpty() && base != null) {
            baseUrls = Collections.singletonList(new Representation.BaseUrl(base));
        }
        return new Representation(format, baseUrls);
    }
}
