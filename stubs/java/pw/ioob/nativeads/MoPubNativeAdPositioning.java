package pw.ioob.nativeads;

/**
 * Stand-in for the MoPub fork's ad positioning (ads can't be had here): where ads would go.
 */
public class MoPubNativeAdPositioning {

    public static MoPubClientPositioning clientPositioning() {
        return new MoPubClientPositioning();
    }

    public static class MoPubClientPositioning {
        public MoPubClientPositioning enableRepeatingPositions(int interval) {
            return this;
        }
    }
}
