package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's Kit (crash reporting can't be had here): a part that Fabric starts.
 */
public abstract class Kit {
}
