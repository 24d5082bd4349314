package proton.tv.utils.adapters.views;

import android.support.v7.widget.RecyclerView;

/**
 * Channel lists follow their loads as category lists do.
 */
public class ChannelViewAdapter extends CategoryViewAdapter {

    public ChannelViewAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }
}
