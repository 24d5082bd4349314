/*
 * Fetches pages by blocking GET and form POST and returns their bodies as text, for a loader that
 * works through several requests in a row. One cookie map is shared by the OkHttp cookie jar and
 * by the cookie strings passed to get and post, so cookies from any answer or caller go out with
 * every later request. The user agent, referer and raw header lines are set between calls and
 * applied to each request, and getUrl and getCookies report the state after the last answer.
 */
package proton.tv.data.network;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking page requests for the loader: user agent, referer and raw headers on every request, and
 * cookies kept across requests and redirects. Call it off the main thread.
 */
public class HttpClient {
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");

    /**
     * Keyed by cookie name only, so a cookie from one host replaces a same-named cookie from
     * another; insertion order fixes the order getCookies writes.
     */
    private final Map<String, String> cookies = new LinkedHashMap<>();
    private final OkHttpClient client;
    private String userAgent;
    private String referer;
    private HashMap<String, String> headers = new HashMap<>();
    private String url;
    /**
     * The call in progress or last made; cancel acts on this one only.
     */
    private Call call;

    public HttpClient(Context context, String userAgent) {
        this.userAgent = userAgent;
        client = new OkHttpClient.Builder().cookieJar(new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> received) {
                for (Cookie cookie : received) {
                    // Runs for every answer, redirects included, so cookies set along a redirect
                    // chain are kept.
                    cookies.put(cookie.name(), cookie.value());
                }
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> sent = new ArrayList<>();
                for (Map.Entry<String, String> cookie : cookies.entrySet()) {
                    // Every stored cookie goes to whatever host is asked, with the domain set to
                    // that host so the cookie builder accepts it.
                    sent.add(new Cookie.Builder().domain(url.host())
                            .name(cookie.getKey()).value(cookie.getValue()).build());
                }
                return sent;
            }
        }).build();
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    /**
     * Takes "Name: value" lines split by "\r\n".
     */
    public void setHeaders(String rawHeaders) {
        // Replaces the earlier header set entirely; null clears it.
        headers = parseHeaders(rawHeaders);
    }

    public String get(String url, String cookies) throws IOException {
        return execute(new Request.Builder().url(url), cookies);
    }

    public String post(String url, String data, String cookies) throws IOException {
        // Data is sent as an already encoded form body, not encoded here.
        return execute(new Request.Builder().url(url).post(RequestBody.create(FORM, data)), cookies);
    }

    /**
     * The URL of the last answer, after redirects.
     */
    public String getUrl() {
        return url;
    }

    /**
     * The cookies sent and received so far as "name=value; ...", or null when there are none.
     */
    public String getCookies() {
        if (cookies.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> cookie : cookies.entrySet()) {
            // Example: cookies a=1 then b=2 give "a=1; b=2".
            builder.append(builder.length() > 0 ? "; " : "").append(cookie.getKey()).append('=').append(cookie.getValue());
        }
        return builder.toString();
    }

    public void cancel() {
        if (call != null) {
            // From another thread this makes the blocking execute throw an IOException.
            call.cancel();
        }
    }

    /**
     * "Name: value" lines split by "\r\n" to a map. Lines without a colon are skipped; null gives an
     * empty map.
     */
    public static HashMap<String, String> parseHeaders(String rawHeaders) {
        HashMap<String, String> parsed = new HashMap<>();
        if (rawHeaders == null) {
            return parsed;
        }
        for (String line : rawHeaders.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                parsed.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        return parsed;
    }

    private String execute(Request.Builder builder, String sentCookies) throws IOException {
        // Cookies passed in join the shared map, so they are also sent with later requests; "a=1;
        // b" adds a=1 and skips b.
        if (sentCookies != null) {
            for (String cookie : sentCookies.split(";")) {
                int equals = cookie.indexOf('=');
                if (equals > 0) {
                    cookies.put(cookie.substring(0, equals).trim(), cookie.substring(equals + 1).trim());
                }
            }
        }
        if (userAgent != null) {
            builder.header("User-Agent", userAgent);
        }
        if (referer != null) {
            builder.header("Referer", referer);
        }
        // Raw headers are applied after user agent and referer, so a raw User-Agent or Referer
        // line replaces them.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        call = client.newCall(builder.build());
        // Try-with-resources closes the response once the body is read.
        try (Response response = call.execute()) {
            // Stores the final URL after OkHttp followed redirects.
            url = response.request().url().toString();
            return response.body().string();
        }
    }
}
