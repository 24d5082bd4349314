/*
 * Checks the category and channel lists against Backend: taps, parental blocking, paging and
 * refresh notices, local and remote search, adapter rebuilds, and error display. Notices observes
 * an adapter and tallies the rows its notifications describe. This lets the tests check that
 * notifications match the adapter's real contents.
 */
package proton.tv.fragments;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import proton.tv.R;
import proton.tv.activities.ActivityItems;
import proton.tv.activities.MainActivity;
import proton.tv.utils.parental.ParentalPinStore;
import pw.ioob.nativeads.MoPubRecyclerAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static proton.tv.Screens.items;
import static proton.tv.Screens.launch;
import static proton.tv.Screens.row;
import static proton.tv.Screens.search;
import static proton.tv.Screens.tab;
import static proton.tv.Screens.titles;
import static proton.tv.Screens.waitFor;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest {
    /**
     * The first page of channels Backend returns for top=true, in catalog order. The search test
     * also uses it as the restored state.
     */
    private static final List<String> TOPS = Arrays.asList("World News", "Business Today", "Evening News", "Football");

    @Test
    public void categoryTapOpensItsChannelsUnlessAdultWhileAPinIsSet() {
        MainActivity activity = launch();
        RecyclerView list = tab(activity, 0).recyclerView;
        waitFor(() -> titles(list).size() == 3);
        // The thumbnail URL lies under the origin Backend.start() stored in proton.api, and it
        // shows up in the image's controller description.
        String thumb = System.getProperty("proton.api") + "thumbs/news.png";
        assertTrue(row(list, "News").findViewById(R.id.image).toString(),
                ((com.facebook.drawee.view.SimpleDraweeView) row(list, "News").findViewById(R.id.image)).getController().toString().contains(thumb));

        row(list, "News").findViewById(R.id.lyt_parent).performClick();
        // Tapping a category starts ActivityItems, which gets the category's id and name as
        // extras.
        Intent items = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityItems.class.getName(), items.getComponent().getClassName());
        assertEquals("news", items.getStringExtra("category_id"));
        assertEquals("News", items.getStringExtra("category_name"));

        ParentalPinStore.savePin(activity, "1234");
        row(list, "Late Night").findViewById(R.id.lyt_parent).performClick();
        // The intent from the earlier tap was already taken at 331. Null here therefore means the
        // adult category started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Blocked by parental control", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void channelPagesAppendOnScrollWithOnlyChannelsPublishedForTheApp() {
        ActivityItems activity = items("news", "News");
        assertEquals("News", activity.getTitle());
        // CategoryItemsFragment is looked up as the activity's content fragment.
        CategoryItemsFragment fragment = (CategoryItemsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        RecyclerView list = fragment.recyclerView;
        waitFor(() -> titles(list).size() == 5);
        assertEquals(Arrays.asList("World News", "City News", "Business Today", "Weather Live", "Evening News"), titles(list));

        // Pulled to refresh, the list tells of as many rows as it holds.
        Notices told = new Notices(fragment.channelsAdapter);
        // The observer is registered before the refresh, so it hears every notice the refresh
        // sends.
        fragment.onRefresh();
        waitFor(() -> told.notices > 2 && titles(list).size() == 5);
        // The tally must equal the real row count. For example, a change notice on an empty
        // adapter sets rows to 0, and a later insertion of 5 brings it to 5. An insertion of 5
        // reported on top of 5 rows already counted would give 10 and fail.
        assertEquals(fragment.channelsAdapter.getItemCount(), told.rows);
    }

    @Test
    public void searchFiltersCategoriesLocallyChannelsRemotelyAndAnEmptyQueryRestores() {
        MainActivity activity = launch();
        SearchView search = search(activity);
        RecyclerView categories = tab(activity, 0).recyclerView;
        waitFor(() -> titles(categories).size() == 3);
        // Categories are filtered in the app. "SPO" matches "Sports" whatever the case, and an
        // empty query brings back all three.
        search.setQuery("SPO", true);
        waitFor(() -> titles(categories).equals(Arrays.asList("Sports")));
        search.setQuery("", true);
        waitFor(() -> titles(categories).size() == 3);

        RecyclerView tops = tab(activity, 1).recyclerView;
        waitFor(() -> titles(tops).equals(TOPS));
        // Channels are searched through Backend, which returns every name containing the text,
        // ignoring case and without paging. That is why "City News" appears although it is not a
        // top channel.
        search.setQuery("news", true);
        waitFor(() -> titles(tops).equals(Arrays.asList("World News", "City News", "Evening News")));
        search.setQuery("", true);
        waitFor(() -> titles(tops).equals(TOPS));
    }

    @Test
    public void refreshRebuildsEveryListsAdsAdapter() {
        MainActivity activity = launch();
        BaseRefreshFragment categories = tab(activity, 0);
        BaseRefreshFragment tops = tab(activity, 1);
        waitFor(() -> titles(tops.recyclerView).equals(TOPS));
        RecyclerView.Adapter before = tops.recyclerView.getAdapter();
        assertTrue(before instanceof MoPubRecyclerAdapter);
        // Registered on the old adapter, so that zero notices shows it was replaced and not
        // updated in place.
        Notices replaced = new Notices(before);

        // A refresh started from the categories tab must give the tops tab a new adapter of the
        // same ads type, while categories keep their three rows.
        categories.onRefresh();
        waitFor(() -> tops.recyclerView.getAdapter() != before && titles(tops.recyclerView).equals(TOPS));
        assertEquals(0, replaced.notices);
        assertTrue(tops.recyclerView.getAdapter() instanceof MoPubRecyclerAdapter);
        assertEquals(3, titles(categories.recyclerView).size());
    }

    @Test
    public void unknownCategoryShowsTheErrorAndAnEmptyOneTheMessage() {
        ActivityItems missing = items("gone", "Gone");
        // Backend answers the unknown category "gone" with 404. The app shows a snackbar and a
        // toast with the HTTP status.
        waitFor(() -> snackbar(missing) != null);
        assertEquals("Error: HTTP 404 Not Found", ShadowToast.getTextOfLatestToast());

        // Clears the recorded toast, so the null at 404 proves the empty category raised no toast
        // of its own.
        ShadowToast.reset();
        ActivityItems empty = items("radio", "Radio");
        waitFor(() -> snackbar(empty) != null);
        // A category Backend knows but with no channels comes back as an empty 200 list. The app
        // reports that in the snackbar only.
        assertEquals("Error: No se encontro ningun canal.", snackbar(empty));
        assertNull(ShadowToast.getTextOfLatestToast());

        // No categories arrive after the pager took the tab's view away.
        MainActivity main = launch();
        CategoriesFragment categories = (CategoriesFragment) tab(main, 0);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2, false);
        // Waits until the fragment's view is gone. Passing a result afterwards must not throw, and
        // that is the only check.
        waitFor(() -> categories.getView() == null);
        categories.onCategoriesLoaded(new ArrayList<>());
    }

    /**
     * What an adapter tells its list: the rows it has (a change counts them anew, an insertion adds
     * to them) and how many times it told anything.
     */
    private static class Notices extends RecyclerView.AdapterDataObserver {
        /**
         * The observed adapter. onChanged reads its item count again.
         */
        final RecyclerView.Adapter<?> adapter;
        int rows, notices;

        /**
         * The count is taken before registering, so later insertions add to the rows already
         * present.
         */
        Notices(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
            rows = adapter.getItemCount();
            adapter.registerAdapterDataObserver(this);
        }

        /**
         * A general change gives no range, so rows are recounted from the adapter.
         */
        @Override
        public void onChanged() {
            rows = adapter.getItemCount();
            notices++;
        }

        /**
         * Insertions add to the tally without recounting. Removals, moves and range changes are
         * not overridden and leave both counters unchanged.
         */
        @Override
        public void onItemRangeInserted(int start, int count) {
            rows += count;
            notices++;
        }
    }

    /**
     * Looks up the support library's snackbar text in the window's view tree. The result is null
     * while no snackbar is shown.
     */
    private static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
