/*
 * Opens a community link chosen by a string resource ID. The resource's text is the key into the
 * community link map of the current app config. The candidate links under that key are tried in
 * order, and the first one that needs no app, or whose app is installed and enabled, goes to
 * ErrorNotifier.openLink. The method returns false when the config, the map or the key is missing,
 * or when no candidate fits.
 */
package proton.tv.api;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.List;

import proton.tv.api.models.AppConfig;
import proton.tv.api.models.CommunityLink;
import proton.tv.application.Instance;
import proton.tv.utils.ErrorNotifier;

public class LinkOpener
{
    public static String channelType = "channel";

    public static String getString(int resId) {
        return Instance.getInstance().getString(resId);
    }

    /**
     * Returns false both for a package that is not installed and for one that is installed but
     * disabled.
     */
    private static boolean isAppEnabled(String packageName)
    {
        PackageManager packageManager = Instance.getInstance().getPackageManager();
        boolean app_enabled;
        try {
            ApplicationInfo ai = packageManager.getApplicationInfo(packageName, 0);
            app_enabled = ai.enabled;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_enabled = false;
        }
        return app_enabled;
    }
    public static boolean openCommunityLinkById(int linkResId)
    {
        String link_id = getString(linkResId);
        return openCommunityLink(link_id);
    }

    private static boolean openCommunityLink(String link_id)
    {
        AppConfig mConfig = proton.tv.config.AppConfig.getConfig();
        if (mConfig == null || mConfig.communityLinks == null) {
            Log.e("openCommunityLink", "Mandatory variables mConfig and/or community_links are null.");
            return false;
        }
        List<CommunityLink> hrefs = mConfig.communityLinks.get(link_id);
        if (hrefs == null) {
            Log.e("openCommunityLink", "Mandatory variable communityLinkData is null.");
            return false;
        }
        // Open the first link that needs no app or whose app is installed and enabled
        for (CommunityLink href : hrefs) {
            if (href == null) continue;
            String app = href.packageName;
            Log.e("openCommunityLink", String.format("link_id = %s, app = %s, href = %s, link_data = %s", link_id, app, href.href, href));
            // An empty package name counts the same as none, so such a link is opened directly.
            if (app == null || app.isEmpty() || isAppEnabled(app)) {
                // The result of openLink is returned as it is, and later candidates are not tried
                // even if this one fails.
                return ErrorNotifier.openLink(Instance.getInstance(), href.href);
            }
        }
        return false;
    }
}
