/*
 * Checks how ErrorMessages turns a numeric code into text. Known codes get built-in text, unknown
 * codes get the generic "error", and codes in the permission range shown (2001, 2005) always read
 * "permission denied". Text saved through MessageStore replaces built-in text, except in that
 * permission range.
 */
package app.playback;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.playback.util.MessageStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorMessagesTest {

    @Test
    public void builtInTextForKnownCode() {
        assertEquals("error getting manifest, invalid request", ErrorMessages.getErrorMessage(5132));
    }

    @Test
    public void unknownCodeAndPermissionRange() {
        assertEquals("error", ErrorMessages.getErrorMessage(9999));
        assertEquals("permission denied", ErrorMessages.getErrorMessage(2005));
    }

    @Test
    public void storedTextTakesPrecedenceButNotForPermissionRange() {
        // The saved JSON array maps each code to a message, and the static lookup reads it
        // straight away. 5120 takes the server's text, while 2001 keeps the permission text
        // despite its stored "nope".
        Context context = RuntimeEnvironment.getApplication();
        MessageStore.getInstance(context).saveErrorMessages(context,
                "[{\"code\":5120,\"message\":\"server text\"},{\"code\":2001,\"message\":\"nope\"}]");
        assertEquals("server text", ErrorMessages.getErrorMessage(5120));
        assertEquals("permission denied", ErrorMessages.getErrorMessage(2001));
    }
}
