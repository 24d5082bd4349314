package com.connectsdk.discovery;

import android.content.Context;

import com.connectsdk.device.ConnectableDevice;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for ConnectSDK's DiscoveryManager (no smart TV can be had here): nothing is found on
 * the network; deviceFound adds what a scan would have found.
 */
public class DiscoveryManager {
    private static DiscoveryManager instance;
    private final Map<String, ConnectableDevice> devices = new LinkedHashMap<>();
    private boolean started;

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DiscoveryManager();
        }
    }

    public static DiscoveryManager getInstance() {
        return instance;
    }

    public void start() {
        started = true;
    }

    public Map<String, ConnectableDevice> getCompatibleDevices() {
        return devices;
    }

    /**
     * Stand-in only: a device answered the scan. Ignored until start().
     */
    public void deviceFound(ConnectableDevice device) {
        if (started) {
            devices.put(device.getIpAddress(), device);
        }
    }
}
