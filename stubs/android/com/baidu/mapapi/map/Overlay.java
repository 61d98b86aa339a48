// Stand-in for the Baidu map SDK's overlay: something added to a BaiduMap, kept until removed.
package com.baidu.mapapi.map;

public class Overlay {

	final BaiduMap map;
	final OverlayOptions options;
	private boolean removed = false;

	Overlay(BaiduMap map, OverlayOptions options) {
		this.map = map;
		this.options = options;
	}

	public void remove() {
		if (!removed) {
			removed = true;
			map.removeOverlay(this);
		}
	}

	/** The options this overlay was added with (MarkerOptions or PolylineOptions). */
	public OverlayOptions getOptions() {
		return options;
	}

	public boolean isRemoved() {
		return removed;
	}

	void markRemoved() {
		removed = true;
	}
}
