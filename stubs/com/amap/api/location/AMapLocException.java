// Stand-in for AMap's AMapLocException (location device, not served here): the error of a fix;
// code 0 means the fix is good.
package com.amap.api.location;

public class AMapLocException extends Exception {
	private int errorCode;

	AMapLocException(int errorCode) {
		super("location error " + errorCode);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
