/*
 * Stand-in for the Baidu location SDK (a device service, not rebuilt). There is no device here:
 * it reports no fix (no position, no city), unless the system property "baidu.location" gives one
 * as "latitude,longitude,city,district"; it reports every scan span until stopped.
 */
package com.baidu.location;

import java.util.ArrayList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			String fix = System.getProperty("baidu.location");
			String[] parts = fix == null ? null : fix.split(",");
			BDLocation location = parts == null ? new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, null, null)
					: new BDLocation(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), parts[2], parts[3]);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}
}
