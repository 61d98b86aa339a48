// Stand-in for the Baidu map SDK's map: keeps the overlays, camera state, my-location data and listeners
// the app sets, renders nothing. performMarkerClick stands for a tap on a marker.
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final MapView mapView;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus mapStatus = new MapStatus(12.0F, null);
	private OnMarkerClickListener markerClickListener;
	private OnMapStatusChangeListener mapStatusChangeListener;
	private boolean myLocationEnabled = false;
	private MyLocationData myLocationData;
	private MyLocationConfiguration myLocationConfiguration;
	private InfoWindow infoWindow;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	/** No animation: the same as setMapStatus. */
	public void animateMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	// The listener hears a change only when zoom or centre really changes, so a listener that sets
	// the status it was told about ends there.
	private void changeStatus(MapStatusUpdate update) {
		MapStatus old = mapStatus;
		MapStatus status = update.applyTo(old);
		if (status.zoom == old.zoom && (status.target == null ? old.target == null : status.target.equals(old.target))) {
			return;
		}
		mapStatus = status;
		OnMapStatusChangeListener listener = mapStatusChangeListener;
		if (listener != null) {
			listener.onMapStatusChangeStart(old);
			listener.onMapStatusChange(status);
			listener.onMapStatusChangeFinish(status);
		}
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.markerClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		this.mapStatusChangeListener = listener;
	}

	/** @return a Marker for MarkerOptions, an Overlay for PolylineOptions */
	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay(this);
		overlays.add(overlay);
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		for (Overlay overlay : overlays) {
			overlay.markRemoved();
		}
		overlays.clear();
		hideInfoWindow();
	}

	/** The overlays on the map, in the order they were added. */
	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay overlay : overlays) {
			if (overlay instanceof Marker) {
				markers.add((Marker) overlay);
			}
		}
		return markers;
	}

	/**
	 * A tap on a marker: hands it to the marker click listener.
	 * 
	 * @return the listener's answer; false when no listener is set or the marker is not on the map
	 */
	public boolean performMarkerClick(Marker marker) {
		if (markerClickListener == null || !overlays.contains(marker)) {
			return false;
		}
		return markerClickListener.onMarkerClick(marker);
	}

	/** Puts the window's own view into the MapView (in place of any window shown before), so it can be found and clicked. */
	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		View view = window.view;
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		// The window's position and yOffset are ignored, and the view sits centred in the MapView.
		// The SDK places it at the given point, shifted by yOffset.
		mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			if (infoWindow.view.getParent() == mapView) {
				mapView.removeView(infoWindow.view);
			}
			infoWindow = null;
		}
	}

	/** The window shown, or null. */
	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	public void setMyLocationEnabled(boolean enabled) {
		this.myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		this.myLocationData = data;
	}

	public MyLocationData getMyLocationData() {
		return myLocationData;
	}

	// The SDK's own spelling.
	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		this.myLocationConfiguration = configuration;
	}

	public MyLocationConfiguration getMyLocationConfiguration() {
		return myLocationConfiguration;
	}
}
