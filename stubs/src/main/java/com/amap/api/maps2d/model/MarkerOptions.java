// Stand-in for the AMap 2D map SDK (com.amap.api:map2d, served on Maven Central as 6.0.0 with the API the
// location screen calls). Under Robolectric the served MapView starts (printing a FileNotFoundException for its
// jar asset ap2d.data and an UnknownHostException for restapi.amap.com) but never renders, so onMapLoaded and
// onCameraChangeFinish never come and no point can be picked. This stand-in: a marker's anchor and icon.
package com.amap.api.maps2d.model;

public class MarkerOptions {
    float anchorU = 0.5f;
    float anchorV = 1f;
    BitmapDescriptor icon;

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
