/*
 * Gson model of the app config from api/apps: ad setup, community links keyed by link id, domain
 * lists, session key and id, user id and the message of the day.
 */
package proton.tv.api.models;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

/**
 * App config from api/apps. Several parts of the client read it through proton.tv.config.AppConfig.
 */
public class AppConfig
{
    /**
     * Defaults to 0 when the JSON leaves it out.
     */
    @SerializedName("adsystem")
    public int adSystem;

    /**
     * Each key maps to candidate links, which LinkOpener tries in list order.
     */
    @SerializedName("community_links")
    public HashMap<String, List<CommunityLink>> communityLinks;

    @SerializedName("loader_domains")
    public List<Domain> loaderDomains;

    @SerializedName("tokenable_domains")
    public List<Domain> tokenableDomains;

    /**
     * HeaderInterceptor sends key and sessionId as the x-session-k and x-session-i headers.
     */
    @SerializedName("key")
    public String key;

    @SerializedName("session_id")
    public String sessionId;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("ads")
    public AdsConfig ads;

    @SerializedName("motd")
    public Motd motd;
}
