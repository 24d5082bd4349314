/*
 * One alternate stream source listed under a channel's cast_urls, with a name, URL, type string
 * and a transcode flag.
 */
package proton.tv.api.models.catalog;

import com.google.gson.annotations.SerializedName;

public class SourceOption
{
    @SerializedName("name")
    public String name;

    @SerializedName("url")
    public String url;

    @SerializedName("type")
    public String type;

    @SerializedName("transcode")
    public boolean transcode;
}
