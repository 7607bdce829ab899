// Stand-in for the AMap search SDK (not served by any registry): one geocoding match, built from an android.location.Address.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
    private final LatLonPoint latLonPoint;
    private final String city;

    public GeocodeAddress(LatLonPoint latLonPoint, String city) {
        this.latLonPoint = latLonPoint;
        this.city = city;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getCity() {
        return city;
    }
}
