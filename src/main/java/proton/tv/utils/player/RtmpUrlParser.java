/*
 * Turns an RTMP source string of the form "url key=value ..." into a plain URL plus ffmpeg rtmp_*
 * format options for ijkplayer. applyRtmpOptions parses the Uri, sets each recognised option and a
 * read/write timeout on the player, and returns the bare URL to open.
 */
package proton.tv.utils.player;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IOption;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class RtmpUrlParser {

    private static String trimAtSemicolon(String s) {
        // Cuts at the first ';' only when it is not the first character, e.g. "abc;x" gives "abc",
        // while ";x" is returned whole.
        int idx = s.indexOf(';');
        return idx > 0 ? s.substring(0, idx) : s;
    }

    public static class RtmpInfo {
        public String url;
        public Map<String, String> options = new HashMap<>();
    }

    // Splits an "url key=value ..." RTMP string into the url and ffmpeg rtmp_* options
    public static RtmpInfo parseRtmpUrl(String src) {
        RtmpInfo info = new RtmpInfo();
        String[] parts = src.split(" ");

        info.url = parts[0];

        for (String part : parts) {
            int idx = part.indexOf('=');
            // Tokens without '=' or starting with '=' are skipped; the value keeps any later '='
            // characters, since the split uses only the first.
            if (idx <= 0) {
                continue;
            }
            String part_key = part.substring(0, idx);
            String part_val = part.substring(idx + 1);

            // Unknown keys are dropped, and a repeated key keeps its last value. For example,
            // "playpath=foo live=1" gives rtmp_playpath=foo and rtmp_live=1.
            switch (part_key) {
                case "tcUrl":
                    info.options.put("rtmp_tcurl", part_val);
                    break;
                case "swfUrl":
                    info.options.put("rtmp_swfurl", part_val);
                    break;
                case "live":
                    info.options.put("rtmp_live", part_val);
                    break;
                case "playpath":
                    info.options.put("rtmp_playpath", part_val);
                    break;
                case "pageUrl":
                    info.options.put("rtmp_pageurl", part_val);
                    break;
                case "app":
                    info.options.put("rtmp_app", part_val);
                    break;
                case "conn":
                    info.options.put("rtmp_conn", part_val);
                    break;
                case "tcomm":
                    info.options.put("rtmp_tcomm", trimAtSemicolon(part_val));
                    break;
                case "token":
                    info.options.put("rtmp_token", part_val);
                    break;
            }
        }

        return info;
    }

    public static RtmpInfo parseRtmpUri(Uri uri) {
        return RtmpUrlParser.parseRtmpUrl(uri.toString());
    }

    public static Uri applyRtmpOptions(IOption options, Uri uri) {
        RtmpInfo info = RtmpUrlParser.parseRtmpUri(uri);
        for(Map.Entry<String, String> k : info.options.entrySet()) {
            options.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, k.getKey(), k.getValue());
        }
        // rtmp's own "timeout" waits for a connection in listen mode; rw_timeout is in microseconds
        options.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rw_timeout", 30000000L);
        // 30000000 µs is 30 seconds. The returned Uri drops all key=value tokens, so the player
        // opens only the bare RTMP URL.
        return Uri.parse(info.url);
    }
}
