// Stand-in for the Mapbar map SDK's OverlayItem: one marked point with a title and a snippet.
package com.mapbar.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {
	private final GeoPoint point;
	private final String title;
	private final String snippet;
	private Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	/**
	 * The item's own marker put in the state the bits name (4 focused, 2 selected, 1 pressed), or
	 * null when it has none and the overlay's default marker is used.
	 */
	public Drawable getMarker(int stateBitset) {
		if (marker != null) {
			marker.setState(new int[] {
					(stateBitset & 4) != 0 ? android.R.attr.state_focused : -android.R.attr.state_focused,
					(stateBitset & 2) != 0 ? android.R.attr.state_selected : -android.R.attr.state_selected,
					(stateBitset & 1) != 0 ? android.R.attr.state_pressed : -android.R.attr.state_pressed });
		}
		return marker;
	}
}
