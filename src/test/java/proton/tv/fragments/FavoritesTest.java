/*
 * Checks favorites against Backend and DatabaseHandler: liking with the heart checkbox, unliking
 * with a long press, listing and searching the favorites tab, and what a tap on a favorite does. A
 * tapped favorite is looked up on the backend by id. An id the backend lacks shows an error
 * dialog, and an adult favorite is refused while a PIN is set.
 */
package proton.tv.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.CheckBox;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;

import proton.tv.R;
import proton.tv.activities.MainActivity;
import proton.tv.activities.VideoPlayerActivity;
import proton.tv.api.models.catalog.ChannelInfo;
import proton.tv.utils.DatabaseHandler;
import proton.tv.utils.parental.ParentalPinStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static proton.tv.Screens.launch;
import static proton.tv.Screens.row;
import static proton.tv.Screens.search;
import static proton.tv.Screens.tab;
import static proton.tv.Screens.titles;
import static proton.tv.Screens.waitFor;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Test
    public void heartTapLikesAndLongPressUnlikesWithDatabaseAndCheckboxAgreeing() {
        MainActivity activity = launch();
        RecyclerView tops = tab(activity, 1).recyclerView;
        waitFor(() -> titles(tops).contains("World News"));
        DatabaseHandler database = new DatabaseHandler(activity);
        // The heart starts unchecked for a channel not yet liked.
        assertEquals(View.VISIBLE, heart(tops, "World News").getVisibility());
        assertFalse(heart(tops, "World News").isChecked());

        CheckBox heart = heart(tops, "World News");
        View box = row(tops, "World News").findViewById(R.id.lyt_parent);
        // One tap must check the heart, tag the row "like" and store the channel under its id
        // "world".
        heart.performClick();
        assertTrue(heart.isChecked());
        assertEquals("like", box.getTag());
        assertTrue(database.isFavorite("world"));

        row(tops, "World News").findViewById(R.id.lyt_parent).performLongClick();
        // The heart is looked up again on each check, because the row may be rebound after the
        // long press.
        waitFor(() -> !heart(tops, "World News").isChecked());
        assertFalse(database.isFavorite("world"));
    }

    @Test
    public void favoritesTabListsLikedChannelsSearchesThemAndATapPlaysTheServersChannel() {
        MainActivity activity = launch();
        RecyclerView tops = tab(activity, 1).recyclerView;
        waitFor(() -> titles(tops).contains("Football"));
        heart(tops, "World News").performClick();
        heart(tops, "Football").performClick();
        RecyclerView favorites = tab(activity, 2).recyclerView;
        // Favorites are listed in the order they were liked.
        waitFor(() -> titles(favorites).equals(Arrays.asList("World News", "Football")));

        SearchView search = search(activity);
        search.setQuery("foot", true);
        waitFor(() -> titles(favorites).equals(Arrays.asList("Football")));

        row(favorites, "Football").findViewById(R.id.lyt_parent).performClick();
        // Playback starts after a backend round trip, so the test waits for an intent before
        // taking it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        HashMap<?, ?> options = (HashMap<?, ?>) player.getSerializableExtra("RPlayerOPTS");
        // The URL and headers come from the channel the backend serves, under its origin.
        assertEquals(System.getProperty("proton.api") + "streams/football.m3u8", options.get("prp_url"));
        HashMap<?, ?> loader = (HashMap<?, ?>) player.getSerializableExtra("RLoaderOPTS");
        assertEquals("X-Channel: football", loader.get("headers"));
    }

    @Test
    public void aFavoriteTheServerLostShowsTheErrorDialogAndAnAdultOneIsRefusedWithAPin() {
        // Sets up the database manager with the application before any activity exists, so
        // favorites can be written ahead of launch.
        DatabaseHandler.DatabaseManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        DatabaseHandler database = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // This id is not among Backend's channels, so /api/channels/retired answers 404 when
        // tapped.
        database.addFavorite(channel("retired", "Retired Channel", false));
        database.addFavorite(channel("midnight", "Midnight Show", true));
        MainActivity activity = launch();
        RecyclerView favorites = tab(activity, 2).recyclerView;
        waitFor(() -> titles(favorites).size() == 2);

        // The lookup failure must end in the error dialog and start no player.
        row(favorites, "Retired Channel").findViewById(R.id.lyt_parent).performClick();
        waitFor(() -> dialogShown("Could not load the channel"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        ParentalPinStore.savePin(activity, "1234");
        // The adult favorite is refused with a toast while the PIN is set.
        row(favorites, "Midnight Show").findViewById(R.id.lyt_parent).performClick();
        assertEquals("Blocked by parental control", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds a favorite directly. Its URL points at a localhost path that Backend does not serve.
     */
    private static ChannelInfo channel(String id, String name, boolean adults) {
        ChannelInfo channel = new ChannelInfo();
        channel.id = id;
        channel.name = name;
        channel.url = "http://localhost/" + id;
        channel.adults = adults;
        return channel;
    }

    /**
     * True when a showing MaterialDialog has exactly this title.
     */
    public static boolean dialogShown(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof MaterialDialog
                    && ((MaterialDialog) dialog).getTitleView().getText().toString().equals(title)) {
                return true;
            }
        }
        return false;
    }

    private static CheckBox heart(RecyclerView list, String title) {
        return row(list, title).findViewById(R.id.btn_favorite);
    }
}
