/*
 * Shows catalog channels as cards in a RecyclerView, each with a title, an optional thumbnail and
 * a favorite checkbox. Rows come from the parent ChannelListAdapter's getItems list, filled with
 * ListItem wrappers such as those built by toItems, and onBindViewHolder reads that list by
 * position. A tap on a card goes to the listener given to setListener. A long press or a tap on
 * the checkbox toggles the like through LikeHelper and then rebinds every row.
 */
package proton.tv.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import proton.tv.R;
import proton.tv.activities.BaseActivity;
import proton.tv.api.models.catalog.ChannelInfo;
import proton.tv.config.holders.CardViewHolder;
import proton.tv.items.ListItem;
import proton.tv.utils.ContentUtils;
import proton.tv.utils.adapters.ChannelListAdapter;
import proton.tv.utils.adapters.LikeHelper;
import proton.tv.utils.player.image.PlayerImageLoader;

public class ModelConverter extends ChannelListAdapter {


    public ModelConverter(BaseActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The row value is cast to ChannelInfo, so every item in the list must wrap a ChannelInfo
        // or binding throws ClassCastException.
        final ChannelInfo item = (ChannelInfo) getItems().get(position).getValue();
        CardViewHolder holder = (CardViewHolder) viewHolder;
        holder.title.setText(ContentUtils.normalize(item.name));
        // With no thumbnail no image load is started, and the image view is left as it is.
        if (item.thumb != null) {
            String url = ContentUtils.normalize(item.thumb);
            PlayerImageLoader.load(getActivity(), url, holder.image);
        }
        holder.container.setOnClickListener(v -> handleClick(item, v));
        holder.container.setOnLongClickListener(v -> handleLongClick(item, holder, v));
        LikeHelper.bindLike(item, holder.container, holder.favorite);
        holder.favorite.setVisibility(View.VISIBLE);
        holder.favorite.setOnClickListener(v -> handleFavoriteClick(item, holder, v));
    }

    private void handleClick(final ChannelInfo item, final View v) {
        // With no listener set, taps on a card are ignored.
        if (listener != null) {
            listener.onClick(item);
        }
    }

    private boolean handleLongClick(final ChannelInfo item, final CardViewHolder viewHolder, final View v) {
        LikeHelper.onLikeClicked(item, viewHolder.container, viewHolder.favorite);
        // Rebinds every row after the toggle, not only the one that was pressed.
        notifyDataSetChanged();
        // Returning true consumes the long press, so Android does not also run the click listener
        // for the same gesture.
        return true;
    }

    private void handleFavoriteClick(final ChannelInfo item, final CardViewHolder viewHolder, final View v) {
        LikeHelper.onLikeClicked(item, viewHolder.container, viewHolder.favorite);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_row, parent, false);
        return new CardViewHolder(view);
    }

    /**
     * Returns a new list with one ListItem per channel, in the same order; an empty list gives an
     * empty result.
     */
    public static List<ListItem> toItems(List<ChannelInfo> list) {
        List<ListItem> result = new ArrayList<>();
        for (ChannelInfo e : list) {
            result.add(new ListItem(e));
        }
        return result;
    }

    public interface OnFavoriteClickListener {
        void onClick(final ChannelInfo item);
    }

    /**
     * Stays null until setListener is called; passing null turns click callbacks off again.
     */
    private OnFavoriteClickListener listener;

    public void setListener(OnFavoriteClickListener listener) {
        this.listener = listener;
    }

}
