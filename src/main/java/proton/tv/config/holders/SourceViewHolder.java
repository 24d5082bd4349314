/*
 * Holds the container and title views of one source row, looked up once when the holder is made
 * and reused each time the row is rebound.
 */
package proton.tv.config.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import proton.tv.R;

public class SourceViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout container;
    public TextView title;


    public SourceViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.lyt_parent);
        title = itemView.findViewById(R.id.title);
    }

}
