// Stand-in for the AMap 2D map SDK (com.amap.api:map2d, served on Maven Central as 6.0.0 with the API the
// location screen calls). Under Robolectric the served MapView starts (printing a FileNotFoundException for its
// jar asset ap2d.data and an UnknownHostException for restapi.amap.com) but never renders, so onMapLoaded and
// onCameraChangeFinish never come and no point can be picked. This stand-in: the camera (target and zoom) and
// the markers of one MapView; every camera move reports its end to the listener at once.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private final MapView mView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private LatLng mTarget = new LatLng(39.908823, 116.39747);
    private float mZoom = 10;
    private boolean mLoaded;
    private OnCameraChangeListener mCameraListener;
    private OnMapLoadedListener mLoadedListener;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    AMap(MapView view) {
        mView = view;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(mTarget, mZoom);
    }

    public Projection getProjection() {
        return new Projection(mTarget, mZoom, mView.getWidth(), mView.getHeight());
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            mTarget = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            mZoom = update.zoom;
        }
        cameraMoved(true);
    }

    public Marker addMarker(MarkerOptions options) {
        // Every marker starts at the current camera target, since these options carry no position;
        // the real MarkerOptions takes one.
        Marker marker = new Marker(this, options);
        mMarkers.add(marker);
        mView.invalidate();
        return marker;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mCameraListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mLoadedListener = listener;
        if (mLoaded && listener != null) {
            listener.onMapLoaded();
        }
    }

    void loaded() {
        if (mLoaded) {
            return;
        }
        mLoaded = true;
        if (mLoadedListener != null) {
            mLoadedListener.onMapLoaded();
        }
    }

    /** A drag by screen pixels moves the target the other way; lifting the finger ends the move. */
    void dragBy(float dx, float dy, boolean finished) {
        Projection projection = getProjection();
        mTarget = projection.fromScreenLocation(mView.getWidth() / 2f + dx, mView.getHeight() / 2f + dy);
        cameraMoved(finished);
    }

    List<Marker> markers() {
        return mMarkers;
    }

    private void cameraMoved(boolean finished) {
        mView.invalidate();
        if (mCameraListener != null) {
            CameraPosition position = getCameraPosition();
            mCameraListener.onCameraChange(position);
            if (finished) {
                mCameraListener.onCameraChangeFinish(position);
            }
        }
    }
}
