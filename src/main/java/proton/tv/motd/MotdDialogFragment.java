/*
 * Shows a message-of-the-day dialog built from a Motd passed in as a fragment argument. The dialog
 * cannot be cancelled and does not close on a button press by itself. Each button hands its action
 * string to handleAction, which decides whether to exit the process, open the Motd link, dismiss
 * the dialog, or do some of these. Dismissing also calls the OnMotdFinishedListener, if one is
 * set.
 */
package proton.tv.motd;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.LwDialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.hannesdorfmann.fragmentargs.bundler.ParcelerArgsBundler;

import proton.tv.api.models.Motd;
import proton.tv.utils.ErrorNotifier;

@FragmentWithArgs
public class MotdDialogFragment extends LwDialogFragment {

    @Arg(key = "motd", bundler = ParcelerArgsBundler.class)
    Motd motd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The motd field has to be filled here, before onCreateDialog reads it.
        FragmentArgs.inject(this);
        setCancelable(false);
        // Keeping the fragment instance across configuration changes keeps the injected motd and
        // the listener too.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new MaterialDialog.Builder(getContext())
                .cancelable(false)
                .autoDismiss(false)
                .content(motd.message)
                .negativeText(motd.negative)
                .positiveText(motd.positive)
                .onNegative(this::onNegative)
                .onPositive(this::onPositive)
                .title(motd.title)
                .build();
    }

    private void onNegative(MaterialDialog dialog, DialogAction which) {
        handleAction(motd.actionNegative);
    }

    private void onPositive(MaterialDialog dialog, DialogAction which) {
        handleAction(motd.actionPositive);
    }

    // "lockapp" keeps the dialog open so the app stays unusable.
    protected void handleAction(String action) {
        // A null action is treated as an empty string, which falls to the default case and just
        // dismisses.
        switch (action != null ? action : "") {
            case "finish":
                // Ends the whole process right away; the listener is not called.
                System.exit(0);
                break;
            case "lockapp":
                openLink();
                break;
            case "openlink":
                // Dismisses and notifies first, then opens the link.
                dismissAndNotify();
                openLink();
                break;
            default:
                dismissAndNotify();
                break;
        }
    }

    private void dismissAndNotify() {
        // The AllowingStateLoss form lets the dismiss run even after the activity has saved its
        // state.
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onMotdFinished();
        }
    }

    private void openLink() {
        String link = motd.link;
        // A link that is null or has no "://" is skipped without an error.
        if (link == null || !link.contains("://")) {
            return;
        }
        ErrorNotifier.openUrl(getContext(), link);
    }

    private MotdDisplay.OnMotdFinishedListener listener;

    /**
     * Returns this, so the call can be chained between build and show.
     */
    public MotdDialogFragment setOnMotdFinishedListener(MotdDisplay.OnMotdFinishedListener listener) {
        this.listener = listener;
        return this;
    }
}
