package proton.tv.api.interceptor;

import android.os.Build;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import proton.tv.config.AppConfig;

public class HeaderInterceptor implements Interceptor
{
    /**
     * The config is read on every request, so later requests carry an updated key and session.
     * With no config, or a config without them, both headers are sent empty.
     */
    @Override
    public Response intercept(Chain chain) throws IOException
    {
        Request original = chain.request();
        proton.tv.api.models.AppConfig config = AppConfig.getConfig();

        // addHeader appends. A header the caller already set with the same name is sent twice.
        Request request = original.newBuilder()
                .addHeader("x-package-build", String.valueOf(2))
                .addHeader("x-package-name", "proton.tv")
                .addHeader("x-package-type", "release")
                .addHeader("x-session-k", config != null && config.key != null ? config.key : "")
                .addHeader("x-session-i", config != null && config.sessionId != null ? config.sessionId : "")
                .addHeader("x-wnt-v", "2")
                .addHeader("x-language", Locale.getDefault().getLanguage())
                .addHeader("x-device-name", sanitize(Build.MODEL))
                .build();

        return chain.proceed(request);
    }

    // Strips characters outside the ASCII range so the value is a valid header
    private String sanitize(String value) {
        // OkHttp rejects non-ASCII header values, and device model names can contain them.
        return value.replaceAll("[\\u007f-\\uffff]", "");
    }
}
