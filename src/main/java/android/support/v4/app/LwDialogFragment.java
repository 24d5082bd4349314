package android.support.v4.app;

/**
 * DialogFragment that can be shown after its activity has saved its state. It lives in the support
 * package to set the same flags that show() sets.
 */
public class LwDialogFragment extends DialogFragment {

    public void showAllowingStateLoss(FragmentActivity activity) {
        mDismissed = false;
        mShownByMe = true;
        activity.getSupportFragmentManager().beginTransaction()
                .add(this, getClass().getSimpleName())
                .commitAllowingStateLoss();
    }
}
