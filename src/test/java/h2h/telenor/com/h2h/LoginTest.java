/*
 * Robolectric tests of LoginActivity through the App helpers and the StubServer rule. A good
 * sign-in stores the session and opens the dashboard; a refusal or an unreachable server shows a
 * toast and stays. An empty field sends nothing, only a kept login skips the form at the next
 * start, and logout empties both preference files.
 */
package h2h.telenor.com.h2h;

import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static h2h.telenor.com.h2h.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public StubServer server = new StubServer();

    @Test
    public void signInStoresTheSessionAndOpensTheDashboard() {
        DashboardActivity dashboard = dashboard("bilal", "bilal123");
        SharedPreferences prefs = prefs(R.string.preference_file_key);
        assertEquals("E103", prefs.getString("EmpCode", null));
        assertEquals("103", prefs.getString("EmpID", null));
        assertEquals("Bilal Ahmed", prefs.getString("EmpName", null));
        assertEquals("bilal", prefs.getString("UserId", null));
        // Only the salt's length of 32 characters is checked, not its value.
        assertEquals(32, prefs.getString("Salt", "").length());
        assertTrue(text(dashboard.findViewById(R.id.coordinator), R.id.textViewUser).contains("Bilal Ahmed"));
    }

    @Test
    public void aRefusedLoginShowsTheMessageAndStays() {
        LoginActivity login = login("bilal", "wrong", false);
        assertEquals("Invalid user id or password.", ShadowToast.getTextOfLatestToast());
        // A null next activity shows the dashboard was never started.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(prefs(R.string.preference_file_key).getString("Salt", null));
    }

    @Test
    public void anUnreachableServiceShowsAMessageAndStays() {
        // With the server stopped the post throws, so the response stays null and the sign-in ends
        // in the unreachable message.
        server.stop();
        LoginActivity login = login("bilal", "bilal123", false);
        assertEquals("Unable to reach the server.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anEmptyFieldSendsNothing() {
        LoginActivity login = login("bilal", "", false);
        assertEquals("Please enter user id and password.", ShadowToast.getTextOfLatestToast());
        // No dialog at all means the task, whose onPreExecute shows one, never started.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void onlyAKeptLoginOpensTheDashboardAtTheNextStart() {
        login("bilal", "bilal123", false);
        // After a login that was not kept, a new start stays on the form.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(again.isFinishing());
        assertNotNull(again.findViewById(R.id.btnLogin));

        // The kept login adds the newest row, so the third start finishes at once and forwards to
        // the dashboard.
        login("bilal", "bilal123", true);
        LoginActivity third = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(third.isFinishing());
        assertEquals(DashboardActivity.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutClearsBothFilesAndReturnsToSignIn() {
        DashboardActivity dashboard = dashboard("bilal", "bilal123");
        assertFalse(prefs(R.string.preference_file_key_emp).getAll().isEmpty());
        drawer(dashboard, R.id.nav_logout);
        assertTrue(prefs(R.string.preference_file_key).getAll().isEmpty());
        assertTrue(prefs(R.string.preference_file_key_emp).getAll().isEmpty());
        // Logout starts LoginActivity and finishes the dashboard; the new start shows the form
        // because the salt is gone.
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
        assertNotNull(Robolectric.buildActivity(LoginActivity.class, next).setup().get().findViewById(R.id.btnLogin));
    }
}
