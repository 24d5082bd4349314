package proton.tv.activities;

import android.support.v4.app.DialogFragment;
import android.support.design.widget.TabLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import proton.tv.R;
import proton.tv.fragments.CategoriesFragment;

import static org.junit.Assert.assertEquals;
import static proton.tv.Screens.titles;
import static proton.tv.Screens.waitFor;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTheMotdThenTheServersCategories() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("MotdDialogFragment") != null);
        MaterialDialog motd = (MaterialDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("MotdDialogFragment")).getDialog();
        assertEquals("Welcome", motd.getTitleView().getText().toString());
        motd.getActionButton(DialogAction.POSITIVE).performClick();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("Top", tabs.getTabAt(1).getText());
        CategoriesFragment categories = (CategoriesFragment) activity.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> titles(categories.recyclerView).size() == 3);
        assertEquals(Arrays.asList("News", "Sports", "Late Night"), titles(categories.recyclerView));
    }
}
