// Stand-in for the Google Maps SDK of Google Play services (not served, not runnable here):
// the callback that SupportMapFragment.getMapAsync hands the map to.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
