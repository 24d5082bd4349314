/*
 * Checks where a tapped channel is sent when cast targets exist: a connected Chromecast session, a
 * smart TV found by discovery, or both. Each test opens a category through PlayTest.category, taps
 * a row, and reads the media the receiver recorded. Transcoded casts need the app to bind to and
 * start CastTranscodeService. For these, the test registers a built service for the bind and
 * delivers the queued start intent itself. It then fetches the relay URL and inspects the last
 * backend request.
 */
package proton.tv.activities;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import proton.tv.R;
import proton.tv.backend.Backend;
import proton.tv.config.AppConfig;
import proton.tv.data.network.cast.CastManager;
import proton.tv.data.network.cast.services.CastTranscodeService;
import proton.tv.utils.Crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static proton.tv.Screens.row;
import static proton.tv.Screens.titles;
import static proton.tv.Screens.waitFor;
import static proton.tv.activities.PlayTest.category;

@RunWith(RobolectricTestRunner.class)
public class CastTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String origin = System.getProperty("proton.api");

    /**
     * DiscoveryManager is a shared instance, so a device found in one test would otherwise still
     * be listed in the next test's chooser.
     */
    @After
    public void forgetDevices() {
        CastManager.disconnect(app);
        DiscoveryManager.getInstance().getCompatibleDevices().clear();
    }

    @Test
    public void chromecastGetsTheSignedUrlAndMetadata() throws Exception {
        PlayTest.ItemsScreen news = category("news");
        // The session is connected before the tap, so the tap picks the Chromecast and its remote
        // client holds the media it was sent.
        RemoteMediaClient chromecast = CastContext.getSharedInstance(app).getSessionManager().connectDevice().getRemoteMediaClient();
        row(news.list, "Business Today").findViewById(R.id.lyt_parent).performClick();
        waitFor(() -> chromecast.getMediaInfo() != null);

        String url = "http://tokens.localhost:" + origin.replaceAll(".*:(\\d+)/", "$1") + "/streams/business.m3u8";
        String contentId = chromecast.getMediaInfo().getContentId();
        // The content id has the shape prefix + "@V2@" + encrypted text + "/source.m3u8"; the
        // message shows the actual id if the shape differs.
        assertTrue(contentId, contentId.startsWith(url + "@V2@") && contentId.endsWith("/source.m3u8"));
        // Cuts out the encrypted text between the "@V2@" marker and the "/source.m3u8" suffix.
        String secret = contentId.substring((url + "@V2@").length(), contentId.length() - "/source.m3u8".length());
        // The decrypted text must parse as a JSON object whose fields b and c carry the saved user
        // id and session id.
        JsonObject signed = JsonParser.parseString(new Crypto("YOUR_16_CHAR_KEY", "YOUR_16_CHAR_IV_").decrypt(secret)).getAsJsonObject();
        assertEquals(AppConfig.getConfig().userId, signed.get("b").getAsString());
        assertEquals(AppConfig.getConfig().sessionId, signed.get("c").getAsString());
        MediaMetadata metadata = chromecast.getMediaInfo().getMetadata();
        assertEquals("Business Today", metadata.getString(MediaMetadata.KEY_SUBTITLE));
        // The channel thumbnail must be the first image in the cast metadata.
        assertEquals(origin + "thumbs/business.png", metadata.getImages().get(0).getUrl().toString());
    }

    @Test
    public void transcodedChromecastCastGoesThroughTheRelay() throws Exception {
        PlayTest.ItemsScreen sports = category("sports");
        RemoteMediaClient chromecast = CastContext.getSharedInstance(app).getSessionManager().connectDevice().getRemoteMediaClient();
        // The binder is registered before the tap so that a bind the app makes during the tap gets
        // this service instance.
        CastTranscodeService service = bindableService();
        row(sports.list, "Football").findViewById(R.id.lyt_parent).performClick();
        // The Chromecast path must ask the service for matroska, which the relay then serves under
        // a .mkv URL.
        startService(service, "matroska");
        waitFor(() -> chromecast.getMediaInfo() != null);

        assertRelays(chromecast.getMediaInfo().getContentId(), ".mkv", "football");
    }

    @Test
    public void smartTvGetsTheStreamDirectlyOrThroughTheRelay() throws Exception {
        ConnectableDevice tv = new ConnectableDevice("tv.local", "Living room");
        DiscoveryManager.getInstance().deviceFound(tv);
        PlayTest.ItemsScreen news = category("news");
        row(news.list, "World News").findViewById(R.id.lyt_parent).performClick();
        // getPlayedMedia grows by one per play, so waiting for size 1 waits for the first cast.
        waitFor(() -> tv.getPlayedMedia().size() == 1);
        com.connectsdk.core.MediaInfo direct = tv.getPlayedMedia().get(0);
        // A stream the TV can take is sent as the origin URL itself, labelled as HLS, with the app
        // name as title and the channel name as description.
        assertEquals(origin + "streams/world.m3u8", direct.getUrl());
        assertEquals("application/x-mpegURL", direct.getMimeType());
        assertEquals("Proton TV", direct.getTitle());
        assertEquals("World News", direct.getDescription());
        assertEquals(origin + "thumbs/world.png", direct.getIcon());

        // The TV found above is still known here, so the second play lands at index 1.
        PlayTest.ItemsScreen sports = category("sports");
        CastTranscodeService service = bindableService();
        row(sports.list, "Football").findViewById(R.id.lyt_parent).performClick();
        // For the smart TV the service is asked for mpegts, giving a .ts relay URL and the
        // video/mp2t type.
        startService(service, "mpegts");
        waitFor(() -> tv.getPlayedMedia().size() == 2);
        assertEquals("video/mp2t", tv.getPlayedMedia().get(1).getMimeType());
        assertRelays(tv.getPlayedMedia().get(1).getUrl(), ".ts", "football");
    }

    @Test
    public void sourceChooserListsOnlySourcesWhoseTargetIsAvailable() {
        ConnectableDevice tv = new ConnectableDevice("tv.local", "Living room");
        DiscoveryManager.getInstance().deviceFound(tv);
        PlayTest.ItemsScreen news = category("news");
        waitFor(() -> titles(news.list).contains("Evening News"));
        row(news.list, "Evening News").findViewById(R.id.lyt_parent).performClick();
        // For this channel the tap opens a chooser dialog instead of casting straight away.
        MaterialDialog chooser = (MaterialDialog) ShadowDialog.getLatestDialog();
        // With no Chromecast session yet, only the transcoded TV and the phone are offered.
        assertEquals(Arrays.asList("Smart TV (transcoded)", "Phone"), titles(chooser.getRecyclerView()));
        row(chooser.getRecyclerView(), "Phone").performClick();
        waitFor(() -> tv.getPlayedMedia().size() == 1);
        assertEquals(origin + "streams/evening.m3u8", tv.getPlayedMedia().get(0).getUrl());

        // Connecting a session adds Chromecast at the top of the same chooser on the next tap.
        CastContext.getSharedInstance(app).getSessionManager().connectDevice();
        row(news.list, "Evening News").findViewById(R.id.lyt_parent).performClick();
        chooser = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Chromecast", "Smart TV (transcoded)", "Phone"), titles(chooser.getRecyclerView()));
    }

    /**
     * The service that Android would bind the app to.
     */
    private CastTranscodeService bindableService() {
        CastTranscodeService service = Robolectric.buildService(CastTranscodeService.class).create().get();
        // Robolectric answers bindService for this component with the service's own binder, so no
        // real Android service binding is involved.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CastTranscodeService.class), service.onBind(null));
        return service;
    }

    /**
     * Delivers the start that the app asked for to the service, as Android would.
     */
    private void startService(CastTranscodeService service, String format) {
        // Takes the start request off Robolectric's queue; if the app queued none, the next line
        // fails on a null intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CastTranscodeService.class.getName(), started.getComponent().getClassName());
        assertEquals(format, started.getStringExtra("format"));
        // Flags 0 and start id 1 stand for a first, plain start.
        service.onStartCommand(started, 0, 1);
    }

    private void assertRelays(String relayed, String extension, String stream) throws Exception {
        // The relay listens on the loopback address, and its URL ends with the extension chosen
        // for the format.
        assertTrue(relayed, relayed.startsWith("http://127.0.0.1:") && relayed.endsWith(extension));
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(relayed).build()).execute()) {
            // The body is the relayed playlist; for "football" its single segment line reads
            // "football.m3u8-0.ts".
            assertEquals("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\n" + stream + ".m3u8-0.ts\n", response.body().string());
        }
        // The newest backend request must be the relay fetching the source stream with the
        // channel's X-Channel header.
        Backend.Request source = Backend.requests().get(Backend.requests().size() - 1);
        assertEquals("/streams/" + stream + ".m3u8", source.uri);
        assertEquals(stream, source.headers.getFirst("X-Channel"));
    }
}
