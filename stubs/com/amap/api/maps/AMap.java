// Stand-in for the AMap map SDK (not served by any registry): the map controller; keeps the camera, markers and listeners of a MapView without drawing tiles,
// draws each marker on the MapView as a small tappable view (its icon at its position relative to the camera) with the info window above it,
// and gets my-location fixes from a LocationSource or the stand-in AMapLocationClient.
package com.amap.api.maps;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AMap {
    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<OnMyLocationChangeListener> myLocationChangeListeners = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.904172, 116.407417), 10);
    private OnCameraChangeListener cameraChangeListener;
    private OnMapLoadedListener mapLoadedListener;
    // the drawn markers and the one info window shown, as the SDK shows one at a time
    private final Map<Marker, View> markerViews = new LinkedHashMap<>();
    private Marker infoWindowMarker;
    private View infoWindow;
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
        placeMarkers();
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
        final Marker[] added = new Marker[1];
        Marker marker = new Marker(options, new Runnable() {
            @Override
            public void run() {
                markerChanged(added[0]);
            }
        });
        added[0] = marker;
        markers.add(marker);
        if (options.isVisible()) {
            View view = markerView(marker, options);
            markerViews.put(marker, view);
            mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return marker;
    }

    /** 清除地图上的全部标记 */
    public void clear() {
        markers.clear();
        removeInfoWindow();
        for (View view : markerViews.values()) {
            mapView.removeView(view);
        }
        markerViews.clear();
    }

    /** A marker as drawn: its icon alone (a small dot when it has none), as a map shows it; a tap is the marker's click. */
    private View markerView(final Marker marker, MarkerOptions options) {
        ImageView view = new ImageView(mapView.getContext());
        if (options.getIcon() != null && options.getIcon().getBitmap() != null) {
            view.setImageBitmap(options.getIcon().getBitmap());
        } else {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.parseColor("#3A8EE6"));
            dot.setSize(dp(14), dp(14));
            view.setImageDrawable(dot);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // as the SDK: the app's listener may take the tap (true); otherwise the info window shows
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
            }
        });
        return view;
    }

    /** The info window of a marker: the adapter's window, else its contents in a frame, else the title and snippet in a frame. */
    private View infoWindowView(final Marker marker) {
        View view = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (view == null) {
            View contents = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoContents(marker);
            if (contents == null && marker.getTitle() != null) {
                TextView text = new TextView(mapView.getContext());
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                text.setTextColor(Color.parseColor("#333333"));
                text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
                contents = text;
            }
            if (contents == null) {
                return null;
            }
            FrameLayout frame = new FrameLayout(mapView.getContext());
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setStroke(1, Color.parseColor("#E8E8E8"));
            background.setCornerRadius(dp(4));
            frame.setBackground(background);
            frame.setPadding(dp(8), dp(8), dp(8), dp(8));
            frame.addView(contents);
            view = frame;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        return view;
    }

    /** A marker moved or showed/hid its info window: one info window at a time, drawn above its marker. */
    private void markerChanged(Marker marker) {
        if (marker.isInfoWindowShown() && marker != infoWindowMarker) {
            Marker previous = infoWindowMarker;
            removeInfoWindow();
            if (previous != null) {
                previous.hideInfoWindow();
            }
            infoWindow = infoWindowView(marker);
            if (infoWindow != null) {
                infoWindowMarker = marker;
                mapView.addView(infoWindow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } else if (!marker.isInfoWindowShown() && marker == infoWindowMarker) {
            removeInfoWindow();
        }
        placeMarkers();
    }

    private void removeInfoWindow() {
        if (infoWindow != null) {
            mapView.removeView(infoWindow);
        }
        infoWindow = null;
        infoWindowMarker = null;
    }

    /** Puts each marker's view with its bottom centre at its projected position, and the info window above its marker. */
    void placeMarkers() {
        Projection projection = getProjection();
        for (Map.Entry<Marker, View> e : markerViews.entrySet()) {
            View view = e.getValue();
            LatLng position = e.getKey().getPosition();
            if (position != null) {
                Point p = projection.toScreenLocation(position);
                view.setTranslationX(p.x - view.getMeasuredWidth() / 2f);
                view.setTranslationY(p.y - view.getMeasuredHeight());
            }
        }
        if (infoWindow != null && infoWindowMarker.getPosition() != null) {
            View markerView = markerViews.get(infoWindowMarker);
            Point p = projection.toScreenLocation(infoWindowMarker.getPosition());
            infoWindow.setTranslationX(p.x - infoWindow.getMeasuredWidth() / 2f);
            infoWindow.setTranslationY(p.y - (markerView == null ? 0 : markerView.getMeasuredHeight()) - infoWindow.getMeasuredHeight());
        }
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mapView.getResources().getDisplayMetrics()));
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
            // Only one fix is taken, whatever the my-location type, where the SDK keeps locating
            // for its continuous types such as follow; a caller that needs repeated updates has to
            // set a LocationSource.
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
        clear();
    }
}
