/*
 * One store per process for the error texts and the language object the server sends, backed by
 * PreferenceStore. The error texts are parsed into a code-to-message map when the store is created
 * and again on every save, so the map always matches the last string saved. The language is read
 * from preferences on each call.
 */
package app.playback.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.drm.PreferenceStore;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the error texts and the language object the metadata server sends, persisted in the app's
 * preferences so that a later process still has them. Each text is an object of the "errorMsgs"
 * array with its "code" and "message".
 */
public class MessageStore {
    private static final String KEY_ERROR_MESSAGES = "error_msgs";
    private static final String KEY_LANGUAGE = "language";

    private static MessageStore instance;
    private final PreferenceStore prefs;
    private Map<Integer, String> errorMessages;

    private MessageStore(Context context) {
        prefs = PreferenceStore.getInstance(context);
        errorMessages = parse(prefs.getString(KEY_ERROR_MESSAGES));
    }

    /**
     * The store is created lazily under the class lock, so concurrent first calls share one
     * instance; the context passed on later calls is not used.
     */
    public static synchronized MessageStore getInstance(Context context) {
        if (instance == null) {
            instance = new MessageStore(context);
        }
        return instance;
    }

    /** The store once some caller has opened it, else null. */
    public static MessageStore peekInstance() {
        // Not synchronized and never creates the store, so it returns null until getInstance has
        // run once.
        return instance;
    }

    public void saveErrorMessages(Context context, String errorMsgs) {
        prefs.putString(KEY_ERROR_MESSAGES, errorMsgs);
        // The map is replaced rather than updated, so a map returned earlier by getErrorMessages
        // keeps the old texts.
        errorMessages = parse(errorMsgs);
    }

    public void saveLanguage(Context context, String language) {
        prefs.putString(KEY_LANGUAGE, language);
    }

    public String getLanguage() {
        return prefs.getString(KEY_LANGUAGE);
    }

    /**
     * The layout direction of the stored language's "code" (View.LAYOUT_DIRECTION_RTL, 1, for
     * right-to-left languages); left-to-right, 0, when no language is stored.
     */
    public int getTextDirection() {
        try {
            String code = new JSONObject(getLanguage()).getString("code");
            // Example: a stored {"code":"ar"} gives the right-to-left direction and {"code":"en"}
            // gives left-to-right. A missing "code" or a value that is not JSON falls to the
            // catch.
            return TextUtils.getLayoutDirectionFromLocale(Locale.forLanguageTag(code));
        } catch (JSONException | NullPointerException e) {
            return View.LAYOUT_DIRECTION_LTR;
        }
    }

    public Map<Integer, String> getErrorMessages() {
        return errorMessages;
    }

    private static Map<Integer, String> parse(String errorMsgs) {
        Map<Integer, String> map = new HashMap<>();
        if (errorMsgs == null) return map;
        try {
            JSONArray array = new JSONArray(errorMsgs);
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                map.put(entry.getInt("code"), entry.getString("message"));
            }
        } catch (JSONException e) {
            // Parsing is all or nothing: one bad entry, such as one missing "message", empties the
            // whole map, including entries read before it. A repeated code keeps its last message.
            map.clear();
        }
        return map;
    }
}
