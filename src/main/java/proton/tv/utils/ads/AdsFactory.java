package proton.tv.utils.ads;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import pw.ioob.nativeads.MoPubNativeAdPositioning;
import pw.ioob.nativeads.MoPubRecyclerAdapter;

/**
 * Wraps a list adapter in the native ads adapter. A grid places an ad every 6 rows, a list every
 * 10.
 */
public class AdsFactory {
    public static final int TYPE_GRID = 1;
    public static final int TYPE_LIST = 2;

    public static MoPubRecyclerAdapter createAdapter(Activity activity, RecyclerView.Adapter adapter, int type) {
        int interval = type == TYPE_GRID ? 6 : 10;
        return new MoPubRecyclerAdapter(activity, adapter,
                MoPubNativeAdPositioning.clientPositioning().enableRepeatingPositions(interval));
    }
}
