package com.connectsdk.service.capability;

import com.connectsdk.core.MediaInfo;

/**
 * Stand-in for ConnectSDK's MediaPlayer capability (ConnectSDK isn't served).
 */
public interface MediaPlayer {

    void playMedia(MediaInfo mediaInfo, boolean shouldLoop, LaunchListener listener);

    interface LaunchListener {
        void onSuccess(MediaInfo mediaInfo);
    }
}
