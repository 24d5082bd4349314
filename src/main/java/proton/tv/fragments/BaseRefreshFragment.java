/*
 * Base for the list fragments. It owns the swipe-to-refresh spinner and a loading flag that
 * subclasses set around their requests, and it holds the recycler view, scroll listener and ads
 * adapter fields that the subclasses fill in. A pull to refresh posts the ads-status bus event,
 * and each subclass answers that event in its onEvent by rebuilding its adapter. The StateManager
 * listener is registered only while the view exists, while the bus registration and the ads
 * adapter last until onDestroy.
 */
package proton.tv.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import proton.tv.R;
import proton.tv.utils.EndlessScrollListener;
import proton.tv.utils.EventBus.BusEvent;
import proton.tv.utils.EventBus.EventBusHelper;
import proton.tv.utils.state.StateManager;

import pw.ioob.nativeads.MoPubRecyclerAdapter;

public class BaseRefreshFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        StateManager.Listener {

    public RecyclerView recyclerView;
    public EndlessScrollListener scrollListener;
    public MoPubRecyclerAdapter adsAdapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * isLoading lets a subclass skip a new load while one is already running.
     */
    private boolean loading;

    public BaseRefreshFragment() {
        this.loading = false;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        // Keeps the spinner in step with the flag; swipeRefresh is only assigned in onViewCreated.
        swipeRefresh.setRefreshing(loading);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StateManager.getInstance().addListener(this);
        swipeRefresh = view.findViewById(R.id.swipe_container);
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(this);
            swipeRefresh.setColorSchemeResources(R.color.adTextColor);
        }
        // onViewCreated runs again each time the view is recreated, but the bus registration lasts
        // until onDestroy, so the fragment registers only once.
        if (!EventBusHelper.isRegistered(this)) {
            EventBusHelper.register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        StateManager.getInstance().removeListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onAdsChanged() {

    }

    @Override
    public void onRefresh() {
        EventBusHelper.post(BusEvent.OnAdsStatusChanged);
    }

    @Override
    public void onDestroy() {
        if (adsAdapter != null) {
            adsAdapter.destroy();
        }
        EventBusHelper.unregister(this);
        super.onDestroy();
    }
}
