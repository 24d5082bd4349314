/*
 * One candidate target for a community link: the URL to open and, optionally, the package of an
 * app that must be installed and enabled for this link to be chosen.
 */
package proton.tv.api.models;

import com.google.gson.annotations.SerializedName;

public class CommunityLink
{
    @SerializedName("href")
    public String href;

    @SerializedName("package_name")
    public String packageName;
}
