package pw.ioob.common;

/**
 * Stand-in for the MoPub fork's SdkInitializationListener (ads can't be had here).
 */
public interface SdkInitializationListener {
    void onInitializationFinished();
}
