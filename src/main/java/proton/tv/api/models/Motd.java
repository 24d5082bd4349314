/*
 * Message-of-the-day data from the app config: title, message, link, two buttons with their
 * actions, a show flag, a display count limit and a count reset flag. Gson decodes it from JSON,
 * and Motd$$Parcelable packs it into Android Parcels.
 */
package proton.tv.api.models;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Motd
{
    @SerializedName("action2")
    public String actionNegative;

    @SerializedName("action")
    public String actionPositive;

    @SerializedName("creset")
    public boolean countReset;

    @SerializedName("link")
    public String link;

    @SerializedName("maxcount")
    public int maxCount;

    @SerializedName("message")
    public String message;

    /**
     * Gson also accepts btn2 as the key, and if both keys appear, the later one in the JSON wins.
     */
    @SerializedName(value = "negative", alternate = "btn2")
    public String negative;

    /**
     * Gson also accepts btn1 as the key, and the same later-wins rule applies.
     */
    @SerializedName(value = "positive", alternate = "btn1")
    public String positive;

    @SerializedName("show")
    public boolean show;

    @SerializedName("title")
    public String title;
}
