// Stand-in for the AMap map SDK (not served by any registry): the map controller; keeps the camera, markers and listeners of a MapView without drawing tiles, and gets my-location fixes from a LocationSource or the stand-in AMapLocationClient.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<OnMyLocationChangeListener> myLocationChangeListeners = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.904172, 116.407417), 10);
    private OnCameraChangeListener cameraChangeListener;
    private OnMapLoadedListener mapLoadedListener;
    // Markers and info windows are not drawn, so nothing can be tapped and these are kept only.
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private LocationSource locationSource;
    private int myLocationType = MyLocationStyle.LOCATION_TYPE_LOCATE;
    private boolean myLocationEnabled;
    private boolean loaded;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    /** Fixes from the location source (or the built-in locator) reach the my-location layer here. */
    private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!myLocationEnabled) {
                return;
            }
            boolean failed = location instanceof AMapLocation && ((AMapLocation) location).getErrorCode() != AMapLocation.LOCATION_SUCCESS;
            if (!failed && myLocationType == MyLocationStyle.LOCATION_TYPE_LOCATE) {
                moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
            }
            for (OnMyLocationChangeListener listener : new ArrayList<>(myLocationChangeListeners)) {
                listener.onMyLocationChange(location);
            }
        }
    };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, mapView.getWidth(), mapView.getHeight());
    }

    /** 移动相机；位置或缩放真的变化时，回调 onCameraChange 和 onCameraChangeFinish */
    public void moveCamera(CameraUpdate update) {
        LatLng target = update.target != null ? update.target : camera.target;
        float zoom = Float.isNaN(update.zoom) ? camera.zoom : Math.max(3, Math.min(20, update.zoom));
        if (target.equals(camera.target) && zoom == camera.zoom) {
            return;
        }
        camera = new CameraPosition(target, zoom);
        final CameraPosition moved = camera;
        final OnCameraChangeListener listener = cameraChangeListener;
        if (listener == null) {
            return;
        }
        listener.onCameraChange(moved);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCameraChangeFinish(moved);
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** 清除地图上的全部标记 */
    public void clear() {
        markers.clear();
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    public void addOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListeners.add(listener);
    }

    /** 地图"加载完成"：没有瓦片要加载，视图挂到窗口后回调一次 */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        this.mapLoadedListener = listener;
        if (!loaded) {
            mapView.post(new Runnable() {
                @Override
                public void run() {
                    if (!loaded && mapLoadedListener != null) {
                        loaded = true;
                        mapLoadedListener.onMapLoaded();
                    }
                }
            });
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void setLocationSource(LocationSource locationSource) {
        this.locationSource = locationSource;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        this.myLocationType = style.getMyLocationType();
    }

    public void setMyLocationType(int type) {
        this.myLocationType = type;
    }

    /**
     * 显示定位层并触发定位：有 LocationSource 时激活它，否则用 AMapLocationClient 定位一次。
     * false 时停用 LocationSource。
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (!enabled) {
            if (locationSource != null) {
                locationSource.deactivate();
            }
        } else if (locationSource != null) {
            locationSource.activate(myLocationListener);
        } else {
            final AMapLocationClient client = new AMapLocationClient(mapView.getContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setOnceLocation(true);
            option.setNeedAddress(false);
            client.setLocationOption(option);
            client.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    client.onDestroy();
                    myLocationListener.onLocationChanged(amapLocation);
                }
            });
            client.startLocation();
        }
    }

    void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        myLocationEnabled = false;
        markers.clear();
    }
}
