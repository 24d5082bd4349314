/*
 * Lists source options as plain text rows in a RecyclerView built on CategoryListAdapter. toItems
 * wraps each SourceOption in a ListItem, onBindViewHolder reads the row back through getSource and
 * sets its title, and a tap on the row passes that SourceOption to the listener given to
 * setListener. Rows use the casturl_row layout and SourceViewHolder, which has only a container
 * and a title.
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
import proton.tv.api.models.catalog.SourceOption;
import proton.tv.config.holders.SourceViewHolder;
import proton.tv.items.ListItem;
import proton.tv.utils.adapters.CategoryListAdapter;

public class SourceListAdapter extends CategoryListAdapter {


    public SourceListAdapter(BaseActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // getSource casts the stored value, so every item here must wrap a SourceOption.
        final SourceOption item = getItems().get(position).getSource();
        SourceViewHolder holder = (SourceViewHolder) viewHolder;
        // The name is shown as it is, with no normalizing.
        holder.title.setText(item.name);
        holder.container.setOnClickListener(v -> handleClick(item, v));
    }

    private void handleClick(final SourceOption item, final View v) {
        // Taps are dropped while no listener is set.
        if (listener != null) {
            listener.onClick(item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.casturl_row, parent, false);
        return new SourceViewHolder(view);
    }

    /**
     * Keeps the input order, one ListItem per option; an empty input gives an empty list.
     */
    public static List<ListItem> toItems(List<SourceOption> list) {
        List<ListItem> result = new ArrayList<>();
        for (SourceOption e : list) {
            result.add(new ListItem(e));
        }
        return result;
    }

    public interface OnUrlClickListener {
        void onClick(final SourceOption item);
    }

    /**
     * Null until setListener is called.
     */
    private OnUrlClickListener listener;

    public void setListener(OnUrlClickListener listener) {
        this.listener = listener;
    }

}
