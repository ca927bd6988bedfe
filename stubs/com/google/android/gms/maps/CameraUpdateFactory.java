// Stand-in for the Google Maps SDK of Google Play services (not served, not runnable here):
// makes the camera moves that GoogleMap.animateCamera takes.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition);
    }
}
