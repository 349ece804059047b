/*
 * Turns a parsed DASH manifest into a VariantSet, reading only the first period. parse picks one
 * adaptation set of type 1 and one of type 2. addAdaptationSet turns each representation into a
 * MediaVariant whose id packs the period, adaptation-set and format ids. Unusable input gives
 * VariantSet.EMPTY rather than an exception.
 */
package dash.options;

import android.util.Log;

import app.drm.PlaybackUtils;
import media.Format;
import model.MediaVariant;

import mpd.AdaptationSet;
import mpd.Mpd;
import mpd.Period;

import java.util.ArrayList;
import java.util.List;

public final class DashOptParser {

    private static MediaVariant buildVariant(
            int id, int trackType, Format fmt, int periodLocalId,
            int adaptSetLocalId, int repLocalId) {

        // The last two arguments receive list positions, not manifest ids. The manifest ids go
        // only into id.
        return new MediaVariant(id, trackType, fmt.mimeType,
                fmt.codecs, fmt.bitrate, fmt.width,
                fmt.height, fmt.frameRate, fmt.language,
                adaptSetLocalId, repLocalId);
    }

    private static void addAdaptationSet(
            List options, List serverUrls, AdaptationSet set,
            int trackType, int periodLocalId, int adaptSetIdx) {

        // A set id of -1 throws, and parse turns that into EMPTY, so one set without an id drops
        // the whole result.
        int adaptSetLocalId = (int) set.id;
        if (adaptSetLocalId == -1) {
            // an adaptation set without an id cannot be indexed
            throw new IllegalArgumentException();
        }
        int bound = set.representations.size();
        for (int repIdx = 0; repIdx < bound; repIdx++) {
            Format fmt = set.representations.get(repIdx).format;
            // A non-numeric format id makes parseInt throw NumberFormatException, a subclass of
            // IllegalArgumentException, so parse returns EMPTY in that case too.
            int indices = PlaybackUtils.packIndices(
                    periodLocalId, adaptSetLocalId, Integer.parseInt(fmt.id));
            MediaVariant variant = buildVariant(indices, PlaybackUtils.toMediaType(
                    trackType), fmt, periodLocalId, adaptSetIdx, repIdx);
            // Each representation needs at least one base URL, and only the first is kept.
            String url = set.representations.get(repIdx).baseUrls.get(0).url;
            options.add(variant);
            serverUrls.add(url);
        }
    }

    public VariantSet parse(Object document) {
        // Any other document type is treated as a caller error and thrown, not mapped to EMPTY.
        if (!(document instanceof Mpd)) {
            throw new IllegalArgumentException();
        }
        Mpd mpd = (Mpd) document;
        if (mpd.getPeriodCount() < 1) {
            return VariantSet.EMPTY;
        }
        int periodLocalId = 0;
        Period period = mpd.getPeriod(0);
        try {
            // A non-numeric period id is logged, and the packed ids use 0 instead.
            periodLocalId = Integer.parseInt(period.id);
        } catch (NumberFormatException exc) {
            PlaybackUtils.logMessage("DashOptExt", Log.getStackTraceString(exc));
        }

        int vidIdx = period.findAdaptationSetIndex(2);
        int audIdx = period.findAdaptationSetIndex(1);

        if (audIdx == -1 || vidIdx == -1) {
            return VariantSet.EMPTY;
        }

        AdaptationSet vidSet = period.adaptationSets.get(vidIdx);
        AdaptationSet audSet = period.adaptationSets.get(audIdx);
        if (vidSet.representations.isEmpty() ||
                audSet.representations.isEmpty()) {
            return VariantSet.EMPTY;
        }
        List options = new ArrayList();
        ArrayList serverUrls = new ArrayList();
        try {
            // Type-1 representations are added first, so the array lists all of them before the
            // type-2 ones.
            addAdaptationSet(options, serverUrls, audSet, 1, periodLocalId, audIdx);
            addAdaptationSet(options, serverUrls, vidSet, 2, periodLocalId, vidIdx);
        } catch (IllegalArgumentException exc) {
            PlaybackUtils.logMessage("DashOptExt", Log.getStackTraceString(exc));
            return VariantSet.EMPTY;
        }
        return new VariantSet((MediaVariant[]) options.toArray(
                new MediaVariant[options.size()]));
    }
}
