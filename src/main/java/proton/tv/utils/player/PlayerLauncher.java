/*
 * Starts playback of a catalog channel locally, on a Google Cast receiver or on a Connect SDK
 * device. playVideoItem checks the parental PIN and packs the channel into two string maps:
 * options for the player and proxyOptions for the loader. If any cast target is reachable, the
 * user first picks a source in a dialog. openVideoUrl then sends whitelisted hosts to RLoaderTask;
 * otherwise playOnCastOrLocal picks the target. When transcoding is requested for a cast target,
 * CastTranscodeService is started and bound, and a ServiceConnection subclass casts the URL that
 * the service resolves, then unbinds.
 */
package proton.tv.utils.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

import proton.tv.R;
import proton.tv.activities.BaseActivity;
import proton.tv.activities.VideoPlayerActivity;
import proton.tv.api.models.catalog.ChannelInfo;
import proton.tv.api.models.catalog.SourceOption;
import proton.tv.config.AppConfig;
import proton.tv.adapters.SourceListAdapter;
import proton.tv.data.loader.HostWhitelist;
import proton.tv.data.loader.LoginRequest;
import proton.tv.data.loader.RLoaderTask;
import proton.tv.data.network.HttpClient;
import proton.tv.data.network.cast.CastManager;
import proton.tv.data.network.cast.connect.ConnectSdkManager;
import proton.tv.data.network.cast.media.MediaIdHelper;
import proton.tv.data.network.cast.services.CastDevice;
import proton.tv.data.network.cast.services.CastService;
import proton.tv.data.network.cast.services.CastTranscodeService;
import proton.tv.data.token.TokenGenerator;
import proton.tv.utils.ContentUtils;
import proton.tv.utils.ErrorNotifier;
import proton.tv.utils.Crypto;
import proton.tv.utils.parental.ParentalPinStore;

public class PlayerLauncher {

    /**
     * Only builds a LoginRequest from the channel data and calls login(); any download work
     * happens from there.
     */
    public static void startDownload(FragmentActivity activity, String url, String channelId, String channelName, String thumbUrl) {
        LoginRequest req = new LoginRequest(activity, channelId, channelName, url, thumbUrl);
        req.login();
    }

    /**
     * Routes by the host of options' "prp_url". If the URL does not parse, host stays null and
     * playback goes through playOnCastOrLocal rather than the loader task.
     */
    public static void openVideoUrl(BaseActivity activity, HashMap<String, String> options, HashMap<String, String> proxyOptions) {
        String host = null;
        try {
            URI uri = new URI(getParam(options, "prp_url"));
            host = uri.getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (host != null && HostWhitelist.getInstance().isWhitelisted(host)) {
            (new RLoaderTask(activity, getParam(options, "prp_name"), getParam(options, "prp_thumb"), proxyOptions)).execute();
        } else {
            // proxyOptions travels along unchanged so the local player can still use the referer,
            // user agent, cookies and headers.
            playOnCastOrLocal(activity, options, proxyOptions);
        }
    }

    /**
     * Null-tolerant lookup: a null map returns null instead of throwing, so callers can pass a
     * missing options map.
     */
    private static String getParam(HashMap<String, String> options, String key) {
        if (options == null) {
            return null;
        }
        return options.get(key);
    }

    public static void playVideoItem(BaseActivity context, ChannelInfo info) {

        // Adult channels are refused outright while a parental PIN is set; the toast is the only
        // feedback and nothing is played.
        if (ParentalPinStore.isPinSet(context) && info.adults) {
            Toast.makeText(context, R.string.category_parental, Toast.LENGTH_LONG).show();
            return;
        }

        // Both maps are mutable and shared with later steps: showSourceChooser overwrites their
        // URL and transcode entries in place when a source is picked.
        HashMap<String, String> proxyOptions = new HashMap<>();
        HashMap<String, String> options = new HashMap<>();
        proxyOptions.put("url", ContentUtils.decode(info.url));
        proxyOptions.put("referer", info.referer);
        proxyOptions.put("user_agent", info.useragent);
        proxyOptions.put("cookies", info.cookies);
        proxyOptions.put("headers", info.headers);

        options.put("prp_id", info.id);
        options.put("prp_cid", info.category);
        options.put("prp_url", ContentUtils.decode(info.url));
        options.put("prp_name", ContentUtils.decode(info.name));
        options.put("prp_thumb", ContentUtils.decode(info.thumb));

        // Flags are stored as "true"/"false" strings because the maps carry only strings;
        // castToChromecast and castViaConnectSdk turn them back with Boolean.parseBoolean.
        options.put("prp_transcode_cast", String.valueOf(info.transcodeCast));
        options.put("prp_transcode_smart", String.valueOf(info.transcodeSmart));
        proxyOptions.put("prp_transcode_cast", String.valueOf(info.transcodeCast));
        proxyOptions.put("prp_transcode_smart", String.valueOf(info.transcodeSmart));

        // The chooser is shown only when some cast target is reachable; otherwise the channel's
        // own URL plays directly.
        if (isCastAvailable()) {
            showSourceChooser(context, options, proxyOptions, info.castUrls);
        } else {
            openVideoUrl(context, options, proxyOptions);
        }
    }

    public static void showSourceChooser(BaseActivity context, HashMap<String, String> options, HashMap<String, String> proxyOptions, ArrayList<SourceOption> sources) {
        // With no alternative sources there is nothing to choose, so the main URL is played
        // immediately and no dialog appears.
        if (sources == null || sources.size() <= 0) {
            openVideoUrl(context, options, proxyOptions);
            return;
        }

        ArrayList<SourceOption> reachableSources = new ArrayList<>();

        // Keep only the sources whose target device is currently reachable
        for (SourceOption source : sources) {
            // A source with no type is not tied to any device, so it is always offered.
            if (source.type == null) {
                reachableSources.add(source);
                continue;
            }
            boolean add = false;

            // Type matching ignores surrounding whitespace, so " cast " counts as "cast". Unknown
            // types are kept like untyped ones.
            switch(source.type.trim()) {
                case "cast":
                    if (CastManager.isAvailable()) {
                        add = true;
                    }
                    break;
                case "smartv":
                    if (ConnectSdkManager.isAvailable()) {
                        add = true;
                    }
                    break;
                default:
                    add = true;
                    break;
            }
            if (add) {
                reachableSources.add(source);
            }
        }

        RecyclerView view = new RecyclerView(context);
        SourceListAdapter adapter = new SourceListAdapter(context, view);

        adapter.setItems(SourceListAdapter.toItems(reachableSources));

        // The positive button is labelled cancel and carries no callback, so pressing it only
        // closes the dialog without playing anything.
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(context.getString(R.string.cast_urls_dialog_title))
                .content(context.getString(R.string.cast_urls_dialog_content))
                .adapter(adapter, new LinearLayoutManager(context))
                .positiveText(R.string.cancel)
                .build();

        dialog.show();

        // A pick replaces the URL in both maps and sets both transcode flags from the one source
        // value. Playback then runs through openVideoUrl as for the main URL, and the dialog
        // closes.
        adapter.setListener(source -> {
            proxyOptions.put("url", ContentUtils.decode(source.url));
            options.put("prp_url", ContentUtils.decode(source.url));
            options.put("prp_transcode_cast", String.valueOf(source.transcode));
            options.put("prp_transcode_smart", String.valueOf(source.transcode));
            proxyOptions.put("prp_transcode_cast", String.valueOf(source.transcode));
            proxyOptions.put("prp_transcode_smart", String.valueOf(source.transcode));
            openVideoUrl(context, options, proxyOptions);
            dialog.dismiss();
        });
    }

    public static boolean isCastAvailable() {
        // True if either a Google Cast session or a Connect SDK device is available; used both to
        // decide on the chooser and, per target, in playOnCastOrLocal.
        return CastManager.isAvailable() || ConnectSdkManager.isAvailable();
    }

    public static void playOnCastOrLocal(BaseActivity context, HashMap<String, String> options, HashMap<String, String> proxyOptions) {
        // Google Cast wins over Connect SDK when both are available. Only the raw "headers" string
        // of proxyOptions is passed on to a cast target.
        if (CastManager.isAvailable()) {
            castToChromecast(context, options, getParam(proxyOptions, "headers"));
        } else if (ConnectSdkManager.isAvailable()) {
            castViaConnectSdk(context, options, getParam(proxyOptions, "headers"));
        } else {
            playLocally(context, options, proxyOptions);
        }
    }

    /**
     * Hands both maps to VideoPlayerActivity as extras under "RPlayerOPTS" and "RLoaderOPTS".
     * Request code 2001 lets the calling activity recognise the result.
     */
    private static void playLocally(BaseActivity context, HashMap<String, String> options, HashMap<String, String> proxyOptions) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("RPlayerOPTS", options);
        intent.putExtra("RLoaderOPTS", proxyOptions);
        context.startActivityForResult(intent, 2001);
    }

    // Appends an encrypted access token to URLs of hosts that require it
    private static String signUrl(String url, boolean isDlna) {
        // URLs that are null or rejected by the token whitelist come back unchanged. This
        // whitelist is a different class from the loader one and is given the whole URL.
        if (url == null || !proton.tv.data.token.HostWhitelist.getInstance().isWhitelisted(url)) {
            return url;
        }

        // The token payload is a JSON object with three short keys: a token for this URL, plus the
        // user and session ids from AppConfig. It is Gson-serialised and then encrypted.
        JsonObject signOpts = new JsonObject();
        signOpts.addProperty("a", TokenGenerator.generateToken(url));
        signOpts.addProperty("b", AppConfig.getConfig().userId);
        signOpts.addProperty("c", AppConfig.getConfig().sessionId);

        String secret = null;

        try {
            secret = new Crypto("YOUR_16_CHAR_KEY", "YOUR_16_CHAR_IV_").encrypt((new Gson()).toJson(signOpts));
        } catch (Exception e) {
            e.printStackTrace();
            secret = e.getMessage();
        }

        if (url.contains("http://") || url.contains("https://")) {
            return url + "@V2@" + secret + "/source" + url.substring(url.lastIndexOf("."));
        } else {
            return url;
        }
    }

    /**
     * Always describes the stream as buffered "video/mp4", whatever the URL actually serves.
     */
    private static MediaInfo buildCastMediaInfo(Context context, String url, MediaMetadata metadata) {
        MediaInfo.Builder builder = new MediaInfo.Builder(url);
        builder.setContentType("video/mp4");
        builder.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED);
        builder.setMetadata(metadata);
        return builder.build();
    }

    private static MediaMetadata buildCastMetadata(Context context, String name, String imageUrl) {
        // The app name is the title and the channel name the subtitle, so the receiver shows both.
        // The image is added only when a thumbnail URL exists.
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC);

        if (imageUrl != null) {
            Uri uri = Uri.parse(imageUrl);
            metadata.addImage(new WebImage(uri));
            metadata.addImage(new WebImage(uri));
        }

        metadata.putString(MediaMetadata.KEY_TITLE, context.getString(R.string.app_name));
        metadata.putString(MediaMetadata.KEY_SUBTITLE, name);
        metadata.putString(MediaMetadata.KEY_STUDIO, "");
        return metadata;
    }

    private static com.connectsdk.core.MediaInfo buildConnectMediaInfo(Context context, String name, String imageUrl, String url) {
        // The MIME type is derived from the URL by MediaIdHelper. Only http(s)-style thumbnails
        // become the icon; other schemes are dropped.
        String mimeType = MediaIdHelper.getMimeType(url);
        com.connectsdk.core.MediaInfo.Builder builder = new com.connectsdk.core.MediaInfo.Builder(url, mimeType)
                .setDescription(name)
                .setTitle(context.getString(R.string.app_name));

        if (imageUrl != null && imageUrl.startsWith("http")) {
            builder.setIcon(imageUrl);
        }

        return builder.build();
    }

    private static void castToChromecast(Context context, HashMap<String, String> options, String headers) {

        // The URL is signed before either branch, so the transcoding service receives the signed
        // form too.
        String url = signUrl(options.get("prp_url"), false);
        // A missing "prp_transcode_cast" entry parses as false, so by default the stream is cast
        // directly.
        boolean transcode = Boolean.parseBoolean(getParam(options, "prp_transcode_cast"));

        if (!transcode) {
            // Direct cast: the stop callback disconnects the cast session.
            CastManager.castMedia(context,
                    buildCastMediaInfo(context, url,
                            buildCastMetadata(context, getParam(options, "prp_name"),
                            getParam(options, "prp_thumb"))),
                    () -> stopCastSession(context));
        } else {
            Intent intent = new Intent(context, CastTranscodeService.class);
            intent.putExtra("sourceUrl", url);
            intent.putExtra("headers", HttpClient.parseHeaders(headers));
            // Chromecast transcoding asks the service for "matroska" output; the Connect SDK path
            // asks for "mpegts".
            intent.putExtra("format", "matroska");
            ServiceConnection connection = new ChromecastConnection((BaseActivity) context,
                    url, getParam(options, "prp_name"), getParam(options, "prp_thumb"));
            // Starting before binding keeps the service running after ChromecastConnection
            // unbinds. BIND_AUTO_CREATE creates it if the start has not yet taken effect.
            context.startService(intent);
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    private static void stopCastSession(Context context) {
        CastManager.disconnect(context);
    }

    private static void castViaConnectSdk(Context context, HashMap<String, String> options, String headers) {

        String url = signUrl(options.get("prp_url"), true);
        boolean transcode = Boolean.parseBoolean(getParam(options, "prp_transcode_smart"));

        // Direct Connect SDK cast: a false return from connectAndCast means no device took the
        // media, and the user gets the unavailable message.
        if (!transcode) {
            if (!ConnectSdkManager.connectAndCast(context,
                    buildConnectMediaInfo(context, getParam(options, "prp_name"),
                            getParam(options, "prp_thumb"), url))) {
                ErrorNotifier.show(context, ConnectSdkManager.getUnavailableMessage(context));
            }
            return;
        }

        // Transcoding asked for: hand the stream to the transcoding service
        Intent intent = new Intent(context, CastTranscodeService.class);
        // Same start-then-bind pattern as the Chromecast path; DlnaConnection does the cast once
        // the binder arrives.
        intent.putExtra("sourceUrl", url);
        intent.putExtra("headers", HttpClient.parseHeaders(headers));
        intent.putExtra("format", "mpegts");
        ServiceConnection connection = new DlnaConnection((BaseActivity) context,
                url, getParam(options, "prp_name"), getParam(options, "prp_thumb"));
        context.startService(intent);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    private static void castWithChromecastService(IBinder binder, BaseActivity context,
                                                  String url, String name, String imageUrl) throws Exception {

        // The order matters: connect, then select the device, then ask the service for the URL to
        // cast, which is resolveUrl's result rather than the source URL. Any failure propagates to
        // ChromecastConnection.
        CastService service = CastService.CastServiceStub.asInterface(binder);
        service.connect();
        service.selectDevice(CastDevice.CHROMECAST);

        CastManager.castMedia(context,
                buildCastMediaInfo(context, service.resolveUrl(url),
                buildCastMetadata(context, name, imageUrl)),
                () -> stopCastSession(context));
    }

    private static void stopCastSession(BaseActivity activity) {
        CastManager.disconnect(activity);
    }

    private static void castWithDlnaService(IBinder binder, BaseActivity context,
                                                  String url, String name, String imageUrl) throws Exception {

        // Same sequence as the Chromecast variant but with the DLNA device. The resolved URL goes
        // to Connect SDK, and a false return shows the unavailable message.
        CastService service = CastService.CastServiceStub.asInterface(binder);
        service.connect();
        service.selectDevice(CastDevice.DLNA);

        if (!ConnectSdkManager.connectAndCast(context,
                buildConnectMediaInfo(context, name, imageUrl, service.resolveUrl(url)))) {
            ErrorNotifier.show(context, ConnectSdkManager.getUnavailableMessage(context));
        }
    }

    // Unbinds itself as soon as the transcoding service is connected
    static class BaseServiceConnection implements ServiceConnection
    {
        /**
         * Captured at bind time so the callback can cast without the original maps; activity is
         * also the context that unbinds and stops the service.
         */
        BaseActivity activity;
        String url, title, thumbUrl;

        public BaseServiceConnection(BaseActivity context, String url, String title, String thumbUrl) {
            activity = context;
            this.url = url;
            this.title = title;
            this.thumbUrl = thumbUrl;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Unbinding right after connection leaves the started service running on its own.
            // Subclasses call this last.
            activity.unbindService(this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    static class ChromecastConnection extends BaseServiceConnection
    {
        public ChromecastConnection(BaseActivity context, String url, String title, String thumbUrl) {
            super(context, url, title, thumbUrl);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Errors from the cast attempt are reported to the user and stop the transcoding
            // service, so a failed cast does not leave it running.
            try {
                castWithChromecastService(binder, activity, url, title, thumbUrl);
            } catch (Exception ex) {
                ex.printStackTrace();
                ErrorNotifier.show(activity, String.valueOf(ex));
                activity.stopService(new Intent(activity, CastTranscodeService.class));
            }
            // Runs after both success and failure, so the binding is always released.
            super.onServiceConnected(name, binder);
        }
    }

    static class DlnaConnection extends BaseServiceConnection
    {
        public DlnaConnection(BaseActivity context, String url, String title, String thumbUrl) {
            super(context, url, title, thumbUrl);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                castWithDlnaService(binder, activity, url, title, thumbUrl);
            } catch (Exception ex) {
                ex.printStackTrace();
                ErrorNotifier.show(activity, String.valueOf(ex));
                activity.stopService(new Intent(activity, CastTranscodeService.class));
            }
            // As in ChromecastConnection, the unbind follows the cast attempt whatever its
            // outcome.
            super.onServiceConnected(name, binder);
        }
    }
}
