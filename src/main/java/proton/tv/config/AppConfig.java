/*
 * Keeps the API AppConfig model in Hawk storage under the "app_config" key; getConfig returns null
 * if nothing has been saved yet.
 */
package proton.tv.config;

import com.orhanobut.hawk.Hawk;

public class AppConfig {

    public static proton.tv.api.models.AppConfig getConfig() {
        return Hawk.get("app_config");
    }

    public static void saveConfig(proton.tv.api.models.AppConfig config) {
        Hawk.put("app_config", config);
    }
}
