/*
 * Lists the channels saved as favourites in the local database and starts a download for a tapped
 * one. loadFavorites runs a LoadFavoritesTask, which reads database.getFavorites() on a background
 * thread and replaces the adapter's items on the main thread. Loads are triggered by setupAdapter,
 * by onResume, by a pull to refresh and by the pager making the tab visible. The shared loading
 * flag drops any load that arrives while another is running. The whole list is read each time,
 * with no paging.
 */
package proton.tv.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.Toast;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import proton.tv.R;
import proton.tv.activities.BaseActivity;
import proton.tv.api.models.catalog.ChannelInfo;
import proton.tv.adapters.ModelConverter;
import proton.tv.utils.ContentUtils;
import proton.tv.utils.DatabaseHandler;
import proton.tv.utils.EventBus.BusEvent;
import proton.tv.utils.adapters.searchBoxFilter;
import proton.tv.utils.ads.AccountUtils;
import proton.tv.utils.ads.AdsFactory;
import proton.tv.utils.parental.ParentalPinStore;
import proton.tv.utils.player.PlayerLauncher;

public class FavoritesFragment extends BaseRefreshFragment implements Filterable {
    public ModelConverter adapter;
    /**
     * Assigned in both onCreate and onCreateView; the task reads whichever instance was assigned
     * last.
     */
    DatabaseHandler database;
    public LinearLayoutManager layoutManager;

    private String tag = "FavoritesFragment";

    private searchBoxFilter searchFilter;

    public Filter getFilter() {
        if(searchFilter==null){
            searchFilter = new searchBoxFilter();
        }
        return searchFilter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BusEvent event){
        if(event == BusEvent.OnAdsStatusChanged)
            setupAdapter();
    }

    public FavoritesFragment() {
        searchFilter = new searchBoxFilter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = new DatabaseHandler(getActivity());
        // The shared DatabaseManager is initialised with the activity here, in onCreate.
        DatabaseHandler.DatabaseManager.INSTANCE.init(getActivity());

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        loadFavorites();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content, container, false);
        setHasOptionsMenu(true);

        database = new DatabaseHandler(getActivity());

        recyclerView = view.findViewById(R.id.mListViewLay);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getActivity());


        recyclerView.setLayoutManager(layoutManager);


        return view;
    }

    public void loadFavorites() {
        // Before onCreateView sets recyclerView, for example when the pager sets the visibility
        // hint early, the call does nothing.
        if (recyclerView == null) {
            return;
        }

        // onResume, setupAdapter and the visibility hint can fire close together, and only the
        // first of them starts a task.
        if (isLoading())
            return;

        new LoadFavoritesTask().execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFavorites();
    }

    /**
     * The pager shows this tab: channels liked on the other tabs meanwhile are listed too.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadFavorites();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupAdapter();
    }

    public void setupAdapter() {
        // Creates a new adapter on each call, and the search filter is moved to it at once.
        adapter = new ModelConverter((BaseActivity) getActivity(), recyclerView);
        searchFilter.configure(searchBoxFilter.searchTypes.favorite,adapter);

        adapter.setListener(channel -> onFavoriteClicked(channel));


        if (AccountUtils.isLoggedIn(getActivity())) {
            // For a logged-in account the list is wrapped in a native-ads adapter of list type.
            adsAdapter = AdsFactory.createAdapter(getActivity(), adapter, AdsFactory.TYPE_LIST);
            adsAdapter.loadAds(AccountUtils.getAdUnitId(R.string.nativeAd));
            recyclerView.setAdapter(adsAdapter);

        } else {
            recyclerView.setAdapter(adapter);
        }

        loadFavorites();
    }

    private void onFavoriteClicked(ChannelInfo channel) {
        // When a parental PIN is set, adult channels show a toast and are not downloaded.
        if (ParentalPinStore.isPinSet(getActivity()) && channel.adults) {
            Toast.makeText(getActivity(), R.string.category_parental, Toast.LENGTH_LONG).show();
            return;
        }
        // The URL and the thumbnail go through ContentUtils.normalize; the id and name are passed
        // as stored.
        PlayerLauncher.startDownload(getActivity(),
                ContentUtils.normalize(channel.url),
                channel.id,
                channel.name,
                ContentUtils.normalize(channel.thumb));
    }

    /**
     * An inner class so it can reach the fragment's database, adapter and loading flag.
     * onPreExecute and onPostExecute run on the main thread, and the query runs on a worker
     * thread.
     */
    public class LoadFavoritesTask extends AsyncTask<String, Void, ArrayList<ChannelInfo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setLoading(true);
        }

        @Override
        protected ArrayList<ChannelInfo> doInBackground(String... params) {
            return queryFavorites(params);
        }

        @Override
        protected void onPostExecute(ArrayList<ChannelInfo> items) {
            onFavoritesLoaded(items);
        }

        protected ArrayList<ChannelInfo> queryFavorites(String... params) {

            return database.getFavorites();
        }

        protected void onFavoritesLoaded(ArrayList<ChannelInfo> result) {
            // The flag is cleared before the activity check, so a task that finishes after the
            // fragment detaches still lets later loads start.
            setLoading(false);
            if (getActivity() == null)
                return;

            // Replaces all items, so rows removed from the database disappear on the next load.
            adapter.setItems(ModelConverter.toItems(result));
        }
    }

}
