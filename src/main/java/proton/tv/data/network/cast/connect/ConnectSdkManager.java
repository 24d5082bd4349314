package proton.tv.data.network.cast.connect;

import android.content.Context;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.service.capability.MediaPlayer;

import proton.tv.R;

/**
 * Smart TVs (DLNA and the like) found on the local network through ConnectSDK.
 */
public class ConnectSdkManager {

    public static void initialize(Context context) {
        DiscoveryManager.init(context);
        DiscoveryManager.getInstance().start();
    }

    /**
     * A smart TV was found.
     */
    public static boolean isAvailable() {
        return firstDevice() != null;
    }

    /**
     * Plays the media on the first smart TV found. False when there is none, or it can't play
     * media.
     */
    public static boolean connectAndCast(Context context, MediaInfo media) {
        ConnectableDevice device = firstDevice();
        if (device == null) {
            return false;
        }
        if (!device.isConnected()) {
            device.connect();
        }
        MediaPlayer player = device.getCapability(MediaPlayer.class);
        if (player == null) {
            return false;
        }
        player.playMedia(media, false, null);
        return true;
    }

    /**
     * Why the smart TV could not be used.
     */
    public static String getUnavailableMessage(Context context) {
        return context.getString(R.string.smart_tv_unavailable);
    }

    private static ConnectableDevice firstDevice() {
        for (ConnectableDevice device : DiscoveryManager.getInstance().getCompatibleDevices().values()) {
            return device;
        }
        return null;
    }
}
