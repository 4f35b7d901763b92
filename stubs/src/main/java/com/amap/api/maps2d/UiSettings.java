// Stand-in for the AMap 2D map SDK (com.amap.api:map2d, served on Maven Central as 6.0.0 with the API the
// location screen calls). Under Robolectric the served MapView starts (printing a FileNotFoundException for its
// jar asset ap2d.data and an UnknownHostException for restapi.amap.com) but never renders, so onMapLoaded and
// onCameraChangeFinish never come and no point can be picked. This stand-in keeps the map's UI switches.
package com.amap.api.maps2d;

public class UiSettings {
    private boolean mMyLocationButtonEnabled;

    /**
     * The flag is only stored here, while the real SDK shows a my-location button when it is on.
     */
    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }
}
