/*
 * Wrapper for the api/apps response, which holds the app config under the config key.
 */
package proton.tv.api.config;

import com.google.gson.annotations.SerializedName;

import proton.tv.api.models.AppConfig;

@SuppressWarnings("WeakerAccess")
public class ConfigResponse
{
    @SerializedName("config")
    public AppConfig config;
}
