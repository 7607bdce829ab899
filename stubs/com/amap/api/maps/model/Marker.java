// Stand-in for the AMap map SDK (not served by any registry): a marker of the map; the map draws it (its icon and title)
// and its info window, and is told here when its position or info window changes.
package com.amap.api.maps.model;

public class Marker {
    private LatLng position;
    private final String title;
    private final String snippet;
    private final Runnable changed;
    private Object object;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this(options, null);
    }

    /** changed: run by the map that draws the marker whenever its position or info window changes */
    public Marker(MarkerOptions options, Runnable changed) {
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.changed = changed;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed();
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        changed();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        changed();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    private void changed() {
        if (changed != null) {
            changed.run();
        }
    }
}
