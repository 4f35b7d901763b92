// Stand-in for the AMap 2D map SDK (com.amap.api:map2d, served on Maven Central as 6.0.0 with the API the
// location screen calls). Under Robolectric the served MapView starts (printing a FileNotFoundException for its
// jar asset ap2d.data and an UnknownHostException for restapi.amap.com) but never renders, so onMapLoaded and
// onCameraChangeFinish never come and no point can be picked. This stand-in: a marker at a point, or pinned to
// screen pixels, where its position is the point under that pixel.
package com.amap.api.maps2d.model;

import android.graphics.Point;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.Projection;

public class Marker {
    private final AMap mMap;
    private final MarkerOptions mOptions;
    private LatLng mPosition;
    private Point mPixels;
    private float mZIndex;

    public Marker(AMap map, MarkerOptions options) {
        mMap = map;
        mOptions = options;
        mPosition = map.getCameraPosition().target;
    }

    public LatLng getPosition() {
        if (mPixels != null) {
            return mMap.getProjection().fromScreenLocation(mPixels);
        }
        return mPosition;
    }

    public void setPositionByPixels(int x, int y) {
        mPixels = new Point(x, y);
    }

    /**
     * The value is only stored, and markers draw in the order they were added; the real SDK stacks
     * them by z-index.
     */
    public void setZIndex(float zIndex) {
        mZIndex = zIndex;
    }

    public int getIconResId() {
        return mOptions.icon == null ? 0 : mOptions.icon.resId;
    }

    public float getAnchorU() {
        return mOptions.anchorU;
    }

    public float getAnchorV() {
        return mOptions.anchorV;
    }

    public Point getScreenPosition(Projection projection) {
        return mPixels != null ? mPixels : projection.toScreenLocation(mPosition);
    }
}
