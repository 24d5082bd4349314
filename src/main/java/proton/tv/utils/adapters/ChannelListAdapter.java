/*
 * Abstract base list adapter that passes a ChannelViewAdapter, built on the same RecyclerView, as
 * the view callback and leaves view holder creation to subclasses.
 */
package proton.tv.utils.adapters;

import android.support.v7.widget.RecyclerView;

import proton.tv.activities.BaseActivity;
import proton.tv.utils.adapters.views.ChannelViewAdapter;

public abstract class ChannelListAdapter extends BaseListAdapter {

    public ChannelListAdapter(BaseActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView, new ChannelViewAdapter(recyclerView));
    }
}
