// Stand-in for the AMap 2D map SDK (com.amap.api:map2d, served on Maven Central as 6.0.0 with the API the
// location screen calls). Under Robolectric the served MapView starts (printing a FileNotFoundException for its
// jar asset ap2d.data and an UnknownHostException for restapi.amap.com) but never renders, so onMapLoaded and
// onCameraChangeFinish never come and no point can be picked. This stand-in: the Web Mercator projection of
// the current camera onto the view, 256 pixels per world tile at zoom 0.
package com.amap.api.maps2d;

import android.graphics.Point;

import com.amap.api.maps2d.model.LatLng;

public class Projection {
    private final double mScale;
    private final double mCenterX;
    private final double mCenterY;
    private final int mWidth;
    private final int mHeight;

    Projection(LatLng target, float zoom, int width, int height) {
        mScale = 256 * Math.pow(2, zoom);
        mCenterX = worldX(target.longitude);
        mCenterY = worldY(target.latitude);
        mWidth = width;
        mHeight = height;
    }

    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round(mWidth / 2.0 + (worldX(latLng.longitude) - mCenterX) * mScale),
                (int) Math.round(mHeight / 2.0 + (worldY(latLng.latitude) - mCenterY) * mScale));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromScreenLocation(point.x, point.y);
    }

    LatLng fromScreenLocation(double x, double y) {
        double wx = mCenterX + (x - mWidth / 2.0) / mScale;
        double wy = mCenterY + (y - mHeight / 2.0) / mScale;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy))));
        return new LatLng(lat, wx * 360 - 180);
    }

    private static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double worldY(double latitude) {
        double s = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }
}
