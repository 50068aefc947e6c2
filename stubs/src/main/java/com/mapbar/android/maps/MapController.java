// Stand-in for the Mapbar map SDK's MapController: moves and zooms its MapView at once (no
// animation, no tiles to fetch).
package com.mapbar.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** Returns the zoom level actually set, kept within the map's range. */
	public int setZoom(int zoomLevel) {
		return mapView.applyZoom(zoomLevel);
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		mapView.applyCenter(point);
	}
}
