package proton.tv.utils.adapters;

import android.support.v7.widget.RecyclerView;

import proton.tv.activities.BaseActivity;
import proton.tv.utils.adapters.views.CategoryViewAdapter;

/**
 * Adapter for list of arbitrary items and their view holders.
 */
public abstract class CategoryListAdapter extends BaseListAdapter  {

    /**
     * Binds category rows through a CategoryViewAdapter attached to the given RecyclerView.
     */
    public CategoryListAdapter(BaseActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView, new CategoryViewAdapter(recyclerView));
    }
}
