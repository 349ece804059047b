/*
 * Reads a whole manifest with a pull parser, and each level hands its resolved base URL down to
 * the next. parse handles the MPD root, and Period.parse and AdaptationSet.parse handle the levels
 * below. The package-private helpers resolve, attr, intAttr and skip are shared by all three
 * parsers.
 */
package mpd;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A DASH manifest (MPD) read from its XML: its periods, their adaptation sets and
 * representations. BaseURLs are resolved against the level above, the manifest's own URL first.
 */
public final class Mpd {
    private final List<Period> periods;

    Mpd(List<Period> periods) {
        this.periods = periods;
    }

    public int getPeriodCount() {
        return periods.size();
    }

    public Period getPeriod(int index) {
        return periods.get(index);
    }

    public static Mpd parse(InputStream in, String uri) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        // With namespace processing off, getName returns tag names as written, so a prefixed root
        // such as mpd:MPD fails the require check.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        // A null encoding lets the parser detect the encoding from the document itself.
        parser.setInput(in, null);
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, "MPD");
        String base = uri;
        List<Period> periods = new ArrayList<>();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if ("BaseURL".equals(parser.getName())) {
                base = resolve(base, parser.nextText());
            } else if ("Period".equals(parser.getName())) {
                periods.add(Period.parse(parser, base));
            } else {
                skip(parser);
            }
        }
        return new Mpd(periods);
    }

    static String resolve(String base, String url) {
        // A null base leaves the url as given, trimmed. Otherwise java.net.URI resolves a relative
        // url against the base's directory, an absolute url replaces the base, and bad syntax
        // throws IllegalArgumentException.
        return base == null ? url.trim() : URI.create(base).resolve(url.trim()).toString();
    }

    static int intAttr(XmlPullParser parser, String name, int fallback) {
        String value = parser.getAttributeValue(null, name);
        // Integer.parseInt throws NumberFormatException for text that is not a whole number or
        // does not fit in an int.
        return value == null ? fallback : Integer.parseInt(value);
    }

    static String attr(XmlPullParser parser, String name, String fallback) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? fallback : value;
    }

    static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        // depth starts at 1 for the element already entered and reaches 0 at its matching end tag,
        // leaving the parser there.
        for (int depth = 1; depth > 0; ) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) depth++;
            else if (event == XmlPullParser.END_TAG) depth--;
            else if (event == XmlPullParser.END_DOCUMENT) throw new XmlPullParserException("truncated");
        }
    }
}
