/*
 * Holds ad unit identifiers for each ad network as string-to-string maps, and a network missing
 * from the JSON leaves its map null.
 */
package proton.tv.api.models;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class AdsConfig
{
    @SerializedName("admob")
    public HashMap<String, String> admobIds;

    @SerializedName("mopub")
    public HashMap<String, String> mopubIds;

    @SerializedName("wortise")
    public HashMap<String, String> wortiseIds;
}
