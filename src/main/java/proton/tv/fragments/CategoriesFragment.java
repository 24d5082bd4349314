/*
 * Shows the channel categories, loaded from the API for LinkOpener.channelType, and opens the
 * items screen for a tapped category. setupAdapter builds a fresh ThumbnailListAdapter and points
 * the search filter at it. For a logged-in account it wraps that adapter in a native-ads adapter,
 * and in every case it then starts loadCategories. It runs once the view exists and again whenever
 * the ads-status bus event arrives, including the one a pull to refresh posts. The result callback
 * replaces the adapter's items on the main thread.
 */
package proton.tv.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.Toast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import proton.tv.R;
import proton.tv.activities.ActivityItems;
import proton.tv.activities.BaseActivity;
import proton.tv.api.ApiClient;
import proton.tv.api.ApiService;
import proton.tv.api.LinkOpener;
import proton.tv.api.models.catalog.CategoryModel;
import proton.tv.adapters.ThumbnailListAdapter;
import proton.tv.utils.ContentUtils;
import proton.tv.utils.EventBus.BusEvent;
import proton.tv.utils.adapters.searchBoxFilter;
import proton.tv.utils.ads.AccountUtils;
import proton.tv.utils.ads.AdsFactory;
import proton.tv.utils.parental.ParentalPinStore;

public class CategoriesFragment extends BaseRefreshFragment implements Filterable {

    public ThumbnailListAdapter categoriesAdapter;
    private String tag = "CategoriasFragment";

    private final ApiService apiService = ApiClient.getApi();
    /**
     * Holds only the latest categories request; onDestroy disposes it.
     */
    private io.reactivex.disposables.Disposable subscription;

    private searchBoxFilter searchFilter;

    /**
     * Returns the same filter instance that setupAdapter configures, so searches act on the
     * adapter currently shown.
     */
    public Filter getFilter() {
        if (searchFilter == null) {
            searchFilter = new searchBoxFilter();
        }
        return searchFilter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BusEvent event) {
        if (event == BusEvent.OnAdsStatusChanged)
            setupAdapter();
    }

    public CategoriesFragment() {
        searchFilter = new searchBoxFilter();
    }

    @Override
    public void onRefresh() {
        // If the event handler has already started a load, the isLoading guard turns this call
        // into a no-op.
        super.onRefresh();
        loadCategories();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_row_content, container, false);

        setHasOptionsMenu(true);

        recyclerView = view.findViewById(R.id.mListViewLay);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return view;
    }


    public void loadCategories() {
        // Calls that arrive before onCreateView has found the recycler view only log and return.
        if (recyclerView == null) {
            Log.e(tag, "mRecyclerView is NULL.");
            return;
        }

        // A request already in flight wins; a second call is ignored rather than queued.
        if (isLoading())
            return;

        setLoading(true);

        // results are delivered on the main thread, the request runs in the background
        subscription = apiService.getCategories(LinkOpener.channelType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::onCategoriesLoaded, error -> onLoadError(error));
    }

    /**
     * Clears the loading flag so later refreshes are not blocked, then reports the error through
     * ContentUtils.showError.
     */
    private void onLoadError(Throwable error) throws Exception {
        setLoading(false);
        error.printStackTrace();
        ContentUtils.showError(getActivity(), error);
    }

    protected void onCategoriesLoaded(ArrayList<CategoryModel> result) {
        // A fragment detached while the request ran ignores the result and returns here, before
        // the loading flag is cleared.
        if (getActivity() == null)
            return;

        setLoading(false);

        // A null or empty response keeps the previous items and only shows a short message, while
        // the view is there.
        if (result == null || result.isEmpty()) {
            if (getView() != null)
                Snackbar.make(getView(), "Error: No se encontro ningun canal.", Snackbar.LENGTH_SHORT)
                        .setAction("Action", null).show();
            return;
        }

        // Replaces the whole list rather than appending, since categories are loaded in a single
        // request.
        categoriesAdapter.setItems(ThumbnailListAdapter.toItems(result));
    }

    @Override
    public void onDestroy() {
        if (subscription != null)
            subscription.dispose();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupAdapter();
    }

    public void setupAdapter() {
        // A new adapter on each call replaces the previous one and its items; the filter is
        // reconfigured right after, so search targets the adapter actually shown.
        categoriesAdapter = new ThumbnailListAdapter((BaseActivity) getActivity(), recyclerView);
        searchFilter.configure(searchBoxFilter.searchTypes.category, categoriesAdapter);

        if (AccountUtils.isLoggedIn(getActivity())) {
            // The previous ads adapter is destroyed before a new one is created; the base class
            // also destroys the current one in onDestroy.
            if (adsAdapter != null)
                adsAdapter.destroy();
            adsAdapter = AdsFactory.createAdapter(getActivity(), categoriesAdapter, AdsFactory.TYPE_GRID);
            adsAdapter.loadAds(AccountUtils.getAdUnitId(R.string.nativeAd));
            recyclerView.setAdapter(adsAdapter);
        } else {
            recyclerView.setAdapter(categoriesAdapter);
        }

        // The click listener has to be attached again because each rebuild creates a new adapter.
        categoriesAdapter.setListener(category -> onCategoryClicked(category));
        loadCategories();
    }

    private void onCategoryClicked(CategoryModel category) {
        // A parental PIN blocks adult categories only. Without a PIN, or for a category that is
        // not for adults, the items screen opens.
        if (ParentalPinStore.isPinSet(getActivity()) && category.adults) {
            Toast.makeText(getActivity(), R.string.category_parental, Toast.LENGTH_LONG).show();
            return;
        }
        Intent items = new Intent(getActivity(), ActivityItems.class);
        // ActivityItems receives the category's id and name as the category_id and category_name
        // extras.
        items.putExtra("category_id", category.getId());
        items.putExtra("category_name", category.getName());
        startActivity(items);
    }
}
