// Stand-in for the Google Maps SDK of Google Play services (not served, not runnable here):
// the map's controls, kept in plain fields.
package com.google.android.gms.maps;

public final class UiSettings {
    public boolean zoomControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
