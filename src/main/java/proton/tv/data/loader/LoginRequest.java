/*
 * Asks the API for a channel's playback info by id, name and URL, showing a cancelable progress
 * dialog while the request runs. It then either launches the player with the returned ChannelInfo
 * or shows an error dialog. login runs the request on the io scheduler and delivers the result on
 * the main thread. Cancelling the dialog disposes the subscription, so neither callback runs. The
 * activity passed in must be a BaseActivity, because a successful result is cast to one.
 */
package proton.tv.data.loader;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import proton.tv.R;
import proton.tv.activities.BaseActivity;
import proton.tv.api.ApiClient;
import proton.tv.api.ApiService;
import proton.tv.api.models.catalog.ChannelInfo;
import proton.tv.utils.player.PlayerLauncher;

public class LoginRequest {
    private static final ApiService api = ApiClient.getApi();
    private FragmentActivity activity;
    private String channelId, channelName, url, thumbUrl;
    private Disposable disposable;
    private ProgressDialog progressDialog;

    public LoginRequest(FragmentActivity activity, String channelId, String channelName, String url, String thumbUrl) {
        this.activity = activity;
        this.channelId = channelId;
        this.channelName = channelName;
        this.url = url;
        this.thumbUrl = thumbUrl;

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Procesando..");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setOnCancelListener(this::onCancel);
    }

    /**
     * Disposing the pending request here stops onSuccess and showError from running after the user
     * backs out.
     */
    private void onCancel(DialogInterface dialog) {
        if (disposable != null)
            disposable.dispose();

        dialog.dismiss();
    }

    /**
     * Dismissing checks for a non-null activity and dialog, but showing does not, so
     * setLoading(true) relies on the dialog built in the constructor.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            progressDialog.show();
        } else {
            if (activity != null && progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    public void login() {
        setLoading(true);
        disposable = api.getChannel(this.channelId, this.channelName, this.url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::onSuccess, this::showError);
    }

    private void showError(Throwable error) {
        setLoading(false);
        // With a throwable, its raw message is shown, appended to "" so that a null message prints
        // as "null". Only a null throwable falls back to the login error text.
        String message = error != null ? error.getMessage() + "" : this.activity.getString(R.string.error_login);
        String title = this.activity.getString(R.string.error_login);
        new MaterialDialog.Builder(this.activity)
                .content(message)
                .title(title)
                .positiveText(R.string.ok)
                .show();
    }

    private void onSuccess(ChannelInfo response) {
        setLoading(false);

        if (response == null) {
            showError(new Throwable("response is null (no channel loaded from server)."));
            return;
        }

        PlayerLauncher.playVideoItem((BaseActivity) activity, response);
    }
}
