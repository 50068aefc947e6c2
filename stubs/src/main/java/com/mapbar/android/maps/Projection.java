// Stand-in for the Mapbar map SDK's Projection: Web-Mercator (256-pixel tiles) between coordinates
// and the pixels of its MapView, for the map's current centre, zoom and size.
package com.mapbar.android.maps;

import android.graphics.Point;

public class Projection {
	private static final int TILE_SIZE = 256;
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	/** Fills out (or a new Point when out is null) with the screen pixel of in. */
	public Point toPixels(GeoPoint in, Point out) {
		GeoPoint center = mapView.getMapCenter();
		double size = worldSize();
		double x = worldX(in, size) - worldX(center, size) + mapView.getWidth() / 2.0;
		double y = worldY(in, size) - worldY(center, size) + mapView.getHeight() / 2.0;
		if (out == null) {
			out = new Point();
		}
		out.set((int) Math.round(x), (int) Math.round(y));
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint center = mapView.getMapCenter();
		double size = worldSize();
		double wx = worldX(center, size) + x - mapView.getWidth() / 2.0;
		double wy = worldY(center, size) + y - mapView.getHeight() / 2.0;
		double lon = wx / size * 360.0 - 180.0;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}

	private double worldSize() {
		return TILE_SIZE * Math.pow(2, mapView.getZoomLevel());
	}

	private static double worldX(GeoPoint p, double size) {
		return (p.getLongitudeE6() / 1E6 + 180.0) / 360.0 * size;
	}

	private static double worldY(GeoPoint p, double size) {
		// Mercator ends at about 85.05 degrees north and south.
		double lat = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, p.getLatitudeE6() / 1E6)));
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * size;
	}
}
