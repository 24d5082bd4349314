/*
 * A channel entry from the channel endpoints. It holds the id, name, category, stream URL and
 * thumbnail, flags for adult content and transcoding, and request details (referer, user agent,
 * cookies, headers) as plain strings. It also holds extra source options for casting and a
 * published string list.
 */
package proton.tv.api.models.catalog;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@SuppressWarnings("WeakerAccess")
public class ChannelInfo
{
    @SerializedName("_id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("category")
    public String category;

    @SerializedName("url")
    public String url;

    @SerializedName("thumb")
    public String thumb;

    @SerializedName("adults")
    public boolean adults;

    @SerializedName("transcode_cast")
    public boolean transcodeCast;

    @SerializedName("transcode_smart")
    public boolean transcodeSmart;

    @SerializedName("referer")
    public String referer;

    @SerializedName("useragent")
    public String useragent;

    @SerializedName("cookies")
    public String cookies;

    @SerializedName("headers")
    public String headers;

    /**
     * Null when the JSON has no cast_urls, and an empty list when it is an empty array.
     */
    @SerializedName("cast_urls")
    public ArrayList<SourceOption> castUrls;

    @SerializedName("published")
    public ArrayList<String> published;
}
