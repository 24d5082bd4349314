package proton.tv.utils;

import android.app.Activity;
import android.text.Html;
import android.widget.Toast;

/**
 * Text helpers for values that come from the API, and the common way to show a failed request.
 */
public class ContentUtils {

    /**
     * Trims surrounding whitespace. Null stays null.
     */
    public static String normalize(String value) {
        return value == null ? null : value.trim();
    }

    /**
     * Resolves HTML entities such as &amp;amp; that the API leaves in names and URLs. Null stays
     * null.
     */
    public static String decode(String value) {
        return value == null ? null : Html.fromHtml(value).toString();
    }

    /**
     * The title as a list shows it and search compares it.
     */
    public static String formatTitle(String title) {
        return decode(normalize(title));
    }

    /**
     * Does nothing when the screen is already gone.
     */
    public static void showError(Activity activity, Throwable error) {
        if (activity == null) {
            return;
        }
        Toast.makeText(activity, "Error: " + error.getMessage(), Toast.LENGTH_LONG).show();
    }
}
