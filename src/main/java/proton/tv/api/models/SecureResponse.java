/*
 * Gson model of the secure/service reply: a checksum, an expiry, an iv and a key, all kept as
 * strings. expiresIn is not parsed, so a caller must convert it before use.
 */
package proton.tv.api.models;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class SecureResponse
{
    @SerializedName("checksum")
    public String checksum;

    @SerializedName("expires_in")
    public String expiresIn;

    @SerializedName("iv")
    public String iv;

    @SerializedName("key")
    public String key;
}
