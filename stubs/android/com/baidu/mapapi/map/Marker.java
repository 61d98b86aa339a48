// Stand-in for the Baidu map SDK's marker: keeps the title, position, icon and z-index it was added with.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	private String title;
	private final LatLng position;
	private final BitmapDescriptor icon;
	private final int zIndex;

	Marker(BaiduMap map, MarkerOptions options) {
		super(map, options);
		this.title = options.getTitle();
		this.position = options.getPosition();
		this.icon = options.getIcon();
		this.zIndex = options.getZIndex();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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
}
