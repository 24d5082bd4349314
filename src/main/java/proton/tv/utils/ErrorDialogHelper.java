/*
 * Builds and shows a modal alert with the given title and message and one OK button; its null
 * listener means a press only dismisses the dialog.
 */
package proton.tv.utils;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import proton.tv.R;

/**
 * Error dialog with a single OK button.
 */
public class ErrorDialogHelper {

    public void showDialog(Activity activity, String title, String message, boolean cancelable) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
