/*
 * Checks HttpClient against Backend's loader pages and checks its header parser. The first test
 * follows a /go/ redirect, and the second feeds raw header text to parseHeaders.
 */
package proton.tv.data.network;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

import proton.tv.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    @Test
    public void sendsItsHeadersAndCookiesAndFollowsRedirectsKeepingTheirCookies() throws Exception {
        String origin = System.getProperty("proton.api");
        HttpClient client = new HttpClient(RuntimeEnvironment.getApplication(), "TestAgent/2");
        client.setReferer(origin);
        // Headers are given as "Name: value" lines separated by CRLF, the same format parseHeaders
        // reads.
        client.setHeaders("X-One: 1\r\nX-Two: two");

        // Backend answers /go/weather-1 with a 302 to /pages/weather-1 and sets visited=weather-1.
        // The client must follow the redirect. It must also report the final URL and append the
        // redirect's cookie after the one passed in.
        String page = client.get(origin + "go/weather-1", "region=eu");
        assertTrue(page, page.contains("<iframe src=\"/pages/weather-2\">"));
        assertEquals(origin + "pages/weather-1", client.getUrl());
        assertEquals("region=eu; visited=weather-1", client.getCookies());

        List<Backend.Request> requests = Backend.requests();
        // The last request is the followed one, and it must still carry the agent, the referer,
        // the custom headers and both cookies.
        Backend.Request last = requests.get(requests.size() - 1);
        assertEquals("/pages/weather-1", last.uri);
        assertEquals("TestAgent/2", last.headers.getFirst("User-Agent"));
        assertEquals(origin, last.headers.getFirst("Referer"));
        assertEquals("two", last.headers.getFirst("X-Two"));
        assertEquals("region=eu; visited=weather-1", last.headers.getFirst("Cookie"));
    }

    @Test
    public void parseHeadersSkipsLinesWithoutAName() {
        // "no header" has no colon and is dropped. The name is taken up to the first colon only,
        // so "t0k3n:2" keeps its inner colon, and the space after "abc"'s colon is trimmed.
        HashMap<String, String> headers = HttpClient.parseHeaders("x-session-k: abc\r\nno header\r\nx-wnt:t0k3n:2");
        assertEquals(2, headers.size());
        assertEquals("abc", headers.get("x-session-k"));
        assertEquals("t0k3n:2", headers.get("x-wnt"));
        assertTrue(HttpClient.parseHeaders(null).isEmpty());
    }
}
