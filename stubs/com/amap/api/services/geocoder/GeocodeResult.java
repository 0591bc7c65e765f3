// Stand-in for AMap's GeocodeResult (geocoder, not served here): a geocoding answer; the app reads
// none of its members.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
