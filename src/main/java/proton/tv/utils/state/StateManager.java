package proton.tv.utils.state;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered screens that the app's state (ads, favorites) changed.
 */
public class StateManager {
    private static StateManager instance;
    private final List<Listener> listeners = new ArrayList<>();

    public static StateManager getInstance() {
        if (instance == null) {
            instance = new StateManager();
        }
        return instance;
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void notifyChanged() {
        // A copy, so a listener may remove itself while it is told.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onAdsChanged();
        }
    }

    public interface Listener {
        void onAdsChanged();
    }
}
