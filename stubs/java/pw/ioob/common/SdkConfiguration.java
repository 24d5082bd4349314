package pw.ioob.common;

/**
 * Stand-in for the MoPub fork's SdkConfiguration (ads can't be had here).
 */
public class SdkConfiguration {

    public static class Builder {

        public Builder(String adUnitId) {
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
