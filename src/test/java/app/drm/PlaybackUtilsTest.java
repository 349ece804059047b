/*
 * Exercises PlaybackUtils and DrmPropertiesCache under Robolectric, so the context,
 * CaptioningManager and DRM properties come from the simulated device. The license tests go
 * through licenseRequest, which undoes the Base64 and UTF-8 layers so the JSON fields can be
 * checked one by one. The other tests pin one rule each with boundary and malformed input, showing
 * which bad values are dropped, which fall back to a default and which throw.
 */
package app.drm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;
import android.view.accessibility.CaptioningManager;

import app.player.AttestationResult;
import app.player.ErrorInfo;
import app.playback.model.Caption;
import integrity.IntegrityResponse;
import request.MediaRequest;
import watermark.TextOverlay;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PlaybackUtilsTest {
  private final Context context = RuntimeEnvironment.getApplication();

  /**
   * Uses a fixed tech, href and challenge {1, 2, 3}, then decodes the Base64 NO_WRAP text to UTF-8
   * JSON.
   */
  private JSONObject licenseRequest(MediaRequest request, IntegrityResponse integrity) throws Exception {
    String encoded = PlaybackUtils.buildLicenseRequest(context, "android-1", request, "https://site.example/watch", integrity, new byte[] {1, 2, 3});
    return new JSONObject(new String(Base64.decode(encoded, Base64.NO_WRAP), "UTF-8"));
  }

  @Test
  public void licenseRequestCarriesTheMediaRequestAndTheIntegrityToken() throws Exception {
    MediaRequest request = new MediaRequest.Builder().setOtp("otp-123").setPlaybackInfo("pi-456").build();
    JSONObject data = licenseRequest(request, new IntegrityResponse("itoken", null, "nonce", false, null));

    assertEquals("otp-123", data.getString("otp"));
    assertEquals("pi-456", data.getString("playbackInfo"));
    assertEquals(context.getPackageName(), data.getString("packageName"));
    assertEquals("android-1", data.getString("tech"));
    assertEquals("https://site.example/watch", data.getString("href"));
    // The raw challenge goes back out Base64-encoded under licenseRequest.
    assertArrayEquals(new byte[] {1, 2, 3}, Base64.decode(data.getString("licenseRequest"), Base64.NO_WRAP));
    assertEquals("itoken", data.getString("integrityToken"));
    // An OTP request with a usable integrity token sends neither jwt nor the skip fields.
    assertFalse(data.has("jwt") || data.has("skippedIntegrity"));
  }

  @Test
  public void twoPartTokenIsSentAsJwtWithTheVideoIdAndNoTokenThrows() throws Exception {
    // A two-part token takes the JWT path. The video id travels encoded in playbackInfo and comes
    // back out as videoId.
    MediaRequest jwt = new MediaRequest.Builder().setToken("head.body")
        .setPlaybackInfo(PlaybackUtils.encodeVideoIdToken("video-9")).build();
    JSONObject data = licenseRequest(jwt, null);
    assertEquals("head.body", data.getString("jwt"));
    assertEquals("video-9", data.getString("videoId"));
    // The JWT path drops the OTP fields, and a null integrity response adds no integrity field.
    assertFalse(data.has("otp") || data.has("playbackInfo") || data.has("integrityToken"));

    MediaRequest none = new MediaRequest.Builder().setPlaybackInfo("pi").build();
    // With neither an OTP nor a token, building the request throws IllegalArgumentException.
    assertThrows(IllegalArgumentException.class, () -> licenseRequest(none, null));
  }

  @Test
  public void cacheableOnlyIntegrityResponseIsSkippedWithItsFailure() throws Exception {
    MediaRequest request = new MediaRequest.Builder().setOtp("otp").setPlaybackInfo("pi").build();
    // The first argument, 1271, becomes attFailReason, and the ErrorInfo's message becomes
    // attError.
    AttestationResult failure = new AttestationResult(1271, "unavailable", new ErrorInfo("PlayIntegrity", -1, null, "not available"));
    // With a null token, a nonce and true as the fourth argument, no token is sent but integrity
    // is marked as skipped.
    JSONObject skipped = licenseRequest(request, new IntegrityResponse(null, null, "nonce", true, failure));
    assertTrue(skipped.getBoolean("skippedIntegrity"));
    assertEquals(1271, skipped.getInt("attFailReason"));
    assertEquals("not available", skipped.getString("attError"));
    assertFalse(skipped.has("integrityToken"));

    // without a nonce the response is neither valid nor cacheable: nothing is added
    JSONObject plain = licenseRequest(request, new IntegrityResponse("t", null, "", true, failure));
    assertFalse(plain.has("integrityToken") || plain.has("skippedIntegrity"));
  }

  @Test
  public void drmPropertiesAreReadFromTheDeviceOnceAndCached() throws Exception {
    // Under Robolectric the properties come from the simulated device, so these values are fixed.
    JSONObject first = DrmPropertiesCache.getInstance().getProperties();
    assertEquals("L3", first.getString("securityLevel"));
    assertEquals("Google", first.getString("vendor"));
    assertEquals("0", first.getString("numberOfOpenSessions"));
    // The unique id is sent only as the hex of its MD5 digest, never as raw bytes.
    assertEquals(PlaybackUtils.toHex(PlaybackUtils.md5("stand-in device 0001".getBytes("UTF-8"))), first.getString("deviceUniqueId"));
    assertFalse(first.has("appId"));  // the device rejects it: left out, the rest kept
    // The second call returns the same object, so the device is read once and the result reused.
    assertSame(first, DrmPropertiesCache.getInstance().getProperties());
    assertTrue(PlaybackUtils.hasSecureDrmLevel());
  }

  @Test
  public void exclusionFilter() {
    String[] all = {"a", "b", "c"};
    // '*' takes every name, and '-b' then removes b.
    assertArrayEquals(new String[] {"a", "c"}, PlaybackUtils.applyExclusionFilter(all, new String[] {"*", "-b"}));
    // Without '*', only listed names present in the input are kept, and x is not in it.
    assertArrayEquals(new String[] {"c"}, PlaybackUtils.applyExclusionFilter(all, new String[] {"c", "x"}));
    // An exclusion alone starts from nothing, so the result is empty.
    assertArrayEquals(new String[0], PlaybackUtils.applyExclusionFilter(all, new String[] {"-b"}));
    // An empty filter returns the input array itself, not a copy.
    assertSame(all, PlaybackUtils.applyExclusionFilter(all, new String[0]));
  }

  @Test
  public void indexPackingRoundTripsWithinBoundsAndRejectsLarger() {
    // 7, 255 and 31 are the largest values each slot accepts, and 8 and 256 are rejected below.
    int packed = PlaybackUtils.packIndices(7, 255, 31);
    assertEquals(7, PlaybackUtils.unpackFirstIndex(packed));
    assertEquals(255, PlaybackUtils.unpackSecondIndex(packed));
    assertEquals(31, PlaybackUtils.unpackThirdIndex(packed));
    // 16707 = 2 × 8192 + 10 × 32 + 3, with the first index from bit 13, the second in bits 5–12
    // and the third in bits 0–4.
    assertEquals(16707, PlaybackUtils.packIndexTriple(2, 10, 3));
    assertThrows(IllegalArgumentException.class, () -> PlaybackUtils.packIndices(8, 0, 0));
    assertThrows(IllegalArgumentException.class, () -> PlaybackUtils.packIndices(0, 256, 0));
    assertThrows(IllegalArgumentException.class, () -> PlaybackUtils.packIndexTriple(0, 0, 32));
  }

  @Test
  public void overlaysSkipBadEntriesAndKeepBadColoursAsWhite() throws Exception {
    // The input uses single quotes and bare keys, which the lenient JSON parser accepts.
    TextOverlay[] overlays = PlaybackUtils.parseTextOverlays("["
        + "{type:'rtext', text:'user@site', color:'0x80FF0000', alpha:0.5, size:14, interval:5000, skip:2, x:'10', y:'20'},"
        + "{type:'image', text:'logo'}, {type:'rtext'}, {type:'rtext', text:'big', size:'large'},"
        + "{type:'rtext', text:'plain', color:'not-a-colour'}]");
    // Only the first and last entries survive. An image type, missing text and a non-numeric size
    // each drop their entry.
    assertEquals(2, overlays.length);
    TextOverlay first = overlays[0];
    assertEquals("user@site", first.text);
    // The 0x-prefixed hex string becomes the ARGB int, alpha byte included.
    assertEquals(0x80FF0000, first.color);
    assertEquals(0.5, first.alpha, 0);
    assertEquals(Arrays.asList(14, 5000, 2, "10", "20"), Arrays.asList(first.size, first.interval, first.skip, first.x, first.y));
    TextOverlay plain = overlays[1];
    // An unparseable colour falls back to opaque white instead of dropping the entry.
    assertEquals(0xFFFFFFFF, plain.color);
    // Missing fields default to alpha 1.0, size 0, interval 20000, skip 0 and empty x and y.
    assertEquals(Arrays.asList(1.0, 0, 20000, 0, "", ""), Arrays.asList(plain.alpha, plain.size, plain.interval, plain.skip, plain.x, plain.y));
    // Input that is not an array throws JSONException instead of returning no overlays.
    assertThrows(JSONException.class, () -> PlaybackUtils.parseTextOverlays("{not an array"));
  }

  @Test
  public void captionSelectionPrefersDefaultThenCaptioningLanguage() {
    Caption en = new Caption("u1", "en", "English", false, null);
    Caption fr = new Caption("u2", "fr", "French", false, null);
    Caption hi = new Caption("u3", "hi", "Hindi", true, null);
    CaptioningManager cm = (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
    // Sets the system captioning locale that the selector reads.
    Shadows.shadowOf(cm).setLocale(Locale.FRENCH);

    // hi was built with true as its fourth argument and wins even though the locale is French.
    assertSame(hi, PlaybackUtils.selectCaptionTrack(context, Arrays.asList(en, fr, hi)));
    List<Caption> noDefault = Arrays.asList(en, fr);
    // Without such a caption, the one whose language matches the locale is chosen.
    assertSame(fr, PlaybackUtils.selectCaptionTrack(context, noDefault));
    // A null context gives null before any locale is read.
    assertNull(PlaybackUtils.selectCaptionTrack(null, noDefault));
    Shadows.shadowOf(cm).setLocale(Locale.GERMAN);
    // No caption matches German and there is no fallback to another track, so the result is null.
    assertNull(PlaybackUtils.selectCaptionTrack(context, noDefault));
  }

  @Test
  public void securityLevelFromDeviceConfig() {
    // Each input is a single byte, Base64-encoded.
    String c3 = Base64.encodeToString(new byte[] {(byte) 0xC3}, Base64.NO_WRAP);
    assertEquals("L3", PlaybackUtils.parseSecurityLevel(c3));
    // Only 0xC3 gives L3. Clearing its top bits (0x03) or changing its low bits (0xC2) gives L1.
    assertEquals("L1", PlaybackUtils.parseSecurityLevel(Base64.encodeToString(new byte[] {0x03}, Base64.NO_WRAP)));
    assertEquals("L1", PlaybackUtils.parseSecurityLevel(Base64.encodeToString(new byte[] {(byte) 0xC2}, Base64.NO_WRAP)));
  }

  @Test
  public void qualityLabelFromTheFormatHeight() {
    Set<Integer> heights = new HashSet<>(Arrays.asList(240, 480, 720));
    O.v_2 format = new O.v_2();
    format.i = 720;  // bitrate: not what the label is read from
    // The label is read from s. 480 is neither the smallest nor the largest height in the set, so
    // it is Middle.
    format.s = 480;
    assertEquals("Middle", PlaybackUtils.getQualityLabel(false, heights, format));
    format.s = 240;
    assertEquals("Lowest", PlaybackUtils.getQualityLabel(false, heights, format));
    format.s = 720;
    assertEquals("Highest", PlaybackUtils.getQualityLabel(false, heights, format));
    // A set of one height gives Auto, even for a matching format.
    assertEquals("Auto", PlaybackUtils.getQualityLabel(false, new HashSet<>(Arrays.asList(720)), format));
    // true as the first argument gives Auto, even with no format.
    assertEquals("Auto", PlaybackUtils.getQualityLabel(true, heights, null));
    // false with no format gives an empty label.
    assertEquals("", PlaybackUtils.getQualityLabel(false, heights, null));
  }

  @Test
  public void enforceAL3OnlyFromABooleanInTheDashConfigAndNotWithForceL1() {
    String on = "{\"dash\":{\"enforceAL3\":true}}";
    // Only a JSON boolean true at dash.enforceAL3 turns the flag on.
    assertTrue(PlaybackUtils.isEnforceAL3(on));
    // Force L1 overrides enforceAL3.
    assertFalse(PlaybackUtils.shouldEnforceAL3(on, true));
    assertTrue(PlaybackUtils.shouldEnforceAL3(on, false));
    assertFalse(PlaybackUtils.isEnforceAL3("{\"dash\":{}}"));
    // A string value, a missing key or unparseable JSON all give false without throwing.
    assertFalse(PlaybackUtils.isEnforceAL3("{\"dash\":{\"enforceAL3\":\"maybe\"}}"));
    assertFalse(PlaybackUtils.isEnforceAL3("not json"));
  }

  /**
   * There is no assertion, so the test fails only if checkMedia3Version throws.
   */
  @Test
  public void theLinkedEngineIsTheMedia3VersionTheFacadeExpects() {
    // DelegatePlayer.loadSession runs this before each load; a mismatch ends the load in 1203.
    PlaybackUtils.checkMedia3Version();
  }
}
