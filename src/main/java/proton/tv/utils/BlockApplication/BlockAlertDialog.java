/*
 * Builds and shows a modal alert from the dialog_alert layout, with a title and an HTML message
 * whose links can be tapped.
 */
package proton.tv.utils.BlockApplication;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import proton.tv.R;

public class BlockAlertDialog {

    public void show(Activity activity, String title, String message) {
        View layout = View.inflate(activity, R.layout.dialog_alert, null);

        TextView titleDialog = layout.findViewById(R.id.title_alert_dialog);
        titleDialog.setText(title);

        TextView description = layout.findViewById(R.id.message_alert_dialog);
        // The message is parsed as HTML, and the LinkMovementMethod set below makes taps on its
        // links open them.
        description.setText(Html.fromHtml(message));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancelable, so back presses and touches outside the dialog don't close it.
        builder.setCancelable(false);
        builder.setView(layout);

        description.setMovementMethod(LinkMovementMethod.getInstance());

        builder.show();
    }
}
