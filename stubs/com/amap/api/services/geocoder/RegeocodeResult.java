// Stand-in for AMap's RegeocodeResult (geocoder, not served here): a reverse-geocoding answer; the
// app reads none of its members.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
