package proton.tv.config;

import com.d.a.g;

/**
 * Static reads and writes of the app config. Both methods must use the same key, "app_config".
 */
public class AppConfig {

    public static proton.tv.api.models.AppConfig getConfig() {
        return g.a("app_config");
    }

    public static void saveConfig(proton.tv.api.models.AppConfig config) {
        g.a("app_config", config);
    }
}
