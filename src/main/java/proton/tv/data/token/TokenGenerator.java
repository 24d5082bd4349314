/*
 * Builds the session header block that carries a per-request token. buildHeader adds the config
 * key and session id to a token from generateToken. generateToken fetches a SecureResponse on a
 * new thread and waits for it. It decrypts the response's checksum and expiry with keys drawn from
 * the response and the config, adds an MD5 signature over those values, and encrypts the JSON with
 * the config's session id and key. Any failure yields an empty token.
 */
package proton.tv.data.token;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import proton.tv.api.ApiClient;
import proton.tv.api.ApiService;
import proton.tv.api.models.SecureResponse;
import proton.tv.config.AppConfig;
import proton.tv.utils.Crypto;

public class TokenGenerator {

    private static final ApiService apiService = ApiClient.getApi();

    public static String buildHeader(String playerUrl) {
        proton.tv.api.models.AppConfig config = AppConfig.getConfig();
        String headerT = "x-session-k: %s\r\nx-session-i: %s\r\nx-wnt-v: %s\r\nx-wnt:%s";

        // Each call builds a new token, including its blocking network request. Header lines are
        // joined by CRLF, and x-wnt-v is fixed at 2.
        return String.format(headerT, config.key, config.sessionId, 2, generateToken(playerUrl));
    }

    public static String generateToken(String playerUrl) {
        // An empty token when the request or the decryption fails
        final String[] token = new String[]{""};

        // The request runs on a worker thread; the caller blocks until it finishes
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    SecureResponse payload = apiService.getSecureService(2, "1.1").execute().body();
                    JsonObject jsonPayload = new JsonObject();

                    jsonPayload.addProperty("checksum", checksumOf(payload));
                    jsonPayload.addProperty("expires_in", expiryOf(payload));
                    jsonPayload.addProperty("a", payload.iv);
                    jsonPayload.addProperty("b", payload.key);

                    String expiryFormat = "%s:%s&%s->%s";
                    // The signed text holds the decrypted expiry and the raw checksum, then the
                    // raw expiry and the decrypted checksum. Both helpers are called again here,
                    // so each value is decrypted a second time.
                    String payloadData = String.format(expiryFormat, expiryOf(payload), payload.checksum, payload.expiresIn, checksumOf(payload));
                    jsonPayload.addProperty("signature", md5Hex(payloadData));

                    Crypto crypto = new Crypto(AppConfig.getConfig().sessionId, AppConfig.getConfig().key);
                    token[0] = crypto.encrypt(new Gson().toJson(jsonPayload));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        thread.start();

        try {
            // join makes the call synchronous. If the waiting thread is interrupted, the token is
            // returned at once, possibly still empty.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return token[0];
    }

    // Helpers

    private static String checksumOf(SecureResponse payload) throws Exception {
        // The argument order differs between the two helpers: checksum uses the response key with
        // the config session id, while expiry uses the config key with the response iv.
        Crypto crypto = new Crypto(payload.key, AppConfig.getConfig().sessionId);
        return crypto.decrypt(payload.checksum);
    }

    private static String expiryOf(SecureResponse payload) throws Exception {
        Crypto crypto = new Crypto(AppConfig.getConfig().key, payload.iv);
        return crypto.decrypt(payload.expiresIn);
    }

    private static String md5Hex(String message) {
        try {
            String hex = "";

            if (message != null) {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(message.getBytes());
                byte[] digest = md.digest();
                hex = new BigInteger(1, digest).toString(16);

                // BigInteger drops leading zeros, so the loop left-pads to the 32 hex digits of a
                // 16-byte digest. For example, a digest starting with byte 0x0a yields 31 digits
                // before padding.
                while (hex.length() < 32) {
                    hex = "0" + hex;
                }
            }

            return hex;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }
}
