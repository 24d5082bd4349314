/*
 * Decides whether a Motd dialog should be shown and either shows it or reports that it is
 * finished. All the work is done in the constructor: a missing, hidden or over-limit message calls
 * the listener right away, and otherwise the dialog is shown and the listener is called once it is
 * dismissed. The display count is kept in Hawk under "motd_count".
 */
package proton.tv.motd;

import android.content.ContextWrapper;
import android.support.v4.app.FragmentActivity;

import com.orhanobut.hawk.Hawk;

import proton.tv.api.models.Motd;

public class MotdDisplay extends ContextWrapper {

    public MotdDisplay(FragmentActivity context, Motd motd, OnMotdFinishedListener listener) {
        super(context);
        // The null check comes first because the other tests read fields of motd; the listener
        // must not be null on this path.
        if (motd == null || !motd.show || isLimitReached(motd)) {
            listener.onMotdFinished();
            return;
        }
        new MotdDialogArgs(motd)
                .build()
                .setOnMotdFinishedListener(listener)
                .showAllowingStateLoss(context);
    }

    // A maxCount of 0 means the message may be shown without limit.
    private boolean isLimitReached(Motd motd) {
        if (motd.maxCount == 0) {
            return false;
        }
        // countReset treats this as the first display. With maxCount 2 and no stored count, the
        // stored value goes 0 to 1, 1 to 2 and 2 to 3, and the fourth check finds 3 > 2 and stops
        // the dialog.
        int curCount = (motd.countReset ? 1 : Hawk.get("motd_count", 0));
        if (curCount > motd.maxCount) {
            return true;
        }
        // The count is raised only when the message is about to be shown.
        Hawk.put("motd_count", curCount + 1);
        return false;
    }

    /**
     * Same as calling the constructor; the dialog is shown, or the listener called, right away.
     */
    public static MotdDisplay create(FragmentActivity context, Motd motd, OnMotdFinishedListener listener) {
        return new MotdDisplay(context, motd, listener);
    }

    public static interface OnMotdFinishedListener {
        void onMotdFinished();
    }
}
