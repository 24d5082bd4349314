package com.connectsdk.device;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.service.capability.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ConnectSDK's ConnectableDevice (no smart TV can be had here): connects at once and
 * records the media it is asked to play, in getPlayedMedia().
 */
public class ConnectableDevice {
    private final String ipAddress;
    private final String friendlyName;
    private final List<MediaInfo> played = new ArrayList<>();
    private boolean connected;

    public ConnectableDevice(String ipAddress, String friendlyName) {
        this.ipAddress = ipAddress;
        this.friendlyName = friendlyName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        connected = true;
    }

    /**
     * Only MediaPlayer, and only while connected.
     */
    public <T> T getCapability(Class<T> capability) {
        if (!connected || capability != MediaPlayer.class) {
            return null;
        }
        MediaPlayer player = (mediaInfo, shouldLoop, listener) -> {
            played.add(mediaInfo);
            if (listener != null) {
                listener.onSuccess(mediaInfo);
            }
        };
        return capability.cast(player);
    }

    public List<MediaInfo> getPlayedMedia() {
        return played;
    }
}
