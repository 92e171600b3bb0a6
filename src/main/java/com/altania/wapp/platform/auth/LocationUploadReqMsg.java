/*
 * Holds a location upload request: the server URL handed to the parent, a longitude and latitude,
 * and the millisecond clock value read when the object is built.
 */
package com.altania.wapp.platform.auth;

public class LocationUploadReqMsg extends UniformReqMsg {
	/**
	 * Set once during construction, after the parent constructor and before the constructor body;
	 * it is not refreshed later.
	 */
	public long currentTime = System.currentTimeMillis();
	public double longitude = 0.0;
	public double latitude = 0.0;

	public LocationUploadReqMsg(String mUrl, double mLongitude, double mLatitude) {
		super(mUrl);
		longitude = mLongitude;
		latitude = mLatitude;
	}
}
