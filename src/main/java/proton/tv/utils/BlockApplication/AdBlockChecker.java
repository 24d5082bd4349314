/*
 * Checks for installed ad-blocking apps and, when one is found, shows a blocking dialog that names
 * it. scheduleCheck delays the check by one second on a Handler. checkApps hands the work to
 * AdBlockersDetector, whose background task reports back through a listener. handleResult then
 * either shows the dialog or only logs.
 */
package proton.tv.utils.BlockApplication;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;

import proton.tv.R;
import proton.tv.utils.BlockApplication.AdBlockers.AdBlockersDetector;

public class AdBlockChecker {

    public static String TAG = "AsyncCheckAppsBlocked";


    public static void scheduleCheck(final Activity activity) {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one, such as the main thread; the check runs 1000 ms later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                runCheck(activity);
            }
        }, 1000);
    }

    private static void runCheck(Activity activity) {
        checkApps(activity);
    }
    public static void checkApps(final Activity activity) {
        final Resources resources = activity.getResources();
        AdBlockersDetector detector = new AdBlockersDetector(activity);
        // Detection runs off the main thread, and onResult is called from the task's onPostExecute
        // back on the main thread, where the dialog can be shown.
        detector.detect(new AdBlockersDetector.ResultListener() {
            @Override
            public void onResult(boolean detected, AdBlockersDetector.DetectionResult result) {
                handleResult(activity, resources, detected, result);
            }
        });
    }

    private static void handleResult(Activity activity, Resources resources, boolean detected, AdBlockersDetector.DetectionResult result) {

        if (detected) {
            // The dialog is shown only while the activity has window focus; a hit found while it
            // lacks focus is dropped with no retry.
            if (activity.hasWindowFocus()) {
                showBlockedDialog(activity,
                                  resources.getString(R.string.adblock_detected),
                                  resources.getString(R.string.adblock_detected_message, result.appLabel, result.packageName)
                );
            }
        }
        else {
            Log.d(TAG, "checkAppsBlocked: NO ADBLOCKERS DETECTED ಠ_ಠ");
        }
    }


    private static void showBlockedDialog(Activity activity, String title, String message) {
        BlockAlertDialog blockAlertDialog = new BlockAlertDialog();
        blockAlertDialog.show(activity, title, message);
    }

}
