package proton.tv.utils.ads;

import android.content.Context;

import java.util.HashMap;

import proton.tv.api.models.AdsConfig;
import proton.tv.api.models.AppConfig;
import proton.tv.application.Instance;

/**
 * Whether ads apply, and which ad unit to load, from the saved config. Its adsystem picks the
 * network: 1 admob, 2 mopub, 3 wortise; 0 means no ads.
 */
public class AccountUtils {

    public static boolean isLoggedIn(Context context) {
        AppConfig config = proton.tv.config.AppConfig.getConfig();
        return config != null && config.adSystem > 0 && config.ads != null;
    }

    /**
     * The string resource's text is the key in the network's ad units. Null when there is none.
     */
    public static String getAdUnitId(int keyResId) {
        AppConfig config = proton.tv.config.AppConfig.getConfig();
        if (config == null || config.ads == null) {
            return null;
        }
        AdsConfig ads = config.ads;
        HashMap<String, String> units = config.adSystem == 1 ? ads.admobIds
                : config.adSystem == 2 ? ads.mopubIds
                : config.adSystem == 3 ? ads.wortiseIds : null;
        return units == null ? null : units.get(Instance.getInstance().getString(keyResId));
    }
}
