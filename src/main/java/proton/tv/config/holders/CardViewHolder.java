/*
 * Holds the views of one channel card row, looked up once by id when the holder is created, so
 * binding a row needs no further lookups. A field is null if the inflated layout has no view with
 * that id.
 */
package proton.tv.config.holders;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import proton.tv.R;

public class CardViewHolder extends RecyclerView.ViewHolder {

    public CardView card;
    public RelativeLayout container;
    public ImageView image;
    public TextView title;
    /**
     * Used only by ModelConverter, which binds it to the like state.
     */
    public CheckBox favorite;


    public CardViewHolder(View itemView) {
        super(itemView);
        card = itemView.findViewById(R.id.cardView);
        container = itemView.findViewById(R.id.lyt_parent);
        image = itemView.findViewById(R.id.image);
        title = itemView.findViewById(R.id.title);
        favorite = itemView.findViewById(R.id.btn_favorite);
    }
}
