package proton.tv.data.network.cast;

import android.content.Context;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/**
 * Chromecast through the Google Cast framework: the session the user connected from the cast
 * button, and the media played in it.
 */
public class CastManager {
    private static CastContext castContext;

    /**
     * The Cast framework is there only with Google Play services.
     */
    public static boolean isEnabled(Context context) {
        try {
            CastContext.getSharedInstance(context);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static void start(Context context) {
        castContext = CastContext.getSharedInstance(context);
    }

    /**
     * A Chromecast session is connected.
     */
    public static boolean isAvailable() {
        return currentSession() != null;
    }

    /**
     * Loads the media in the connected session; runs onFailed when there is none.
     */
    public static void castMedia(Context context, MediaInfo media, Runnable onFailed) {
        CastSession session = currentSession();
        RemoteMediaClient client = session == null ? null : session.getRemoteMediaClient();
        if (client == null) {
            onFailed.run();
            return;
        }
        client.load(media);
    }

    public static void disconnect(Context context) {
        if (castContext != null) {
            castContext.getSessionManager().endCurrentSession(true);
        }
    }

    private static CastSession currentSession() {
        if (castContext == null) {
            return null;
        }
        CastSession session = castContext.getSessionManager().getCurrentCastSession();
        return session != null && session.isConnected() ? session : null;
    }
}
