package proton.tv.data.network.cast.services;

/**
 * The kind of device a relayed stream is for.
 */
public enum CastDevice {
    CHROMECAST,
    DLNA
}
