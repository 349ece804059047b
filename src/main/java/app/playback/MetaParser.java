/*
 * Wraps one parsed metadata JSON object and reads player options, chapters, captions, posters, DRM
 * and integrity settings from it. buildConfigFor merges caller extras into the options, builds the
 * UI settings and manifest result, and combines them with title, duration, aspect ratio, chapters,
 * captions and posters into a MetaData. Optional fields fall back to defaults through opt*
 * lookups. Arrays read with get*, such as captions and posters, make the call fail when they are
 * absent. buildConfigFor and parseCaptions rethrow their checked JSONException unchecked through
 * sneakyThrow.
 */
package app.playback;

import app.playback.model.Caption;
import app.playback.model.Chapter;
import app.playback.model.MetaData;
import app.playback.model.Poster;

import android.util.Log;

import app.drm.PlaybackUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MetaParser {
    /**
     * When playerConfig.options exists, buildConfigFor writes extras into that nested object, so
     * the extras stay in this instance for later calls.
     */
    private final JSONObject json;

    /**
     * Null input becomes a JSONException, so callers handle one exception type for both missing
     * and malformed data.
     */
    public MetaParser(String data) throws JSONException {
        if (data == null) {
            throw new JSONException("null not allowed");
        }
        json = new JSONObject(data);
    }

    /**
     * Defaults to true when the key is missing or cannot be read as a boolean.
     */
    private Boolean isSaveOfflineEnabled(JSONObject playerConfig) {
        return playerConfig.optBoolean("enableSaveOffline", true);
    }

    /**
     * Same as buildConfigFor with an empty osdSkin.
     */
    public MetaData buildConfig(HashMap<String, Object> extras) {
        return buildConfigFor(extras,"");
    }

    public MetaData buildConfigFor(HashMap<String, Object> extras, String osdSkin) {
        try {
            JSONObject playerConfig = json.optJSONObject("playerConfig");
            if (playerConfig == null) playerConfig = new JSONObject();

            // A missing playerConfig or options object becomes an empty one, so every option below
            // takes its default.
            JSONObject options = playerConfig.optJSONObject("options");
            if (options == null) options = new JSONObject();

            // Extras overwrite options with the same key. For example, an extra showChapters=false
            // overrides the server's true.
            if (extras != null) {
                for (Map.Entry<String, Object> entry : extras.entrySet()) {
                    options.put(entry.getKey(), entry.getValue());
                }
            }

            // Each speed is parsed from its text form, so 1.5 and "1.5" both give 1.5. An entry
            // such as "fast" throws NumberFormatException, which this method does not catch.
            JSONArray speedOptions = options.optJSONArray("playbackSpeedOptions");
            if (speedOptions == null) speedOptions = new JSONArray();
            ArrayList<Double> speedOptionsArray = new ArrayList<>();
            for (int i = 0; i < speedOptions.length(); i++) {
                speedOptionsArray.add(Double.parseDouble(speedOptions.get(i).toString()));
            }

            Boolean saveOfflineEnabled = isSaveOfflineEnabled(options);

            // skipDuration is given in seconds and passed on in milliseconds: the default 10
            // becomes 10000.
            PlayerUiConfig uiSettings = new PlayerUiConfig(
                    options.optString("primaryColor", "#FF4081"),
                    options.optBoolean("showTimeText", true),
                    options.optBoolean("showPlayPauseBtn", true),
                    options.optBoolean("showProgressBar", true),
                    options.optBoolean("showSpeedControl", true),
                    options.optBoolean("showQualityControl", true),
                    options.optBoolean("showCaptionsControl", true),
                    options.optBoolean("enableCaptionSearch", true),
                    options.optBoolean("showFullScreen", true),
                    options.optBoolean("showVolume", true),
                    options.optBoolean("showForward", true),
                    options.optBoolean("showBackward", true),
                    options.optBoolean("hideControlsOnPause", false),
                    options.optBoolean("enableLockControls", true),
                    options.optBoolean("enableDoubleTapSkip", true),
                    options.optBoolean("enableAutoResumeLocal", true),
                    options.optBoolean("confirmBeforeAutoResume", true),
                    saveOfflineEnabled,
                    options.optInt("skipDuration", 10) * 1000,
                    options.optBoolean("showReplayAtEnd", true),
                    options.optBoolean("showScrubbingPreview", false),
                    options.optBoolean("showChapters", true),
                    options.optBoolean("enablePiP", false),
                    options.optBoolean("enableChromecast", false),
                    options.optBoolean("conserveQualityAcrossSession", false),
                    options.optBoolean("conserveSpeedAcrossSession", false),
                    options.optBoolean("conserveSelectedCaptionLanguage", false),
                    collapsedSettings(new ArrayList<>(), options),
                    speedOptionsArray,
                    osdSkin);

            String id = options.optString("id", "");
            String theme = options.optString("theme", "");
            ManifestResult manifest = new ManifestResult(id, theme, uiSettings);

            // getDurationMillis and parseChapters accept missing keys. parseCaptions and
            // parsePosters need their arrays, so metadata without captions or posters makes this
            // call throw.
            return new MetaData(
                    getTitle(),
                    getDurationMillis(),
                    getAspectRatio(),
                    parseChapters(new ArrayList<>()),
                    parseCaptions(new ArrayList<>()),
                    parsePosters(),
                    manifest);
        } catch (JSONException e) {
            // sneakyThrow never returns; it rethrows the original JSONException undeclared. The
            // throw keyword only ends the block.
            throw sneakyThrow(e);
        }
    }

    /**
     * Only the type "dash" yields a manifest; any other type, including null, gives null. A
     * missing dash object or manifest key throws.
     */
    public String getDashManifest(String type) throws JSONException {
        if (type == null) return null;
        else if ("dash".equals(type)) {
            JSONObject dash = json.getJSONObject(type);
            return dash.getString("manifest");
        }
        return null;
    }

    /**
     * Appends to the given list and returns it, or returns null for null input. A missing url,
     * lang or label aborts the whole parse, while a missing captionName is logged and left null.
     */
    public ArrayList parseCaptions(ArrayList<Caption> captions) throws JSONException {
        try {
            if (captions == null) return null;

            JSONArray captionsAl = json.getJSONArray("captions");
            for (int i = 0; i < captionsAl.length(); i++) {
                JSONObject caption = captionsAl.getJSONObject(i);
                boolean isDefault = caption.optBoolean("isDefault", false);
                String captionName = null;
                try {
                    captionName = caption.getString("captionName");
                } catch (JSONException e) {
                    PlaybackUtils.logMessage("MetaParser", Log.getStackTraceString(e));
                }
                captions.add(new Caption(
                        caption.getString("url"),
                        caption.getString("lang"),
                        caption.getString("label"),
                        isDefault,
                        captionName));
            }
            return captions;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * The list is filled only when collapseInSettings is non-empty, and only then are the extra
     * entries added. For example, ["speed"] with enableReportBug true gives ["speed", "feedback",
     * "aboutPlayer"], and an empty array gives [].
     */
    public ArrayList collapsedSettings(ArrayList<String> collapsed, JSONObject options) throws JSONException {
        if (collapsed == null) return new ArrayList<>();
        JSONArray collapsedArray = options.optJSONArray("collapseInSettings");
        if (collapsedArray != null && collapsedArray.length() !=0 ) {
            for (int i = 0; i < collapsedArray.length(); i++) {
                collapsed.add(collapsedArray.getString(i));
            }

            boolean enableReportBug = options.optBoolean("enableReportBug", false);
            if (enableReportBug) collapsed.add("feedback");

            // ralroniaBranding is read from the top-level object, not from options, so extras
            // cannot change it. It defaults to true.
            boolean vdoBranding = json.optBoolean("ralroniaBranding", true);
            if (vdoBranding) collapsed.add("aboutPlayer");
        }
        return collapsed;
    }

    public boolean supportsOffline() {
        return true;
    }

    /**
     * optDouble without a default gives NaN when aspectRatio is missing or not numeric.
     */
    public Double getAspectRatio() {
        return json.optDouble("aspectRatio");
    }

    /**
     * Unlike captions, a missing chapters array gives an empty list. A chapter without title or
     * startTime keeps an empty string for that field.
     */
    public ArrayList parseChapters(ArrayList<Chapter> chapters) throws JSONException {
        if (chapters == null) return null;

        JSONArray chaptersAl = json.optJSONArray("chapters");
        if (chaptersAl != null) {
            for (int i = 0; i < chaptersAl.length(); i++) {
                JSONObject chapter = chaptersAl.getJSONObject(i);
                String title = "", startTime = "";
                try {
                    title = chapter.getString("title");
                } catch (JSONException e) {
                    PlaybackUtils.logMessage("MetaParser", Log.getStackTraceString(e));
                }
                try {
                    startTime = chapter.getString("startTime");
                } catch (Exception e) {
                    PlaybackUtils.logMessage("MetaParser", Log.getStackTraceString(e));
                }
                chapters.add(new Chapter(title, startTime));
            }
        }
        return chapters;
    }

    public String getDescription() {
        return json.optString("description");
    }

    public int getDesiredBitrate() {
        return json.optInt("desiredBitrate");
    }

    /**
     * The duration is read as whole seconds, so 12.7 becomes 12 and yields 12000, and a missing
     * value gives 0. The long multiplier keeps large values from overflowing int.
     */
    public long getDurationMillis() {
        return json.optInt("duration") * 1000L;
    }

    /**
     * Any failure, such as a missing dash object or a non-integer entry, is logged, and the codes
     * read up to that point are returned.
     */
    public ArrayList parseErrorCodes() {
        ArrayList<Integer> errorCodes = new ArrayList<>();

        try {
            JSONObject dash = json.getJSONObject("dash");
            JSONArray al3Codes = dash.getJSONArray("errorCodesAL3");
            for (int i = 0; i < al3Codes.length(); i++) {
                errorCodes.add(al3Codes.getInt(i));
            }
        } catch (Exception e) {
            PlaybackUtils.logMessage("MetaParser", Log.getStackTraceString(e));
        }
        return errorCodes;
    }

    /**
     * Returns null only when the key is absent. A present value is returned as text.
     */
    public String getIntegrityCloudId() {
        if (json.has("integrityCloudId")) {
            return json.optString("integrityCloudId");
        }
        return null;
    }

    /**
     * Throws when posters is missing or any poster lacks a url.
     */
    public String[] getPosterUrls() throws JSONException {
        JSONArray posters = json.getJSONArray("posters");
        String[] posterUrls = new String[posters.length()];

        for (int i = 0; i < posters.length(); i++) {
            posterUrls[i] = posters.getJSONObject(i).getString("url");
        }

        return posterUrls;
    }

    /**
     * Each poster needs a url and an integer height, or the whole parse throws.
     */
    public ArrayList parsePosters() throws JSONException {
        JSONArray posters = json.getJSONArray("posters");
        ArrayList<Poster> posterList = new ArrayList<>();

        for (int i = 0; i < posters.length(); i++) {
            posterList.add(new Poster(
                    posters.getJSONObject(i).getString("url"),
                    posters.getJSONObject(i).getInt("height")));
        }

        return posterList;
    }

    /**
     * Copies the tech array in order and throws when it is missing.
     */
    public String[] getTechnologies() throws JSONException {
        JSONArray techs = json.getJSONArray("tech");
        String[] techNames = new String[techs.length()];
        for (int i = 0; i < techs.length(); i++) techNames[i] = techs.getString(i);

        return techNames;
    }

    /** Whether playback goes on when the integrity check fails ("enableVideoOnSn", default false). */
    public boolean isVideoOnSnEnabled() {
        return json.optBoolean("enableVideoOnSn", false);
    }

    public String getTitle() {
        return json.optString("title");
    }

    /**
     * Walks dash, licenseServers and then the final key. A missing level at any step throws
     * JSONException.
     */
    public String getWidevineLicenseUrl() throws JSONException {
        return json.getJSONObject("dash")
                .getJSONObject("licenseServers")
                .getString("com.widevine.alpha");
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original checked exception is thrown
        // unchanged. The RuntimeException return type only lets callers write "throw
        // sneakyThrow(e)".
        throw (T) thrown;
    }
}
