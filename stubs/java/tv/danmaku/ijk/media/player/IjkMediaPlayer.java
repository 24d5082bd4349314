/*
 * Options, source and headers are only kept for the getters, and playing is a flag that start sets
 * and release clears.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ijkplayer's IjkMediaPlayer (no player or decoder runs here): it records its data
 * source, headers and options. prepareAsync reports prepared, or an error for a source without a
 * scheme, on the main thread.
 */
public class IjkMediaPlayer implements IMediaPlayer, IOption {
    public static final int OPT_CATEGORY_FORMAT = 1;

    private final Map<String, Object> options = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Uri dataSource;
    private Map<String, String> headers;
    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private boolean playing;

    @Override
    public void setOption(int category, String name, String value) {
        options.put(name, value);
    }

    @Override
    public void setOption(int category, String name, long value) {
        options.put(name, value);
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        this.dataSource = uri;
        this.headers = headers;
    }

    /**
     * The holder is ignored, so nothing is drawn, unlike ijkplayer, which renders video onto it.
     */
    public void setDisplay(SurfaceHolder holder) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void prepareAsync() {
        handler.post(() -> {
            if (dataSource == null || dataSource.getScheme() == null) {
                if (onErrorListener != null) {
                    onErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, 0);
                }
            } else if (onPreparedListener != null) {
                onPreparedListener.onPrepared(this);
            }
        });
    }

    @Override
    public void start() {
        playing = true;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void release() {
        playing = false;
    }

    public Uri getDataSource() {
        return dataSource;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, Object> getOptions() {
        return options;
    }
}
