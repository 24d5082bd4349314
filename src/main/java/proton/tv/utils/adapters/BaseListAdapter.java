/*
 * Keeps two lists for a RecyclerView: allItems is the full loaded set, and visibleItems is what is
 * shown and counted. setItems replaces the visible list but fills the full list only while it is
 * empty, so later calls such as filter results narrow the view without losing the full set.
 * appendItems grows both lists. Each change is reported to the RecyclerView, to an optional
 * ListChangeListener and to the ViewAdapterCallback.
 */
package proton.tv.utils.adapters;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import proton.tv.activities.BaseActivity;
import proton.tv.items.ListItem;
import proton.tv.utils.adapters.views.ViewAdapterCallback;

/**
 * Adapter for list of arbitrary items and their view holders.
 */
public abstract class BaseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Object> allItems = new ArrayList<>();
    private List<Object> visibleItems = new ArrayList<>();
    private BaseActivity activity;
    private ViewAdapterCallback callback;
    private RecyclerView recyclerView;
    private ListChangeListener listener;

    public BaseListAdapter(BaseActivity activity, RecyclerView recyclerView, ViewAdapterCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.recyclerView = recyclerView;
    }

    public void clear() {
        this.visibleItems.clear();
        this.allItems.clear();

        if (listener != null) {
            listener.onDataChanged();
        }
    }

    public void setItems(List<?> items) {
        // Only the first call, or the first one after clear(), sets the full list. Example:
        // setItems with 20 items fills both lists; a later setItems with 3 matches leaves allItems
        // at 20 and visibleItems at 3.
        if (allItems != null && allItems.size() <= 0) {
            allItems.clear();
            allItems.addAll(items);
        }
        this.visibleItems.clear();
        this.visibleItems.addAll(items);

        if (listener != null) {
            listener.onDataChanged();
        }

        notifyDataSetChanged();
        getCallback().onItemsLoaded();
    }

    public void appendItems(List<?> items) {
        if (items.size() > 0) {
            this.visibleItems.addAll(items);
            this.allItems.addAll(items);

            if (listener != null) {
                listener.onItemsAppended();
            }

            // The inserted range starts at the old visible size: 10 shown plus 5 appended gives
            // start 10 and count 5. An empty batch instead tells the callback there are no more
            // items.
            notifyItemRangeInserted(visibleItems.size() - items.size(), items.size());
            getCallback().onMoreItemsLoaded();
        } else {
            getCallback().onNoMoreItems();
        }
    }

    List<?> getAllItems() {
        return allItems;
    }

    public List<ListItem> getItems() {
        // Unchecked cast, so only ListItem objects may be stored in the visible list.
        return (List) visibleItems;
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    public int getAllItemCount() {
        return allItems.size();
    }

    protected BaseActivity getActivity() {
        return activity;
    }

    private ViewAdapterCallback getCallback() {
        return callback;
    }

    public interface ListChangeListener {
        void onDataChanged();

        void onItemsAppended();
    }
}
