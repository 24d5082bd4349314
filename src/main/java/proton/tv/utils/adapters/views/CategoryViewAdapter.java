package proton.tv.utils.adapters.views;

import android.support.v7.widget.RecyclerView;

/**
 * Keeps the list's scroll position in step with its loads.
 */
public class CategoryViewAdapter implements ViewAdapterCallback {
    protected final RecyclerView recyclerView;

    public CategoryViewAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * A new list, or a search result, starts from its first row.
     */
    @Override
    public void onItemsLoaded() {
        recyclerView.scrollToPosition(0);
    }

    /**
     * Appended rows come below the shown ones, which stay where they are.
     */
    @Override
    public void onMoreItemsLoaded() {
    }

    @Override
    public void onNoMoreItems() {
    }
}
