/*
 * Narrows a BaseListAdapter's items by a search string. performFiltering runs on the Filter's
 * worker thread: for category and favorite it matches titles against the adapter's full list, and
 * for channel it queries the API synchronously and keeps only channels carrying a fixed published
 * tag. publishResults then passes the list to the adapter's setItems, which changes only the
 * visible items. configure must be called first, or results stay empty and nothing is published.
 */
package proton.tv.utils.adapters;

import android.widget.Filter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import proton.tv.api.ApiClient;
import proton.tv.api.ApiService;
import proton.tv.api.models.catalog.CategoryModel;
import proton.tv.api.models.catalog.ChannelInfo;
import proton.tv.adapters.ModelConverter;
import proton.tv.items.ListItem;
import proton.tv.utils.ContentUtils;

public class searchBoxFilter extends Filter {

    private final ApiService apiService = ApiClient.getApi();
    private BaseListAdapter adapter;
    private searchTypes type;

    public void configure(searchTypes type, BaseListAdapter adapter) {
        this.type = type;
        this.adapter = adapter;
    }

    @Override
    protected Filter.FilterResults performFiltering(final CharSequence constraint) {
        String filterString = constraint.toString().toLowerCase();
        FilterResults results = new FilterResults();
        if (adapter == null) {
            return results;
        }

        // Nothing searched! Return everything!
        if (constraint.length() == 0 || filterString.isEmpty()) {
            // This is the adapter's own full list object, so setItems restores the whole set.
            results.values = adapter.getAllItems();
            results.count = adapter.getAllItemCount();
            return results;
        }

        List<ListItem> filterList = new ArrayList<>();

        switch (type) {
            case category:
            case favorite:
                String itemValue = "";
                // Matching is a case-insensitive substring test on the formatted channel or
                // category name; for example, a search for "news" keeps an item whose formatted
                // title is "World News".
                for (ListItem listItem : (ArrayList<ListItem>) adapter.getAllItems()) {
                    if (listItem.getValue() instanceof ChannelInfo) {
                        itemValue = ContentUtils.formatTitle(listItem.getChannel().name);
                    } else if (listItem.getValue() instanceof CategoryModel) {
                        itemValue = ContentUtils.formatTitle(listItem.getCategory().name);
                    }

                    if (itemValue != null && itemValue.toLowerCase().contains(filterString)) {
                        filterList.add(listItem);
                    }
                }
                break;
            case channel:
                try {
                    // execute() blocks until the response arrives, which the worker thread allows;
                    // an IOException is printed and leaves the list empty, and a null body adds
                    // nothing.
                    List<ChannelInfo> channelInfos = apiService.searchChannels(filterString).execute().body();
                    if (channelInfos != null) {
                        Iterator<ChannelInfo> iterator = channelInfos.iterator();
                        while (iterator.hasNext()) {
                            ChannelInfo channelInfo = iterator.next();

                            // A channel is kept only if its published list contains the exact tag,
                            // and a channel with no published list is removed.
                            boolean inProtonFamily = false;
                            if(channelInfo.published != null) {
                                for (String tag : channelInfo.published) {
                                    if(tag.equals("proton.tv")) {
                                        inProtonFamily = true;
                                    }
                                }
                            }

                            if(!inProtonFamily) {
                                iterator.remove();
                            }
                        }

                        filterList.addAll(ModelConverter.toItems(channelInfos));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }

        results.values = filterList;
        results.count = filterList.size();

        // return new filtered list
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
        if (adapter == null) {
            return;
        }

        // Runs on the main thread; setItems notifies the RecyclerView and the view callback.
        adapter.setItems((List<?>) results.values);
    }

    public enum searchTypes {
        favorite,
        category,
        channel
    }
}
