// Stand-in for the Mapbar map SDK's Overlay: a layer MapView draws over its background and hands
// touches and taps to, top layer first.
package com.mapbar.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Returns true when the tap is used up, so the layers below do not see it. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}

	/** Returns true when the event is used up, so the map neither pans nor taps. */
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return false;
	}
}
