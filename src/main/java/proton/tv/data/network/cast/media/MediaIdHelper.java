package proton.tv.data.network.cast.media;

import android.net.Uri;

/**
 * MIME type of a stream from its URL's extension, as smart TVs want it.
 */
public class MediaIdHelper {

    public static String getMimeType(String url) {
        String path = Uri.parse(url).getPath();
        path = path == null ? "" : path.toLowerCase();
        if (path.endsWith(".m3u8")) {
            return "application/x-mpegURL";
        } else if (path.endsWith(".ts")) {
            return "video/mp2t";
        } else if (path.endsWith(".mkv")) {
            return "video/x-matroska";
        } else if (path.endsWith(".webm")) {
            return "video/webm";
        }
        return "video/mp4";
    }
}
