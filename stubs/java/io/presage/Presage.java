package io.presage;

import android.content.Context;

/**
 * Stand-in for the Presage ad network (ads can't be had here): it starts and serves no ads.
 */
public class Presage {
    private static final Presage instance = new Presage();

    public static Presage getInstance() {
        return instance;
    }

    public void start(String apiKey, Context context) {
    }
}
