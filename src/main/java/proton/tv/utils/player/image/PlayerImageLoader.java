package proton.tv.utils.player.image;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Loads a thumbnail through Fresco into a SimpleDraweeView. Other image views are left as they are.
 */
public class PlayerImageLoader {

    public static void load(Context context, String url, ImageView view) {
        if (view instanceof SimpleDraweeView) {
            ((SimpleDraweeView) view).setImageURI(Uri.parse(url));
        }
    }
}
