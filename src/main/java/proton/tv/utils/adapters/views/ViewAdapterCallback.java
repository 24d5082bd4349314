package proton.tv.utils.adapters.views;

/**
 * What a list adapter tells its view after each load.
 */
public interface ViewAdapterCallback {
    void onItemsLoaded();

    void onMoreItemsLoaded();

    void onNoMoreItems();
}
