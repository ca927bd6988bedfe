// Stand-in for the Google Maps SDK of Google Play services (not served, not runnable here):
// a filled shape on the map, kept in plain fields.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    public final PolygonOptions options;
    public List<LatLng> points;

    public Polygon(PolygonOptions options) {
        this.options = options;
        points = new ArrayList<>(options.points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }
}
