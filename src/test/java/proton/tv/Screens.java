package proton.tv;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import proton.tv.activities.ActivityItems;
import proton.tv.activities.BaseActivity;
import proton.tv.activities.MainActivity;
import proton.tv.fragments.BaseRefreshFragment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: let time pass on the main thread until a condition holds, and read what a screen
 * shows.
 */
public class Screens {

    /**
     * Runs the main looper, 16 ms at a time, with the app's background work going on, until the
     * condition holds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The launcher as Android starts it, with the window focus, past the server's message of the
     * day, once its tabs show.
     */
    public static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        waitFor(() -> motd(activity) != null);
        motd(activity).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount() == 3);
        return activity;
    }

    /**
     * A category's channels screen as a tap on the category starts it, with the window focus.
     */
    public static ActivityItems items(String id, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityItems.class)
                .putExtra("category_id", id).putExtra("category_name", name);
        return Robolectric.buildActivity(ActivityItems.class, intent).setup().windowFocusChanged(true).get();
    }

    /**
     * The search field of the screen's options menu.
     */
    public static SearchView search(BaseActivity activity) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return (SearchView) menu.findItem(R.id.action_search).getActionView();
    }

    public static MaterialDialog motd(FragmentActivity activity) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MotdDialogFragment");
        return fragment == null ? null : (MaterialDialog) fragment.getDialog();
    }

    /**
     * Shows a tab and returns its fragment once its list shows rows.
     */
    public static BaseRefreshFragment tab(MainActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(position);
        String tag = "android:switcher:" + R.id.pager + ":" + position;
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (BaseRefreshFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The titles of the rows that a list shows, laid out on a tall screen.
     */
    public static List<String> titles(RecyclerView list) {
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // Rows on their way out (item animations) have no adapter position.
        TreeMap<Integer, String> titles = new TreeMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (list.getChildAdapterPosition(child) != RecyclerView.NO_POSITION) {
                titles.put(list.getChildAdapterPosition(child), ((TextView) child.findViewById(R.id.title)).getText().toString());
            }
        }
        return new ArrayList<>(titles.values());
    }

    /**
     * The row that shows the title; the list must show it.
     */
    public static View row(RecyclerView list, String title) {
        List<String> titles = titles(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (list.getChildAdapterPosition(child) != RecyclerView.NO_POSITION
                    && ((TextView) child.findViewById(R.id.title)).getText().toString().equals(title)) {
                return child;
            }
        }
        throw new AssertionError(title + " not in " + titles);
    }
}
