// Stand-in for the Baidu location SDK's client: hands the device's last known location
// (android.location.LocationManager: GPS, then network, then any provider) to its listeners as a BDLocation.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private volatile boolean started = false;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Runnable delivery = new Runnable() {
		@Override
		public void run() {
			deliverLastKnown();
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** Starts the client and hands out a first fix, like the SDK does. A second start does nothing. */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		mainHandler.post(delivery);
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Hands the last known location to the listeners later, on the main thread, as the SDK answers.
	 * 
	 * @return 0 when asked, 1 when the client is not started (as the SDK: nothing is delivered then)
	 */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		mainHandler.post(delivery);
		return 0;
	}

	private void deliverLastKnown() {
		Location fix = lastKnownLocation();
		// When there is no fix, no listener is called; the SDK instead hands its listeners a
		// failed fix.
		if (fix == null) {
			return;
		}
		BDLocation location = new BDLocation();
		// Android's WGS-84 values pass unchanged; the SDK converts to GCJ-02 or BD-09.
		location.setLatitude(fix.getLatitude());
		location.setLongitude(fix.getLongitude());
		location.setRadius(fix.hasAccuracy() ? fix.getAccuracy() : 0.0F);
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(location);
		}
	}

	private Location lastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location fix = lastKnown(manager, LocationManager.GPS_PROVIDER);
		if (fix == null) {
			fix = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
		}
		if (fix == null) {
			for (String provider : manager.getAllProviders()) {
				fix = lastKnown(manager, provider);
				if (fix != null) {
					break;
				}
			}
		}
		return fix;
	}

	private static Location lastKnown(LocationManager manager, String provider) {
		try {
			return manager.getLastKnownLocation(provider);
		} catch (RuntimeException e) {
			// no such provider, or no location permission
			return null;
		}
	}
}
