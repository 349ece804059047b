/*
 * Exercises MetaParser, which reads metadata JSON text through typed getters and through
 * buildConfig or buildConfigFor, which produce MetaData with player UI settings and chapters. META
 * is a realistic document, and without derives variants lacking one top-level key. The tests cover
 * values read from every section, which keys are required, the defaults for absent options, and
 * rejection of a speed option that is not a number.
 */
package app.playback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.playback.model.Caption;
import app.playback.model.Chapter;
import app.playback.model.MetaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MetaParserTest {
    private static final String META = "{\"title\":\"Cell biology 3\",\"duration\":754,\"aspectRatio\":1.78,"
            + "\"tech\":[\"dash\",\"hlse\"],"
            + "\"dash\":{\"manifest\":\"https://cdn.example/v/1.mpd\",\"errorCodesAL3\":[6187,6188],"
            + "\"licenseServers\":{\"com.widevine.alpha\":\"https://license.example/wv\"}},"
            + "\"captions\":[{\"url\":\"https://cdn.example/en.vtt\",\"lang\":\"en\",\"label\":\"English\","
            + "\"isDefault\":true,\"captionName\":\"CC\"},"
            + "{\"url\":\"https://cdn.example/hi.vtt\",\"lang\":\"hi\",\"label\":\"Hindi\"}],"
            + "\"chapters\":[{\"title\":\"Intro\",\"startTime\":\"0\"},{\"title\":\"Mitosis\",\"startTime\":\"95\"}],"
            + "\"posters\":[{\"url\":\"https://cdn.example/p480.jpg\",\"height\":480}],"
            + "\"playerConfig\":{\"options\":{\"skipDuration\":15,\"showChapters\":true,\"showVolume\":false,"
            + "\"hideControlsOnPause\":true,\"enableReportBug\":true,\"collapseInSettings\":[\"speed\",\"quality\"],"
            + "\"playbackSpeedOptions\":[\"0.5\",1,1.25,2]}}}";

    /**
     * Parsing and re-serialising yields valid JSON that differs from META only by the removed key.
     */
    private static String without(String key) throws JSONException {
        org.json.JSONObject json = new org.json.JSONObject(META);
        json.remove(key);
        return json.toString();
    }

    @Test
    public void realisticMetadataBuildsPlayerConfiguration() throws Exception {
        MetaParser parser = new MetaParser(META);
        // Values in extras override the metadata options. showChapters is true in META but false
        // here, and getChaptersEnabled reports false.
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("showChapters", false);
        MetaData meta = parser.buildConfigFor(extras, "skin-1");

        PlayerUiConfig ui = meta.getPlayerSettings().getUiConfig();
        // skipDuration is in seconds: 15 becomes a seek interval of 15000 ms.
        assertEquals(15000, ui.getSeekInterval());
        assertFalse(ui.getChaptersEnabled());
        assertTrue(ui.getHideOnTap());
        assertTrue(ui.getSpeedEnabled());
        assertEquals("skin-1", ui.getLabel());
        // The collapseInSettings entries come first in their given order, followed by feedback and
        // aboutPlayer. With no collapseInSettings, as in the defaults test, the list stays empty.
        assertEquals(List.of("speed", "quality", "feedback", "aboutPlayer"), ui.getSettingsOptions());
        // String and number entries alike become doubles: "0.5" parses to 0.5 and 1 becomes 1.0.
        assertEquals(List.of(0.5, 1.0, 1.25, 2.0), ui.getSpeedOptions());

        List<Chapter> chapters = meta.getChapters();
        assertEquals(2, chapters.size());
        assertEquals("Mitosis", chapters.get(1).getTitle());
        // startTime is kept as the string from the JSON, not converted to a number.
        assertEquals("95", chapters.get(1).getStartTime());

        // An entry without isDefault reads as false, and one without captionName gives null.
        List<Caption> captions = parser.parseCaptions(new ArrayList<>());
        assertEquals("https://cdn.example/en.vtt", captions.get(0).uri());
        assertTrue(captions.get(0).isDefault());
        assertEquals("CC", captions.get(0).captionName());
        assertEquals("hi", captions.get(1).getLanguage());
        assertFalse(captions.get(1).isDefault());
        assertNull(captions.get(1).captionName());

        assertEquals("Cell biology 3", parser.getTitle());
        // duration is in seconds: 754 becomes 754000 ms.
        assertEquals(754000L, parser.getDurationMillis());
        assertEquals(1.78, parser.getAspectRatio(), 0);
        assertArrayEquals(new String[]{"dash", "hlse"}, parser.getTechnologies());
        // The technology name picks the JSON object the manifest is read from. The Widevine URL is
        // the com.widevine.alpha entry of licenseServers.
        assertEquals("https://cdn.example/v/1.mpd", parser.getDashManifest("dash"));
        assertEquals("https://license.example/wv", parser.getWidevineLicenseUrl());
        assertEquals(List.of(6187, 6188), parser.parseErrorCodes());
        assertArrayEquals(new String[]{"https://cdn.example/p480.jpg"}, parser.getPosterUrls());
    }

    @Test
    public void textThatIsNotJsonOrMissingRequiredKeysIsRejected() throws Exception {
        // Non-JSON and null text fail already in the constructor. A missing captions or posters
        // key fails only once buildConfig runs, so those two keys are required and the others are
        // optional.
        assertThrows(JSONException.class, () -> new MetaParser("<html>maintenance</html>"));
        assertThrows(JSONException.class, () -> new MetaParser(null));
        assertThrows(JSONException.class, () -> new MetaParser(without("captions")).buildConfig(null));
        assertThrows(JSONException.class, () -> new MetaParser(without("posters")).buildConfig(null));
    }

    @Test
    public void absentOptionalKeysTakeDefaults() throws Exception {
        // Only enableReportBug is given. The seek interval falls back to 10000 ms, save-offline
        // and chapters are enabled, the option lists are empty, and the label is "" when
        // buildConfig gets null.
        String meta = "{\"captions\":[],\"posters\":[],\"playerConfig\":{\"options\":{\"enableReportBug\":true}}}";
        MetaData data = new MetaParser(meta).buildConfig(null);
        PlayerUiConfig ui = data.getPlayerSettings().getUiConfig();
        assertTrue(data.getChapters().isEmpty());
        assertEquals(10000, ui.getSeekInterval());
        assertTrue(ui.getSaveOfflineEnabled());
        assertTrue(ui.getChaptersEnabled());
        assertTrue(ui.getSettingsOptions().isEmpty());
        assertTrue(ui.getSpeedOptions().isEmpty());
        assertEquals("", ui.getLabel());

        // The same seek default holds when playerConfig is absent altogether.
        MetaData bare = new MetaParser("{\"captions\":[],\"posters\":[]}").buildConfig(null);
        assertEquals(10000, bare.getPlayerSettings().getUiConfig().getSeekInterval());
    }

    @Test
    public void speedOptionThatIsNotANumberIsRejected() {
        // Replacing "0.5" with "fast" leaves valid JSON, so the failure comes from number parsing
        // in buildConfig as NumberFormatException, not as JSONException.
        String meta = META.replace("\"0.5\"", "\"fast\"");
        assertThrows(NumberFormatException.class, () -> new MetaParser(meta).buildConfig(null));
    }
}
