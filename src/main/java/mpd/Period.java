/*
 * Parses one Period element, passing the base URL current at each AdaptationSet down to it, and
 * lets callers find the first set of a given track type.
 */
package mpd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One Period of a DASH manifest: its id (null when absent) and its adaptation sets.
 */
public final class Period {
    public final String id;
    public final List<AdaptationSet> adaptationSets;

    Period(String id, List<AdaptationSet> adaptationSets) {
        this.id = id;
        this.adaptationSets = adaptationSets;
    }

    /** The index of the first adaptation set of the given type (1 audio, 2 video, 3 text), or -1. */
    public int findAdaptationSetIndex(int type) {
        for (int i = 0; i < adaptationSets.size(); i++) {
            // Returns the first match, so this method never finds a second set of the same type.
            if (adaptationSets.get(i).type == type) return i;
        }
        return -1;
    }

    static Period parse(XmlPullParser parser, String base) throws XmlPullParserException, IOException {
        String id = parser.getAttributeValue(null, "id");
        List<AdaptationSet> sets = new ArrayList<>();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if ("BaseURL".equals(parser.getName())) {
                // A BaseURL changes the base only for the AdaptationSets after it.
                base = Mpd.resolve(base, parser.nextText());
            } else if ("AdaptationSet".equals(parser.getName())) {
                sets.add(AdaptationSet.parse(parser, base));
            } else {
                Mpd.skip(parser);
            }
        }
        return new Period(id, sets);
    }
}
