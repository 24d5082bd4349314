/*
 * Answers whether a URL's host is marked true in the remote config's loaderDomains list. One
 * shared instance keeps the host-to-flag map, which is filled from that list the first time a
 * check finds the map empty.
 */
package proton.tv.data.loader;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

import proton.tv.api.models.Domain;
import proton.tv.config.AppConfig;

public class HostWhitelist {
    private static final proton.tv.api.models.AppConfig config = AppConfig.getConfig();
    private static HostWhitelist instance;
    private HashMap<String, Boolean> hosts;

    public HostWhitelist() {
        hosts = new HashMap<>();
    }

    public static HostWhitelist getInstance() {
        if (instance == null) {
            instance = new HostWhitelist();
        }
        return instance;
    }

    public boolean isWhitelisted(String url) {
        String host = null;
        try {
            URI uri = new URI(url);
            host = uri.getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // When the string does not parse as a URI or has no host part, as with a bare host name,
        // the whole input string is used as the lookup key instead.
        if (host == null) {
            host = url;
        }

        // The host map is filled lazily from the remote config on first use
        if (hosts == null || hosts.size() < 1) {
            if (config.loaderDomains == null) {
                return false;
            }

            for (Domain domain : config.loaderDomains) {
                // A domain counts as whitelisted only when its value text parses as true, ignoring
                // case; any other text stores false. A repeated name overwrites the earlier entry.
                hosts.put(domain.name, Boolean.parseBoolean(domain.value));
            }
        }

        return hosts != null && Boolean.TRUE.equals(hosts.get(host));
    }
}
