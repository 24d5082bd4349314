/*
 * Runs a small HTTP relay on this device so a cast target can fetch a channel that needs request
 * headers it can't send. Intents set the headers and format; bound clients call connect to open
 * the server socket, resolveUrl to register a source and get a local URL, and selectDevice to pick
 * the response headers. Each incoming connection is answered on its own thread by fetching the
 * registered source with the stored headers and copying its body to the socket. Closing the
 * service closes the socket and ends the accept loop.
 */
package proton.tv.data.network.cast.services;

import android.app.Service;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Serves a channel's stream on this device for a cast target that can't send the channel's
 * headers itself. Takes "sourceUrl", "headers" (a map) and "format" ("matroska" or "mpegts").
 *
 * No transcoding engine runs here: the relay passes the source's bytes through unchanged and only
 * announces them in the asked format.
 */
public class CastTranscodeService extends Service {
    /**
     * Maps request paths such as "/<id>.mkv" to source URLs; concurrent because relay threads read
     * it while binder calls write it.
     */
    private final Map<String, String> sources = new ConcurrentHashMap<>();
    private HashMap<String, String> headers = new HashMap<>();
    private String format = "matroska";
    private CastDevice device = CastDevice.CHROMECAST;
    /**
     * Null until connect runs; resolveUrl reads its port, so connect must come first.
     */
    private ServerSocket server;
    private final OkHttpClient client = new OkHttpClient();

    private final CastService.CastServiceStub binder = new CastService.CastServiceStub() {
        @Override
        public void connect() throws IOException {
            startRelay();
        }

        @Override
        public void selectDevice(CastDevice selected) {
            device = selected;
        }

        @Override
        public String resolveUrl(String url) {
            // The id is the URL's hash in hex plus an extension from the current format, so the
            // same URL always gets the same path, and URLs whose hashes match share one entry, the
            // later one winning.
            String id = Integer.toHexString(url.hashCode()) + ("mpegts".equals(format) ? ".ts" : ".mkv");
            sources.put("/" + id, url);
            return "http://" + localAddress() + ":" + server.getLocalPort() + "/" + id;
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        readRequest(intent);
        // Not sticky: the system does not restart the service with a null intent after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding also reads the extras, so a client can pass source settings with the bind
        // intent.
        readRequest(intent);
        return binder;
    }

    @Override
    public void onDestroy() {
        try {
            if (server != null) {
                // Closing the socket makes the blocked accept throw, which ends the accept thread.
                server.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    private void readRequest(Intent intent) {
        // Intents without "sourceUrl" leave headers and format as they were.
        if (intent == null || intent.getStringExtra("sourceUrl") == null) {
            return;
        }
        // Missing extras keep the earlier values rather than resetting them.
        if (intent.getSerializableExtra("headers") != null) {
            headers = (HashMap<String, String>) intent.getSerializableExtra("headers");
        }
        if (intent.getStringExtra("format") != null) {
            format = intent.getStringExtra("format");
        }
    }

    private synchronized void startRelay() throws IOException {
        // Later connect calls reuse the running server.
        if (server != null) {
            return;
        }
        // All interfaces: the cast target reaches it over the local network.
        server = new ServerSocket(0);
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    // One thread per connection, so a long-running stream doesn't block the next
                    // request.
                    new Thread(() -> relay(socket)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "cast-relay");
        // Daemon, so the accept loop alone does not keep the process alive.
        accept.setDaemon(true);
        accept.start();
    }

    private void relay(Socket socket) {
        try (Socket s = socket; OutputStream out = s.getOutputStream()) {
            // Only the request line is read; "GET /1a2b.mkv HTTP/1.1" gives the path "/1a2b.mkv"
            // as the second token, and request headers are ignored.
            String requestLine = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1)).readLine();
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            String source = parts.length > 1 ? sources.get(parts[1]) : null;
            // Unknown paths and empty or malformed request lines get an empty 404.
            if (source == null) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            Request.Builder request = new Request.Builder().url(source);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
            try (Response response = client.newCall(request.build()).execute()) {
                // A failed source status is passed on, so 403 becomes "403 Error"; no
                // Content-Length is sent, and the client learns the end from the closed
                // connection.
                String head = "HTTP/1.1 " + (response.isSuccessful() ? "200 OK" : response.code() + " Error") + "\r\n"
                        + "Content-Type: " + ("mpegts".equals(format) ? "video/mp2t" : "video/x-matroska") + "\r\n"
                        + (device == CastDevice.DLNA ? "transferMode.dlna.org: Streaming\r\n" : "")
                        + "Connection: close\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.ISO_8859_1));
                byte[] buffer = new byte[8192];
                InputStream in = response.body().byteStream();
                // Copies the body in 8 KiB chunks until the source ends or a write fails.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * This device's address on the Wi-Fi network, or the loopback address without one.
     */
    @SuppressWarnings("deprecation")
    private String localAddress() {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        int ip = wifi == null ? 0 : wifi.getConnectionInfo().getIpAddress();
        // An address of 0 means no Wi-Fi address, so the loopback address is used and only this
        // device can reach the URL.
        if (ip == 0) {
            return InetAddress.getLoopbackAddress().getHostAddress();
        }
        // The int holds the first octet in its lowest byte, so 0x0101A8C0 gives 192.168.1.1.
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }
}
