// Stand-in for the Google Maps SDK of Google Play services (not served, not runnable here):
// a filled shape on the map, kept in plain fields.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    public List<LatLng> points;
    public final float strokeWidth;
    public final int strokeColor, fillColor;
    public final boolean geodesic;

    public Polygon(PolygonOptions options) {
        points = new ArrayList<>(options.points);
        strokeWidth = options.strokeWidth;
        strokeColor = options.strokeColor;
        fillColor = options.fillColor;
        geodesic = options.geodesic;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }
}
