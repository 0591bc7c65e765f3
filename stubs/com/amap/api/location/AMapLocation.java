// Stand-in for AMap's AMapLocation (location device, not served here): a position fix (an
// android.location.Location) with its country and city, and the error of a failed fix
// (getAMapException().getErrorCode() is 0 for a good fix). Built by LocationManagerProxy.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private String country = "";
	private String city = "";
	private AMapLocException exception = new AMapLocException(0);

	AMapLocation(String provider) {
		super(provider);
	}

	void setCountry(String country) {
		this.country = country;
	}

	void setCity(String city) {
		this.city = city;
	}

	void setAMapException(AMapLocException exception) {
		this.exception = exception;
	}

	public String getCountry() {
		return country;
	}

	public String getCity() {
		return city;
	}

	public AMapLocException getAMapException() {
		return exception;
	}
}
