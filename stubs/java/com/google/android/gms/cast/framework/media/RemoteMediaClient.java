package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;

/**
 * Stand-in for the Cast framework's RemoteMediaClient (no Chromecast can be had here): records the
 * media it is asked to load.
 */
public class RemoteMediaClient {
    private MediaInfo mediaInfo;

    public void load(MediaInfo media) {
        mediaInfo = media;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }
}
