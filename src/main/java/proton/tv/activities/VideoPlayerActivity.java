/*
 * Plays one channel with the ijk media player: the intent's loader options become the player's
 * user agent and request headers, and whitelisted hosts also get generated token headers. Playback
 * starts as soon as the player is prepared, the surface is handed to the player as it comes and
 * goes, and any error ends the screen with the error code as its result.
 */
package proton.tv.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import proton.tv.R;
import proton.tv.data.network.HttpClient;
import proton.tv.data.token.HostWhitelist;
import proton.tv.data.token.TokenGenerator;
import proton.tv.utils.player.RtmpUrlParser;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays a channel. Takes "RPlayerOPTS" (prp_url, prp_name, ...) and "RLoaderOPTS" (user_agent,
 * referer, cookies, headers). On a player error it finishes with RESULT_CANCELED and the error
 * code in "error".
 */
public class VideoPlayerActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    IjkMediaPlayer player;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // Both extras must be present serialized string maps; there is no fallback when either is
        // missing.
        HashMap<String, String> options = (HashMap<String, String>) getIntent().getSerializableExtra("RPlayerOPTS");
        HashMap<String, String> loader = (HashMap<String, String>) getIntent().getSerializableExtra("RLoaderOPTS");
        String url = options.get("prp_url");
        ((TextView) findViewById(R.id.player_title)).setText(options.get("prp_name"));
        ((SurfaceView) findViewById(R.id.surface)).getHolder().addCallback(this);

        player = new IjkMediaPlayer();
        // Starts from the raw header lines, so entries put below replace a raw header of the same
        // name.
        HashMap<String, String> headers = HttpClient.parseHeaders(loader.get("headers"));
        if (loader.get("user_agent") != null) {
            // The user agent goes in as a format option on the player, not as one of the request
            // headers.
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "user_agent", loader.get("user_agent"));
        }
        if (loader.get("referer") != null) {
            headers.put("Referer", loader.get("referer"));
        }
        if (loader.get("cookies") != null) {
            headers.put("Cookie", loader.get("cookies"));
        }
        // Token headers are merged last, so they win over any loader header with the same name.
        if (HostWhitelist.getInstance().isWhitelisted(url)) {
            headers.putAll(HttpClient.parseHeaders(TokenGenerator.buildHeader(url)));
        }
        Uri uri = Uri.parse(url);
        if ("rtmp".equals(uri.getScheme())) {
            // RTMP URLs are passed to RtmpUrlParser, which gets the player and returns the URI the
            // player then opens.
            uri = RtmpUrlParser.applyRtmpOptions(player, uri);
        }
        // Starts playback as soon as asynchronous preparation ends, before or after the surface
        // exists.
        player.setOnPreparedListener(IMediaPlayer::start);
        player.setOnErrorListener((mp, what, extra) -> {
            onPlayerError(what);
            // Returning true marks the error as handled by this listener.
            return true;
        });
        try {
            player.setDataSource(this, uri, headers);
            player.prepareAsync();
        } catch (Exception e) {
            // A failure to set the source or start preparing is reported as an unknown media
            // error.
            onPlayerError(IMediaPlayer.MEDIA_ERROR_UNKNOWN);
        }
    }

    private void onPlayerError(int what) {
        Toast.makeText(this, getString(R.string.player_error, what), Toast.LENGTH_LONG).show();
        // The caller gets RESULT_CANCELED with the player's error code in "error".
        setResult(RESULT_CANCELED, new Intent().putExtra("error", what));
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the player from the surface that is going away.
        player.setDisplay(null);
    }

    @Override
    protected void onDestroy() {
        // Releases the player's native resources along with the screen.
        player.release();
        super.onDestroy();
    }
}
