// Stand-in for the AMap search SDK (not served by any registry): reverse-geocoding result; the app never asks for one, it only appears in the listener.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
