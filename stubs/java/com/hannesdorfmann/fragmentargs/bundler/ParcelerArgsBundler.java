package com.hannesdorfmann.fragmentargs.bundler;

import android.os.Bundle;

import org.parceler.Parcels;

/**
 * Stand-in for fragmentargs' bundler-parceler (not served): puts a @Parcel object into a Bundle
 * through its generated Parcelable, and takes it out again.
 */
public class ParcelerArgsBundler implements ArgsBundler<Object> {

    @Override
    public void put(String key, Object value, Bundle bundle) {
        bundle.putParcelable(key, Parcels.wrap(value));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V> V get(String key, Bundle bundle) {
        return (V) Parcels.unwrap(bundle.getParcelable(key));
    }
}
