/*
 * Holds the container, image and title of one category card, looked up once when the holder is
 * made. It can be built on the channel card layout because it reads only ids that layout also has.
 */
package proton.tv.config.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import proton.tv.R;

public class ThumbnailViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout container;
    public ImageView image;
    public TextView title;


    public ThumbnailViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.lyt_parent);
        image = itemView.findViewById(R.id.image);
        title = itemView.findViewById(R.id.title);
    }

}
