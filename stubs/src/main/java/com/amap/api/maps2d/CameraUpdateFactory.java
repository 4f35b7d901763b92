// Stand-in for the AMap 2D map SDK (com.amap.api:map2d, served on Maven Central as 6.0.0 with the API the
// location screen calls). Under Robolectric the served MapView starts (printing a FileNotFoundException for its
// jar asset ap2d.data and an UnknownHostException for restapi.amap.com) but never renders, so onMapLoaded and
// onCameraChangeFinish never come and no point can be picked. This stand-in builds the camera changes.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public class CameraUpdateFactory {
    public static CameraUpdate changeLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, Float.NaN);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
