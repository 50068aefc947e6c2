// Stand-in for the Mapbar map SDK's zoom listener: MapView calls it when its zoom level changes.
package com.mapbar.android.maps;

public interface OnZoomChangeListener {
	void onZoomChanged(int zoomLevel);
}
