// Stand-in for the Google Maps SDK of Google Play services (not served, not runnable here):
// MainMap names only the type of its Builder.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public static final class Builder {
    }
}
