/*
 * PIN dialog that turns parental control on or off. With no stored PIN, the entered digits become
 * the PIN; with one stored, entering the same PIN clears it, and any other value is refused with a
 * toast. The positive button label and the status line both read the store when the dialog is
 * built, through the hooks PinDialogFragment calls from onCreateDialog.
 */
package proton.tv.utils.parental;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import proton.tv.R;

public class ParentalPinDialog extends PinDialogFragment
{
    private TextView statusView;

    @Override
    protected int getPositiveText()
    {
        return ParentalPinStore.isPinSet(getActivity()) ? R.string.disable : R.string.enable;
    }

    protected View createContentView(Context context)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.dialog_parental, null);
    }

    @Override
    protected void onPositiveClick()
    {
        FragmentActivity context = getActivity();

        String text = getInputText();


        // Non-digit input shows a toast and returns before the PIN is applied or
        // dismissAllowingStateLoss is called; an empty entry passes, since an empty string has no
        // non-digit character.
        if (!TextUtils.isDigitsOnly(text)) {
            Toast.makeText(context, R.string.pin_invalid, Toast.LENGTH_LONG).show();
            return;
        }
        applyPin(context, text);
        dismissAllowingStateLoss();
    }

    @Override
    protected void initInput(View contentView)
    {
        super.initInput(contentView);

        // The dialog_parental layout must contain android.R.id.text1 for the status and
        // android.R.id.edit for the input that super.initInput looks up.
        statusView = contentView.findViewById(android.R.id.text1);

        inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputField.setHint(getString(R.string.input_pin));

        statusView.setText(getStatusText());
    }

    protected String getStatusText() {
        int enableResId = ParentalPinStore.isPinSet(getActivity()) ?
                R.string.enabled : R.string.disabled;
        return getString(R.string.parental_status, getText(enableResId));
    }

    protected void applyPin(Context context, String pin)
    {
        String currentPin = ParentalPinStore.getPin(context);

        // Example: with nothing stored, entering 1234 saves it and enables control; entering 1234
        // again clears it; entering 9999 instead shows the mismatch toast and keeps 1234.
        if (TextUtils.isEmpty(currentPin)) {
            ParentalPinStore.savePin(context, pin);
            Toast.makeText(context, R.string.parental_enabled, Toast.LENGTH_LONG).show();
        }
        else {
            if (currentPin.equals(pin)) {
                ParentalPinStore.clearPin(context);
                Toast.makeText(context, R.string.parental_disabled, Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(context, R.string.pin_not_match, Toast.LENGTH_LONG).show();
            }
        }
    }

    public static void show(FragmentManager fm)
    {
        ParentalPinDialog dialogFragment = new ParentalPinDialog();
        dialogFragment.show(fm, null);
    }


}
