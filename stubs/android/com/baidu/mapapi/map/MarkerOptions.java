// Stand-in for the Baidu map SDK's marker description.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

	private String title;
	private LatLng position;
	private BitmapDescriptor icon;
	private int zIndex;

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	/**
	 * Null is kept; the SDK throws for a null position, as for a null icon.
	 */
	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public int getZIndex() {
		return zIndex;
	}

	@Override
	Overlay newOverlay(BaiduMap map) {
		return new Marker(map, this);
	}
}
