// Stand-in for the AMap map SDK (not served by any registry): a source of fixes for the map's my-location layer.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    /** Called by the map when its my-location layer is enabled; the source then reports fixes to the listener. */
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
