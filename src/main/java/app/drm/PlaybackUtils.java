/*
 * Static helpers for a media player: they build the DRM source and the license request payload,
 * read DRM and device properties, parse overlay and caption data, pack track indices into ids, and
 * label quality and player states. The license path runs buildLicenseRequest, then isTwoPartToken,
 * then getVideoIdFromToken for the jwt case. DrmPropertyReader hashes the device id with md5 and
 * formats it with toHex, and createTrackFormat relies on packIndices and toMediaType. Stored flags
 * go through the PreferenceStore singleton.
 */
package app.drm;

import app.playback.model.Caption;
import model.MediaVariant;

import request.MediaRequest;

import O.S_2;
import O.i_2;
import O.v_2;

import U.q_2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.CaptioningManager;

import e0.C_2;
import e0.F_2;
import e0.O_2;
import e0.Y_2;
import e0.Z_2;
import e0.n_2;

import app.player.AttestationResult;
import app.player.IntegrityChecker;

import app.playback.util.PlayerUtils.SecurityLevel;

import integrity.IntegrityResponse;

import watermark.TextOverlay;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PlaybackUtils {
  /**
   * Delegates to View.generateViewId, which hands out ids that do not clash with other generated
   * view ids.
   */
  public abstract static class ViewIdGenerator {
    public static int generateViewId() {
      return View.generateViewId();
    }
  }

  /**
   * Lookup table for toHex, indexed by a nibble value from 0 to 15.
   */
  private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

  /**
   * Scans the groups in order and returns the d field of the first selected track in a group whose
   * c() is 3. A null argument or no match gives "".
   */
  public static String getSelectedTrackId(S_2 groups) {
    if (groups == null) {
      return "";
    }
    Iterator<S_2.a_2> iterator = groups.a().u_3();
    v_2 textTrack = null;
    while (iterator.hasNext()) {
      S_2.a_2 group = iterator.next();
      // pick the first selected track of a group of type 3
      if (group.c() == 3) {
        for (int trackIndex = 0; trackIndex < group.a; trackIndex++) {
          if (group.f(trackIndex)) {
            textTrack = group.b(trackIndex);
            break;
          }
        }
      }

      // Checked after every group, so the scan stops at the first group that yields a selected
      // track; a group with nothing selected lets it go on.
      if (textTrack != null) {
        return textTrack.d;
      }
    }

    return "";
  }

  /**
   * Uses e0.N_2.d as the DRM provider for L1 and the ForceL3Drm factory for any other level, then
   * applies keySetId through j on the built object.
   */
  public static Pair createDrmSource(q_2.b_2 factoryBuilder, byte[] keySetId, SecurityLevel securityLevel) throws n_2.a_2 {
    return new Y_2(
        new e0.h_2.b_2()
            .g(i_2.d, securityLevel == SecurityLevel.L1 ? e0.N_2.d : uuid -> ForceL3Drm(uuid))
            .c(new IntegrityChecker.IntegrityCheckerBuilder())
            .b(null)
            .a(new O_2(null, false, factoryBuilder)),
        new e0.v_2.a_2())
        .j(keySetId);
  }

  /**
   * Sets the "securityLevel" property to "L3" before returning the DRM object; if creation throws
   * Z_2, a C_2 is returned instead, so the caller still receives an F_2.
   */
  private static F_2 ForceL3Drm(UUID uuid) {
    try {
      e0.N_2 mediaDrm = e0.N_2.C(i_2.d);
      mediaDrm.D("securityLevel", "L3");
      return mediaDrm;
    } catch (Z_2 e) {
      return new C_2();
    }
  }

  /**
   * Maps netMon.f() codes to labels; a code not listed, such as 0, keeps "unknown". Codes 7 and 8
   * both give "other", and 9 and 10 both give "5g".
   */
  public static String getNetworkTypeName(Context context) {
    final R.v_2 netMon = R.v_2.d(context);
    String type = "unknown";
    switch (netMon.f()) {
      case 1:
        type = "offline";
        break;
      case 2:
        type = "wifi";
        break;
      case 3:
        type = "2g";
        break;
      case 4:
        type = "3g";
        break;
      case 5:
        type = "4g";
        break;
      case 6:
        type = "cellular";
        break;
      case 7:
      case 8:
        type = "other";
        break;

      case 9:
      case 10:
        type = "5g";
        break;
    }
    return type;
  }

  /**
   * True only when the reported level is "L1" or "L3", ignoring case; any exception, including an
   * unsupported scheme, gives false.
   */
  public static boolean hasSecureDrmLevel() {
    try {
      MediaDrm mediaDrm = new MediaDrm(i_2.d);
      try {
        String securityLevel = DrmPropertyReader.getSecurityLevel(mediaDrm);
        return "L1".equalsIgnoreCase(securityLevel) || "L3".equalsIgnoreCase(securityLevel);
      } finally {
        // Runs even when reading the property throws, so the session is released before the outer
        // catch returns false.
        mediaDrm.release();
      }
    } catch (Exception e) {
      return false;
    }
  }

  public static void setCronetSupport(Context context, boolean isSupported) {
    PreferenceStore prefs = PreferenceStore.getInstance(context);
    prefs.putBoolean("cronetSupport", isSupported);
  }

  /**
   * Reads the flag stored by setCronetSupport; false until it has been set.
   */
  public static boolean isCronetSupported(Context context) {
    return PreferenceStore.getInstance(context).getBoolean("cronetSupport", false);
  }

  /**
   * "Auto" wins first, then a null format gives "". Example: heights {360, 720, 1080} with
   * format.s 360 gives "Lowest", 1080 "Highest", 720 "Middle"; a value not in the set also gives
   * "Middle". heights must not be null or empty once format is non-null.
   */
  public static String getQualityLabel(boolean isAuto, Set<Integer> heights, v_2 format) {
    if (isAuto) {
      return "Auto";
    }

    if (format == null) {
      return "";
    }

    int currentHeight = format.s;
    if (heights.size() == 1) {
      return "Auto";
    }

    if (Collections.min(heights) == currentHeight) {
      return "Lowest";
    }

    if (Collections.max(heights) == currentHeight) {
      return "Highest";
    }

    return "Middle";
  }

  /**
   * Opens a new DRM session on every call; DrmPropertiesCache keeps the first result.
   */
  public static JSONObject getDrmProperties() throws UnsupportedSchemeException {
    return DrmPropertyReader.collectDrmProperties();
  }

  /**
   * The three log helpers have empty bodies, so the messages passed to them are discarded.
   */
  public static void logMessage(String tag, String message) {}

  public static void logInfo(String tag, String message) {}

  public static void logWarning(String tag, String message) {}

  public static boolean isNullOrEmpty(String str) {
    return str == null  || str.isEmpty();
  }

  /**
   * Reads the static DEBUG field of <packageName>.BuildConfig by reflection; a null context, a
   * missing class or field, or any other exception gives false.
   */
  public static boolean isDebugPackage(Context context) {
    if (context == null) {
      return false;
    }
    try {
      Class<?> cls = Class.forName(context.getPackageName() + ".BuildConfig");
      Field field = cls.getField("DEBUG");
      return field.getBoolean(null);
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Works like isDebugPackage, but takes the package name from ActivityThread.currentPackageName
   * by reflection, so no Context is needed; any Throwable gives false.
   */
  public static boolean isDebugBuild() {
    String currentPackageName = "";

    try {
      Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
      Method method = activityThreadClass.getMethod("currentPackageName");
      currentPackageName = (String) method.invoke(null);

      Class<?> cls = Class.forName(currentPackageName + ".BuildConfig");
      Field field = cls.getField("DEBUG");
      field.setAccessible(true);
      return field.getBoolean(null);
    } catch (Throwable e) {
      // ignore
    }

    return false;
  }

  /**
   * forceL1 wins: it returns false without parsing the properties.
   */
  public static boolean shouldEnforceAL3(String drmProperties, boolean forceL1) {
    if (forceL1) {
      return false;
    }

    return isEnforceAL3(drmProperties);
  }

  /**
   * Expects JSON such as {"dash":{"enforceAL3":true}}; malformed JSON, a missing "dash" or
   * "enforceAL3" key, or a non-boolean value all give false.
   */
  public static boolean isEnforceAL3(String drmProperties) {
    try {
      JSONObject properties = new JSONObject(drmProperties);
      JSONObject dashConfig = properties.getJSONObject("dash");
      return dashConfig.getBoolean("enforceAL3");
    } catch (JSONException e) {
      return false;
    }
  }

  /**
   * Codes 1 to 4 get names; any other code gives "STATE_UNKNOWN".
   */
  public static String describePlayerState(int state) {
    switch (state) {
      case 1: return "STATE_IDLE";
      case 2: return "STATE_BUFFERING";
      case 3: return "STATE_READY";
      case 4: return "STATE_ENDED";
    }

    return "STATE_UNKNOWN";
  }

  /**
   * Null-safe: two nulls are equal, and one null is unequal to any non-null value.
   */
  public static boolean areEqual(Object a, Object b) {
    return Objects.equals(a, b);
  }

  /**
   * An empty desired returns the same array unchanged. Example: all {a, b, c} with desired {"*",
   * "-b"} gives {a, c}; desired {"c", "x", "-a"} gives {c}; desired {"-a"} alone includes nothing
   * and gives an empty array. Results keep the order of desired, or of all when "*" is present.
   */
  public static String[] applyExclusionFilter(String[] all, String[] desired) {
    if (desired.length == 0) {
      // no filter, keep all
      return all;
    }

    List<String> supported = Arrays.asList(all);
    List<String> filter = Arrays.asList(desired);

    // parse filter elements
    List<String> excludeCodecs = new ArrayList<>();
    List<String> includeCodecs = new ArrayList<>();
    // With "*" present, other plain entries are ignored, since everything supported is already
    // included.
    boolean includeAll = filter.contains("*");
    if (includeAll) {
      // "*" includes everything supported
      includeCodecs.addAll(supported);
    }
    for (String elem : filter) {
      if (elem.startsWith("-")) {
        excludeCodecs.add(elem.substring(1));
      } else if (!includeAll) {
        // add explicitly desired codecs that are also supported
        if (supported.contains(elem)) {
          includeCodecs.add(elem);
        }
      }
    }

    // apply exclusions
    includeCodecs.removeAll(excludeCodecs);
    // removeAll drops every occurrence, so an exclusion beats both "*" and an explicit include.
    String[] result = new String[includeCodecs.size()];
    return includeCodecs.toArray(result);
  }

  /**
   * Bit layout: first in bits 13 to 15, second in bits 5 to 12, third in bits 0 to 4. Example: (2,
   * 10, 3) gives 16384 + 320 + 3 = 16707.
   */
  public static int packIndices(int first, int second, int third) {
    /*
    Packs 3 indices into an integer for use as a unique id

    The first index can be in the range [0, 7]
    The second index can be in the range [0, 255]
    The third index can be in the range [0, 31]
    */
    if (first > 7 || second > 255 || third > 31) {
      throw new IllegalArgumentException("indices too large: [" + first + ", " + second + ", " + third + "]");
    }

    return (first << 13) | (second << 5) | third;
  }

  /**
   * Example: 16707 >> 13 is 2, and masking with 0x07 keeps 2.
   */
  public static int unpackFirstIndex(int packed) {
    /*
    Parses out the first index from an integer packed with packIndices()
    */
    return packed >> 13 & 0x07;
  }

  /**
   * Example: 16707 >> 5 is 522, and 522 & 0xff is 10.
   */
  public static int unpackSecondIndex(int packed) {
    /*
    Parses out the second index from an integer packed with packIndices()
    */
    return packed >> 5 & 0xff;
  }

  /**
   * Example: 16707 & 0x1f is 3.
   */
  public static int unpackThirdIndex(int packed) {
    /*
    Parses out the third index from an integer packed with packIndices()
    */
    return packed & 0x1f;
  }

  public static boolean isTwoPartToken(String token) {
    // in case token is null
    if (token == null) {
      return false;
    }

    // split drops trailing empty parts, so "a." has one part and gives false, while ".b" has two
    // and gives true; "a.b.c" gives false.
    String[] parts = token.split("\\.");
    return parts.length == 2;
  }

  /**
   * HLSE keys are asked for with an otp: a request whose token is a jwt (two parts, as
   * buildLicenseRequest tells them apart) cannot play HLSE.
   */
  public static boolean isHlseDisabled(String token) {
    return isTwoPartToken(token);
  }

  /**
   * True for a key of three dot-separated parts, such as "ab.cd.ef", whose middle part is the
   * project id.
   */
  public static boolean hasProjectPrefix(String key) {
    return key != null && key.split("\\.").length == 3;
  }

  /**
   * Exact, case-sensitive match on the language; an empty list gives false.
   */
  public static boolean containsLanguage(String code, List<Caption> captions) {
    for (Caption caption : captions) {
      if (caption.getLanguage().equals(code)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Null gives "NULLSTRING" and a maxLen of zero or less gives "INVALIDINDEX". Example: ("abcdef",
   * 3) gives "abc"; a maxLen past the end returns the whole string.
   */
  public static String truncate(String str, int maxLen) {
    if (str == null) {
      return "NULLSTRING";
    }

    if (maxLen <= 0) {
      return "INVALIDINDEX";
    }

    return str.substring(0, Math.min(str.length(), maxLen));
  }

  /**
   * Malformed top-level JSON throws to the caller, while a bad entry is logged and skipped on its
   * own. Only entries of type "rtext" are kept. Defaults: color white, alpha 1.0, size 0, interval
   * 20000, skip 0, and x and y "".
   */
  public static TextOverlay[] parseTextOverlays(String data) throws JSONException {
    // json array
    JSONArray overlays = new JSONArray(data);

    // process
    List<TextOverlay> wmList = new ArrayList<>();
    for (int i = 0; i < overlays.length(); i++) {
      try {
        JSONObject wm = overlays.getJSONObject(i);
        // An entry without "type" throws JSONException here, so it lands in the catch and is
        // skipped.
        if (!wm.getString("type").equals("rtext")) {
          continue;  // skip watermarks that are not rtext
        }

        // read wm properties
        String text = wm.getString("text");
        String color = (wm.has("color"))
                ? wm.getString("color") : "#FFFFFF";
        // sanitise color value - colors with 0xAARRGGBB = #AARRGGBB in Java code
        color = color.replace("0x", "#");
        int intColor; // white if the color cannot be parsed
        try {
          intColor = Color.parseColor(color);
        } catch (IllegalArgumentException e) {
          logMessage("VdoUtils", Log.getStackTraceString(e));
          intColor = Color.WHITE;
        }
        double alpha = (wm.has("alpha"))
                ? wm.getDouble("alpha") : 1.0;
        int size = (wm.has("size"))
                ? wm.getInt("size") : 0;
        int interval = (wm.has("interval"))
                ? wm.getInt("interval") : 20000;
        int skip = (wm.has("skip"))
                ? wm.getInt("skip") : 0;
        String x = (wm.has("x"))
                ? wm.getString("x") : "";
        String y = (wm.has("y"))
                ? wm.getString("y") : "";

        logInfo("VdoUtils", String.format(Locale.US, "wm: %s, %d, %f, %d, %d, %d", text, intColor, alpha, size, interval, skip));

        // create TextOverlay instance & add to list
        TextOverlay wmOverlay = new TextOverlay(text, intColor, alpha, size, interval, skip, x, y);
        wmList.add(wmOverlay);
      } catch (JSONException e) {
        // skip overlay due to parsing errors
        logMessage("VdoUtils", Log.getStackTraceString(e));
      }
    }

    //return resulting list
    if (wmList.size() > 0) {
      // Both branches return an array, so callers get a zero-length array, never null, when
      // nothing parsed.
      return wmList.toArray(new TextOverlay[0]);
    } else {
      return new TextOverlay[0];
    }
  }

  /**
   * Reads the attribute from the given theme first; a result of 0 counts as missing and falls back
   * to the context theme. If the attribute points at a resource, that color is loaded; otherwise
   * the raw data value is returned.
   */
  public static int resolveThemeColor(Context context, int themeId, int attrResId) {
    TypedArray typedArray;
    if (themeId != 0) {
      typedArray = context.obtainStyledAttributes(themeId, new int[] {attrResId});
      int color = typedArray.getColor(0, 0);
      typedArray.recycle();
      if (color != 0) {
        return color;
      }
    }
    TypedValue value = new TypedValue();
    context.getTheme().resolveAttribute(attrResId, value, true);
    if (value.resourceId != 0) {
      return context.getResources().getColor(value.resourceId);
    }
    return value.data;
  }

  public static int toMediaType(int trackType) {
    // types 1 to 3 map to themselves, anything else to -1
    switch (trackType) {
      case 1: return 1;
      case 2: return 2;
      case 3: return 3;
    }

    return -1;
  }

  /**
   * The id packs (periodIndex, groupIndex, trackIndex), so they must be at most 7, 255 and 31, or
   * packIndices throws.
   */
  public static MediaVariant createTrackFormat(int periodIndex, int groupIndex, int trackIndex, int trackType, v_2 format) {
    // Throws IllegalArgumentException from packIndices before any format field is read.
    int id = packIndices(periodIndex, groupIndex, trackIndex);
    int mediaType = toMediaType(trackType);
    // groupIndex and trackIndex are also passed unpacked, next to the packed id.
    return new MediaVariant(id, mediaType, format.m, format.j, format.i, format.r,
            format.s, format.t, format.l, groupIndex, trackIndex);
  }

  /**
   * Compares only the first two numbers. A v2 without a dot, such as "none", is false; otherwise
   * both strings need at least two dots and numeric parts, or substring or parseInt throws.
   * Example: "1.3.1" against "1.3.0" is true; against "1.4.0" it is false.
   */
  private static boolean isSameMajorMinorVersion(String v1, String v2) {
    // in case a version is null
    if (v1 == null) {
      return false;
    }
    if (v2 == null || v2.indexOf(".") < 0) {
      return false;
    }

    // get first 2 parts of v2
    int firstDotPos = v2.indexOf(".");
    int major2 = Integer.parseInt(v2.substring(0, firstDotPos));
    int secondDotPos = v2.indexOf(".", firstDotPos + 1);
    int minor2 = Integer.parseInt(v2.substring(firstDotPos + 1, secondDotPos));

    // get first 2 parts of v1
    firstDotPos = v1.indexOf(".");
    int major1 = Integer.parseInt(v1.substring(0, firstDotPos));
    secondDotPos = v1.indexOf(".", firstDotPos + 1);
    int minor1 = Integer.parseInt(v1.substring(firstDotPos + 1, secondDotPos));

    return (minor2 == minor1 && major2 == major1);
  }

  /**
   * Reads MediaLibraryInfo.VERSION by reflection and throws a RuntimeException unless its major
   * and minor match SELF_VERSION; patch levels may differ, so 1.3.0 or 1.3.5 pass. When Media3 is
   * absent, the version becomes "none", which isSameMajorMinorVersion rejects, so the method
   * throws.
   */
  public static void checkMedia3Version() {
    final String SELF_VERSION = "1.3.1";
    String linkedVersion;

    try {
      Class<?> mediaLibClass = Class.forName("androidx.media3.common.MediaLibraryInfo");
      Field mediaLibField = mediaLibClass.getField("VERSION");
      linkedVersion = (String) mediaLibField.get(null);
    } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
      // no Media3 exo library
      Log.e("VdoPlayer", e.getClass().getSimpleName() + ": " + e.getMessage());
      linkedVersion = "none";
    }

    if (!isSameMajorMinorVersion(SELF_VERSION, linkedVersion)) {
      throw new RuntimeException("Unexpected Media3 version. Expected " + SELF_VERSION + ", but found " + linkedVersion);
    }
  }

  /**
   * The first caption marked default wins. Otherwise it takes the first caption whose language
   * equals the language of the system captioning locale, a step skipped when context is null.
   * Returns null when nothing matches.
   */
  public static Caption selectCaptionTrack(Context context, List<Caption> captions) {
    // pick default caption if available
    Caption toSelect = null;
    for (Caption c: captions) {
      if (c.isDefault()) {
        toSelect = c;
        break;
      }
    }

    // if none selected, try cc language
    if (context != null && toSelect == null) {
      CaptioningManager cm = (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
      Locale ccLocale = cm.getLocale();
      if (ccLocale != null) {
        String ccCode = ccLocale.getLanguage();
        for (Caption c: captions) {
          if (c.getLanguage().equals(ccCode)) {
            toSelect = c;
            break;
          }
        }
      }
    }
    return toSelect;
  }

  /**
   * Returns base64 (NO_WRAP) of the UTF-8 JSON. A two-part token is sent as "jwt" with a "videoId"
   * decoded from playbackInfo; any other token goes as "otp" with playbackInfo as is, and a null
   * token throws IllegalArgumentException. A valid integrity result adds its token; an invalid but
   * cacheable one adds "skippedIntegrity" and, when an error exists, its code and details;
   * otherwise nothing is added.
   */
  public static String buildLicenseRequest(Context context, String androidId, MediaRequest mediaRequest, String href, IntegrityResponse integrityToken, byte[] licenseRequestBytes) throws UnsupportedEncodingException, JSONException {
    JSONObject data = new JSONObject();

    // add request json parameters
    String token = mediaRequest.token;
    String idValue;
    String idKey;
    if (token != null && isTwoPartToken(token)) {
      data.put("jwt", mediaRequest.token);
      // The id is decoded from playbackInfo, not from the jwt, so playbackInfo must hold the
      // output of encodeVideoIdToken.
      idValue = getVideoIdFromToken(mediaRequest.playbackInfo);
      idKey = "videoId";
    } else {
      String otp = mediaRequest.token;
      if (otp == null) {
        throw new IllegalArgumentException();
      }
      data.put("otp", otp);
      idValue = mediaRequest.playbackInfo;
      idKey = "playbackInfo";
    }
    data.put(idKey, idValue);
    if (context != null) {
      data.put("packageName", (context.getApplicationContext().getPackageName()));
    }
    data.put("tech", androidId);
    if (href != null && !href.isEmpty()) {
      data.put("href", href);
    }
    // NO_WRAP keeps the encoded bytes on one line, with no newline characters inside the JSON
    // value.
    data.put("licenseRequest", Base64.encodeToString(licenseRequestBytes, Base64.NO_WRAP));

    if (integrityToken != null) {
      if (integrityToken.isValid()) {
        data.put("integrityToken", integrityToken.getToken());

      } else if (integrityToken.isCacheable()) {
        data.put("skippedIntegrity", true);

        AttestationResult attErr = integrityToken.error;
        if (attErr != null) {
          data.put("attFailReason", attErr.code);
          data.put("attError", attErr.errorInfo.details);
        }
      }
    }

    // build json string and base64 encode
    String licenseRequestJson = data.toString();
    return Base64.encodeToString(licenseRequestJson.getBytes("UTF-8"), Base64.NO_WRAP);
  }

  /**
   * Inverse of encodeVideoIdToken: the argument must be base64 of a JSON object holding "videoId".
   * A missing key throws JSONException, and a null or empty argument throws
   * IllegalArgumentException.
   */
  public static String getVideoIdFromToken(String jwt) throws UnsupportedEncodingException, JSONException {
    if (jwt == null || jwt.isEmpty()) {
      throw new IllegalArgumentException();
    }

    // base64 decode the jwt & parse json string
    byte[] jwtBytes = Base64.decode(jwt, Base64.DEFAULT);
    String jwtString = new String(jwtBytes, "UTF-8");
    JSONObject jwtJson = new JSONObject(jwtString);

    // parse videoId
    return jwtJson.getString("videoId");
  }

  public static String encodeVideoIdToken(String videoId) throws UnsupportedEncodingException, JSONException {
    if (videoId == null || videoId.isEmpty()) {
      throw new IllegalArgumentException();
    }

    // json encode the videoId
    JSONObject jwtJson = new JSONObject();
    jwtJson.put("videoId", videoId);

    // and base64
    byte[] jwtBytes = Base64.encode(jwtJson.toString().getBytes(), Base64.DEFAULT);
    return new String(jwtBytes, "UTF-8");
  }

  /**
   * Always returns a 16-byte digest.
   */
  public static byte[] md5(byte[] data) throws NoSuchAlgorithmException {
    MessageDigest digest = MessageDigest.getInstance("MD5");
    digest.update(data);
    return digest.digest();
  }

  /**
   * Example: byte 0xAB (-85 as a Java byte) gives (b & 0xFF) >>> 4 = 10, 'a', and b & 0x0F = 11,
   * 'b', so "ab". The 0xFF mask keeps the sign bits out of the shift. An empty array gives "".
   */
  public static String toHex(byte[] data) {
    char[] chars = new char[data.length * 2];
    for (int i = 0; i < data.length; i++) {
      byte singleByte = data[i];
      chars[2 * i] = HEX_DIGITS[(singleByte & 0xFF) >>> 4];
      chars[2 * i + 1] = HEX_DIGITS[singleByte & 0x0F];
    }
    return new String(chars);
  }

  /**
   * The template must end in ":authToken", but replace swaps every occurrence. Example:
   * "/v/:authToken" with "t1" gives "/v/t1". A null argument or a missing suffix throws
   * IllegalArgumentException.
   */
  public static String bindAuthToken(String urlTemplate, String authToken) {
    if (urlTemplate == null || authToken == null || !urlTemplate.endsWith(":authToken")) {
      throw new IllegalArgumentException();
    }

    return urlTemplate.replace(":authToken", authToken);
  }

  /**
   * Builds "<playerUserAgent>/<package>/<versionName> (Linux; Android <release>;
   * <manufacturer>_<model>)" followed by a fixed SDK token and version. The player prefix is left
   * out when empty, and a null context or unknown package leaves "?" for the package and version.
   */
  public static String buildUserAgent(Context context, String playerUserAgent){
    String userAgent = "";
    if (playerUserAgent != null && !playerUserAgent.isEmpty()) {
      userAgent += playerUserAgent + '/';
    }

    String packageName = (context != null) ? context.getPackageName() : "?";
    userAgent += packageName + "/";
    String version = "?";
    try {
      if (context != null) {
        version = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
      }
    } catch (PackageManager.NameNotFoundException e) {
      logMessage("VdoUtils", Log.getStackTraceString(e));
    }

    userAgent += version;
    userAgent += " (Linux; Android " + Build.VERSION.RELEASE;
    String deviceName = Build.MANUFACTURER + "_" + Build.MODEL;
    userAgent += "; " + deviceName + ")";
    userAgent += " RalroNia_android_aegis/" + "1.26.9";

    return userAgent;
  }

  /**
   * Returns the "message" field, or "" when the field is absent; malformed JSON gives the fixed
   * text "Invalid video parameters".
   */
  public static String extractErrorMessage(String errData) {
    try {
      //noinspection ConstantConditions
      return new JSONObject(errData).optString("message");
    } catch (JSONException e) {
      logMessage("VdoUtils", Log.getStackTraceString(e));
      return "Invalid video parameters";
    }
  }

  /**
   * Same layout and bounds as packIndices, so the unpack helpers read its output too.
   */
  public static int packIndexTriple(int first, int second, int third) {
    /*
     The first index can be in the range [0, 7]
     The second index can be in the range [0, 255]
     The third index can be in the range [0, 31]
    */
    if (first > 7 || second > 255 || third > 31) {
      throw new IllegalArgumentException("indices too large: [" + first + ", " + second + ", " + third + "]");
    }

    return (first << 13) | (second << 5) | third;
  }

  /**
   * Base64-decodes the config, reads the bytes as one hex number and returns "L3" only when its
   * binary form has exactly 8 digits (128 to 255) ending in "11"; anything else gives "L1".
   * Example: byte 0xC3 gives "c3", 195, "11000011", so "L3"; 0x03 gives "11", too short, so "L1".
   * More than 7 hex digits with the top bit set make parseInt throw.
   */
  public static String parseSecurityLevel(String deviceConfig) {
    byte[] bytes = Base64.decode(deviceConfig.getBytes(), Base64.NO_WRAP);
    String bytesHex = toHex(bytes);
    int deviceInt = Integer.parseInt(bytesHex, 16);
    String deviceBinary = Integer.toBinaryString(deviceInt);
    return (deviceBinary.length() == 8 && deviceBinary.substring(6).equals("11")) ? "L3" : "L1";
  }
}
