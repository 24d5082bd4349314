package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/**
 * Stand-in for the Cast framework's CastSession (no Chromecast can be had here).
 */
public class CastSession {
    private RemoteMediaClient remoteMediaClient = new RemoteMediaClient();

    public boolean isConnected() {
        return remoteMediaClient != null;
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }

    void end() {
        remoteMediaClient = null;
    }
}
