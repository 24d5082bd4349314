/*
 * Lists the channels of one category, fetched from the API page by page as the user scrolls, and
 * plays a channel when it is tapped. onCreateView reads the category id from the arguments and
 * builds the list adapter and an endless-scroll listener. onViewCreated then calls setupAdapter,
 * which attaches the adapter, wrapped in a native-ads adapter for logged-in accounts, and loads
 * page 1. Each page is filtered down to channels published for "proton.tv" before it is appended,
 * and a first page replaces the list. All requests share one CompositeDisposable, which is
 * disposed in onDestroy.
 */
package proton.tv.fragments;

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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import proton.tv.R;
import proton.tv.activities.BaseActivity;
import proton.tv.api.ApiClient;
import proton.tv.api.ApiService;
import proton.tv.api.models.catalog.ChannelInfo;
import proton.tv.adapters.ModelConverter;
import proton.tv.utils.ContentUtils;
import proton.tv.utils.EndlessScrollListener;
import proton.tv.utils.EventBus.BusEvent;
import proton.tv.utils.adapters.searchBoxFilter;
import proton.tv.utils.ads.AccountUtils;
import proton.tv.utils.ads.AdsFactory;
import proton.tv.utils.player.PlayerLauncher;

public class CategoryItemsFragment extends BaseRefreshFragment implements Filterable {

    public ModelConverter channelsAdapter;
    public LinearLayoutManager layoutManager;
    protected View rootView;
    private String tag = "CategoryItemsFragment";
    /**
     * The category whose channels are requested; it is set from the "category_id" argument, or "0"
     * when that argument is absent.
     */
    private String categoryId;
    private final ApiService apiService = ApiClient.getApi();
    /**
     * Collects every page request, so several can run at once and all of them are cancelled
     * together.
     */
    private final io.reactivex.disposables.CompositeDisposable subscription = new io.reactivex.disposables.CompositeDisposable();

    private searchBoxFilter searchFilter;

    public Filter getFilter() {
        if (searchFilter == null) {
            searchFilter = new searchBoxFilter();
        }
        return searchFilter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BusEvent event) {
        // Rebuilds the ads wrapping and reloads from page 1 on every ads-status change.
        if (event == BusEvent.OnAdsStatusChanged)
            setupAdapter();
    }

    public CategoryItemsFragment() {
        searchFilter = new searchBoxFilter();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Always starts a new first-page request, which clears the list when it returns.
        loadPage(1, true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle intent = getArguments();
        // getArguments must not be null here, so the fragment needs its arguments set before its
        // view is created.
        categoryId = intent.getString("category_id", "0");

        View view = inflater.inflate(R.layout.fragment_content, container, false);
        rootView = view;
        setHasOptionsMenu(true);

        recyclerView = view.findViewById(R.id.mListViewLay);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Page numbers come from the listener, and each page after the first is appended without
        // clearing the list.
        scrollListener = new EndlessScrollListener(layoutManager) {

            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                CategoryItemsFragment.this.loadPage(page, false);
            }
        };

        recyclerView.addOnScrollListener(scrollListener);

        // Created once per view and reused by each setupAdapter call, which only changes how the
        // adapter is wrapped.
        channelsAdapter = new ModelConverter((BaseActivity) getActivity(), recyclerView);
        channelsAdapter.setListener(channel -> onChannelClicked(channel));
        searchFilter.configure(searchBoxFilter.searchTypes.channel, channelsAdapter);

        return view;
    }

    private void onChannelClicked(ChannelInfo channel) {
        // A null channel is ignored; otherwise playback goes through PlayerLauncher with the
        // hosting activity.
        if (channel != null) {
            PlayerLauncher.playVideoItem((BaseActivity) getActivity(), channel);
        }
    }


    public void setupAdapter() {
        if (AccountUtils.isLoggedIn(getActivity())) {
            if (adsAdapter != null)
                adsAdapter.destroy();
            adsAdapter = AdsFactory.createAdapter(getActivity(), channelsAdapter, AdsFactory.TYPE_LIST);
            adsAdapter.loadAds(AccountUtils.getAdUnitId(R.string.nativeAd));
            recyclerView.setAdapter(adsAdapter);

        } else {
            recyclerView.setAdapter(channelsAdapter);
        }
        // Makes the newly attached adapter redraw the existing items before the first page
        // returns.
        channelsAdapter.notifyDataSetChanged();

        loadPage(1, true);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupAdapter();
    }


    public void loadPage(int page, boolean first_page) {
        // Each call adds a new request without checking isLoading; here the flag only drives the
        // spinner.
        setLoading(true);
        subscription.add(apiService.getChannelsByCategory(categoryId, page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(items -> onItemsLoaded(first_page, items), error -> onLoadError(error)));
    }

    /**
     * Runs on the main thread, and first_page decides whether the results replace or extend the
     * list. Example: a first page of 20 channels, 15 of them published for the app, leaves 15
     * rows; a following page with 0 channels leaves those rows as they are.
     */
    private void onItemsLoaded(boolean first_page, ArrayList<ChannelInfo> items) throws Exception {
        setLoading(false);
        // An empty page ends loading without a message unless the list has no rows yet. An empty
        // first page empties the list.
        if (items.size() == 0) {
            if (first_page) {
                channelsAdapter.clear();
                channelsAdapter.notifyDataSetChanged();
            }
            if (channelsAdapter == null || channelsAdapter.getItemCount() < 1) {
                Snackbar.make(rootView, "Error: No se encontro ningun canal.", Snackbar.LENGTH_SHORT)
                        .setAction("Action", null).show();
            }
            return;
        }


        if (first_page) {
            // Clearing happens before filtering. So a first page whose channels are all filtered
            // out leaves an empty list and shows no message, unlike an empty response.
            channelsAdapter.clear();
            channelsAdapter.notifyDataSetChanged();
            scrollListener.reset();
        }


        // keep only channels published for this app
        for (Iterator<ChannelInfo> iterator = items.iterator(); iterator.hasNext(); ) {
            ChannelInfo i = iterator.next();
            boolean hasProtonPublish = false;
            if(i.published != null) {
                Log.d(tag, "load: published " + i.published.toString());
                for (String p : i.published) {
                    // An exact, case-sensitive match. Example: published ["tv", "proton.tv"] keeps
                    // the channel, while ["Proton.tv"] or a null list removes it.
                    if (p.equals("proton.tv")) {
                        hasProtonPublish = true;
                    }
                }
            }

            if(!hasProtonPublish) {
                iterator.remove();
            }

        }


        // Only the kept channels are appended, and appendItems reports them as inserted.
        channelsAdapter.appendItems(ModelConverter.toItems(items));
    }

    /**
     * Shows the same message as an empty result, then lets ContentUtils report the error itself.
     */
    private void onLoadError(Throwable error) throws Exception {
        setLoading(false);
        Snackbar.make(rootView, "Error: No se encontro ningun canal.", Snackbar.LENGTH_SHORT)
                .setAction("Action", null).show();
        ContentUtils.showError(getActivity(), error);
    }

    @Override
    public void onDestroy() {
        // Disposes every request started so their callbacks don't run after destruction.
        if (subscription != null)
            subscription.dispose();
        super.onDestroy();
    }


}
