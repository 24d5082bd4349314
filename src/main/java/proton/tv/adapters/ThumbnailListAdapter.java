/*
 * Shows catalog categories as thumbnail cards in a RecyclerView built on CategoryListAdapter.
 * toItems wraps each CategoryModel in a ListItem, onBindViewHolder reads it back through
 * getCategory, sets the title and starts loading the thumbnail, and a tap passes the category to
 * the listener given to setListener. It inflates the same cardview_row layout as the channel
 * cards, but ThumbnailViewHolder binds only the container, image and title, so the favorite
 * checkbox is never touched here.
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
import proton.tv.api.models.catalog.CategoryModel;
import proton.tv.config.holders.ThumbnailViewHolder;
import proton.tv.items.ListItem;
import proton.tv.utils.adapters.CategoryListAdapter;
import proton.tv.utils.player.image.PlayerImageLoader;

public class ThumbnailListAdapter extends CategoryListAdapter {


    public ThumbnailListAdapter(BaseActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // getCategory casts the stored value, so every item must wrap a CategoryModel.
        final CategoryModel item = getItems().get(position).getCategory();
        ThumbnailViewHolder holder = (ThumbnailViewHolder) viewHolder;

        holder.title.setText(item.name);
        // Unlike the channel cards, the thumbnail address goes to the loader without normalizing;
        // with a null thumb no load is started.
        if (item.thumb != null) {
            PlayerImageLoader.load(getActivity(), item.thumb, holder.image);
        }
        holder.container.setOnClickListener(v -> handleClick(item, v));
    }

    private void handleClick(final CategoryModel item, final View v) {
        // A tap does nothing until a listener is set.
        if (listener != null) {
            listener.onClick(item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the channel card layout; the view is not attached here because RecyclerView
        // attaches it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_row, parent, false);
        return new ThumbnailViewHolder(view);
    }

    /**
     * Keeps the input order, one ListItem per category.
     */
    public static List<ListItem> toItems(List<CategoryModel> list) {
        List<ListItem> result = new ArrayList<>();
        for (CategoryModel e : list) {
            result.add(new ListItem(e));
        }
        return result;
    }

    public interface OnThumbnailClickListener {
        void onClick(final CategoryModel item);
    }

    private OnThumbnailClickListener listener;

    public void setListener(OnThumbnailClickListener listener) {
        this.listener = listener;
    }

}
