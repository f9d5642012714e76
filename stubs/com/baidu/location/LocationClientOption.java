/*
 * Stand-in for the Baidu location SDK (a device service, not rebuilt).
 */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	int scanSpan;

	public void setLocationMode(LocationMode mode) {
	}

	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String type) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean need) {
	}
}
