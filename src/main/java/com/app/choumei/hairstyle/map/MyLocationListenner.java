/*
 * Receives each location fix, copies city, district, address and coordinates into LocalBusiness,
 * then forwards the same fix to the listener given at construction.
 */
package com.app.choumei.hairstyle.map;

import com.app.choumei.hairstyle.business.LocalBusiness;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 定位监听：每次定位结果写入LocalBusiness，再通知地址监听
 */
public class MyLocationListenner implements BDLocationListener {
	private final addAddressResultListener listener;

	public interface addAddressResultListener {
		void getAddress(BDLocation location);
	}

	public MyLocationListenner(addAddressResultListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// 没有定位结果时保留上次的城市和经纬度
		if (location.getCity() != null) {
			LocalBusiness.city = location.getCity();
			LocalBusiness.region = location.getDistrict();
			LocalBusiness.MyLocation = location.getAddrStr();
			LocalBusiness.getInstance().latitude = location.getLatitude();
			LocalBusiness.getInstance().longitude = location.getLongitude();
		}
		// Runs on every fix, including one without a city, so the listener must handle that case;
		// a null listener throws here.
		listener.getAddress(location);
	}
}
