// Stand-in for the AMap map SDK (not served by any registry): a change of the map camera (new centre and/or zoom).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {
    /** null: keep the centre */
    final LatLng target;
    /** NaN: keep the zoom */
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
