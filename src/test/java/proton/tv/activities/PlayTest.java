/*
 * Follows a channel tap from a category screen to the player it opens, and checks what reaches the
 * player: data source, headers, options, title and the error paths. category launches the main
 * screen past its message of the day, opens the category's channel screen and waits for rows. play
 * taps a row, and started builds VideoPlayerActivity from the intent the screen started for a
 * result. Robolectric only records started activities and does not run them, which is why started
 * builds the player itself.
 */
package proton.tv.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import proton.tv.R;
import proton.tv.backend.Backend;
import proton.tv.config.AppConfig;
import proton.tv.fragments.BaseRefreshFragment;
import proton.tv.utils.Crypto;
import proton.tv.utils.parental.ParentalPinStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static proton.tv.Screens.items;
import static proton.tv.Screens.launch;
import static proton.tv.Screens.row;
import static proton.tv.Screens.titles;
import static proton.tv.Screens.waitFor;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    /**
     * The origin ends with "/", since the tests append paths such as "streams/world.m3u8" directly
     * to it.
     */
    private final String origin = System.getProperty("proton.api");

    @Test
    public void channelTapPlaysItsUrlWithItsHeaders() {
        VideoPlayerActivity player = play(category("news"), "World News");
        assertEquals(origin + "streams/world.m3u8", player.player.getDataSource().toString());
        Map<String, String> headers = player.player.getHeaders();
        assertEquals(origin, headers.get("Referer"));
        assertEquals("region=eu", headers.get("Cookie"));
        assertEquals("world", headers.get("X-Channel"));
        // A plain channel carries no token header.
        assertNull(headers.get("x-wnt"));
        assertEquals("ProtonPlayer/1.0", player.player.getOptions().get("user_agent"));
        assertEquals("World News", ((TextView) player.findViewById(R.id.player_title)).getText().toString());
        // Besides the setup, the player must actually reach the playing state.
        waitFor(() -> player.player.isPlaying());
    }

    @Test
    public void adultChannelIsRefusedWhileAPinIsSet() {
        ItemsScreen night = category("night");
        // Saving a PIN before the tap is what turns the block on for the adult channel.
        ParentalPinStore.savePin(night.activity, "1234");
        row(night.list, "Midnight Show").findViewById(R.id.lyt_parent).performClick();
        assertEquals("Blocked by parental control", ShadowToast.getTextOfLatestToast());
        // A refused channel must not start any activity.
        assertNull(shadowOf(night.activity).getNextStartedActivity());
    }

    @Test
    public void rtmpOptionsAndTokenHeadersReachThePlayer() throws Exception {
        ItemsScreen news = category("news");
        VideoPlayerActivity rtmp = play(news, "City News");
        // The RTMP address is split: the player gets the base URL, and the stream name goes into
        // the rtmp_playpath option.
        assertEquals("rtmp://localhost:1935/live", rtmp.player.getDataSource().toString());
        assertEquals("city", rtmp.player.getOptions().get("rtmp_playpath"));
        assertEquals("1", rtmp.player.getOptions().get("rtmp_live"));
        assertEquals(origin + "player.swf", rtmp.player.getOptions().get("rtmp_swfurl"));
        // Only rw_timeout is set, as a Long; the plain timeout option stays absent.
        assertNull(rtmp.player.getOptions().get("timeout"));
        assertEquals(30000000L, rtmp.player.getOptions().get("rw_timeout"));

        VideoPlayerActivity tokened = play(news, "Business Today");
        Map<String, String> headers = tokened.player.getHeaders();
        assertEquals(AppConfig.getConfig().key, headers.get("x-session-k"));
        // The token header decrypts with a Crypto built from the session id and the session key.
        String token = new Crypto(AppConfig.getConfig().sessionId, AppConfig.getConfig().key).decrypt(headers.get("x-wnt"));
        JsonObject payload = JsonParser.parseString(token).getAsJsonObject();
        // expires_in is in seconds, so it is compared with the current time divided by 1000 and
        // must lie ahead of it.
        assertTrue(token, Long.parseLong(payload.get("expires_in").getAsString()) > System.currentTimeMillis() / 1000);
        assertEquals(32, payload.get("signature").getAsString().length());

        // With a session that the server refuses, the token is empty.
        proton.tv.api.models.AppConfig config = AppConfig.getConfig();
        // The changed key is saved so the next play reads it; the server then refuses the session.
        config.key = "expired";
        AppConfig.saveConfig(config);
        // A refused session still sends the header, with an empty value.
        assertEquals("", play(news, "Business Today").player.getHeaders().get("x-wnt"));
    }

    @Test
    public void loaderHostChannelPlaysTheUrlTheParserFoundInItsPages() {
        ItemsScreen news = category("news");
        row(news.list, "Weather Live").findViewById(R.id.lyt_parent).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // As on a device, the dialog takes the window focus from the screen.
        ((ShadowViewRootImpl) Shadow.extract(news.activity.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(false);
        VideoPlayerActivity player = started(news);
        // The progress dialog must be closed once the player has been started.
        assertFalse(progress.isShowing());
        assertEquals(origin + "streams/weather.m3u8", player.player.getDataSource().toString());
        assertEquals("Weather Live", ((TextView) player.findViewById(R.id.player_title)).getText().toString());
        List<String> asked = new ArrayList<>();
        for (Backend.Request request : Backend.requests()) {
            asked.add(request.uri);
        }
        // The backend must have seen the loader redirect and both parsed pages, in any order among
        // the other requests.
        assertTrue(asked.toString(), asked.containsAll(java.util.Arrays.asList("/go/weather-1", "/pages/weather-1", "/pages/weather-2")));
    }

    @Test
    public void parserErrorsShowADialogOrAToast() {
        ItemsScreen sports = category("sports");
        row(sports.list, "Replays").findViewById(R.id.lyt_parent).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("No playable stream was found in http://localhost:" + origin.replaceAll(".*:(\\d+)/", "$1") + "/pages/replay?from=start&to=end",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // The list may refresh after the dialog, so the test waits for the row before tapping it.
        waitFor(() -> titles(sports.list).contains("Archive"));
        row(sports.list, "Archive").findViewById(R.id.lyt_parent).performClick();
        // This failure shows a toast and starts no player.
        waitFor(() -> "The page could not be read".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(sports.activity).getNextStartedActivity());
    }

    @Test
    public void playerErrorIsShownAndEndsThePlayerWithAResult() {
        VideoPlayerActivity player = play(category("sports"), "Off Air");
        // The player closes itself after the error, so the checks wait for it to finish.
        waitFor(player::isFinishing);
        assertEquals("This channel can't be played (error 1)", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(player).getResultCode());
        // The error code comes back in the result intent; the default of 0 means a missing extra
        // fails this check.
        assertEquals(1, shadowOf(player).getResultIntent().getIntExtra("error", 0));
    }

    /**
     * Pairs a channel screen with its list, so taps and later checks on started activities use the
     * same activity.
     */
    static class ItemsScreen {
        ActivityItems activity;
        RecyclerView list;
    }

    /**
     * A category's channels screen, as a tap on the category opens it, once it shows rows.
     */
    static ItemsScreen category(String id) {
        // Each call launches a fresh main screen and clears its message of the day first.
        launch();
        ItemsScreen screen = new ItemsScreen();
        // The id also serves as the shown category name.
        screen.activity = items(id, id);
        // The channels list sits in the fragment placed at android.R.id.content.
        screen.list = ((BaseRefreshFragment) screen.activity.getSupportFragmentManager().findFragmentById(android.R.id.content)).recyclerView;
        waitFor(() -> titles(screen.list).size() > 0);
        return screen;
    }

    /**
     * Taps the channel and starts the player that the tap asked for.
     */
    static VideoPlayerActivity play(ItemsScreen screen, String title) {
        row(screen.list, title).findViewById(R.id.lyt_parent).performClick();
        return started(screen);
    }

    /**
     * Starts the player that the screen asked for, as Android would.
     */
    static VideoPlayerActivity started(ItemsScreen screen) {
        // peek leaves the intent queued and get then removes it, so each call consumes exactly one
        // started player.
        waitFor(() -> shadowOf(screen.activity).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(screen.activity).getNextStartedActivityForResult().intent;
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs the player through create, start and resume before the checks.
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
    }
}
