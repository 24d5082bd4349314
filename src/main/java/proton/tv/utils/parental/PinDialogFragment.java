/*
 * Base DialogFragment for an AlertDialog with one text input and positive and negative buttons.
 * onCreateDialog builds the content through createContentView and finds the input through
 * initInput. It then asks getPositiveText, getNegativeText and configureBuilder for the rest, and
 * onClick routes each button to its overridable handler.
 */
package proton.tv.utils.parental;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import proton.tv.R;

public abstract class PinDialogFragment extends DialogFragment implements DialogInterface.OnClickListener
{
    protected EditText inputField;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes, so inputField and subclass
        // fields stay with it.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        FragmentActivity context = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View content = createContentView(context);
        // initInput runs before the view is set and before the button labels are read, and
        // getInputText needs the inputField it sets.
        initInput(content);
        builder.setView(content);

        builder.setPositiveButton(getPositiveText(), this);
        builder.setNegativeButton(getNegativeText(), this);

        configureBuilder(builder);
        return builder.create();
    }

    protected int getPositiveText() { return R.string.ok; }

    protected int getNegativeText() { return R.string.cancel; }

    protected void configureBuilder(AlertDialog.Builder builder) {}

    @Override
    public void onClick(DialogInterface dialogInterface, int which)
    {
        switch(which) {
            case DialogInterface.BUTTON_POSITIVE:
                onPositiveClick();
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                onNegativeClick();
                break;

            // No neutral button is added here, so this case fires only if configureBuilder adds
            // one.
            case DialogInterface.BUTTON_NEUTRAL:
                onNeutralClick();
                break;
        }
    }

    protected void onPositiveClick() {}

    /**
     * Dismissing with state loss allowed lets cancel work even after the activity has saved its
     * state.
     */
    protected void onNegativeClick() { dismissAllowingStateLoss(); }

    protected void onNeutralClick() {}

    protected String getInputText() { return inputField.getText().toString(); }

    protected void initInput(View contentView)
    {
        inputField = contentView.findViewById(android.R.id.edit);
    }

    protected abstract View createContentView(Context context);


}
