// Stand-in for the Mapbar map SDK's ItemizedOverlay: draws each item's marker at its point and
// turns a tap inside a marker's bounds into onTap(index).
package com.mapbar.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private ArrayList<Item> items = new ArrayList<Item>();
	private int lastFocusedIndex = -1;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
		if (defaultMarker != null && defaultMarker.getBounds().isEmpty()) {
			boundCenterBottom(defaultMarker);
		}
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reads the items through createItem; call it after the items change. */
	protected void populate() {
		ArrayList<Item> list = new ArrayList<Item>();
		for (int i = 0; i < size(); i++) {
			list.add(createItem(i));
		}
		items = list;
	}

	public Item getItem(int position) {
		return items.get(position);
	}

	public void setLastFocusedIndex(int index) {
		lastFocusedIndex = index;
	}

	/** Puts the drawable's bottom centre on the point it is drawn at. */
	protected static Drawable boundCenterBottom(Drawable d) {
		int w = d.getIntrinsicWidth();
		int h = d.getIntrinsicHeight();
		d.setBounds(-w / 2, -h, w - w / 2, 0);
		return d;
	}

	/** Draws the drawable with its bounds moved to (x, y); no shadows are drawn. */
	protected static void drawAt(Canvas canvas, Drawable drawable, int x, int y, boolean shadow) {
		if (shadow || drawable == null) {
			return;
		}
		canvas.save();
		canvas.translate(x, y);
		drawable.draw(canvas);
		canvas.restore();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Projection projection = mapView.getProjection();
		Point pt = new Point();
		for (int i = 0; i < items.size(); i++) {
			projection.toPixels(items.get(i).getPoint(), pt);
			drawAt(canvas, markerOf(items.get(i), i == lastFocusedIndex ? 4 : 0), pt.x, pt.y, shadow);
		}
	}

	/** The topmost item whose marker holds the tapped point goes to onTap(index). */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(p, null);
		Point pt = new Point();
		for (int i = items.size() - 1; i >= 0; i--) {
			Drawable marker = markerOf(items.get(i), 0);
			if (marker == null) {
				continue;
			}
			projection.toPixels(items.get(i).getPoint(), pt);
			Rect bounds = new Rect(marker.getBounds());
			bounds.offset(pt.x, pt.y);
			if (bounds.contains(tap.x, tap.y)) {
				lastFocusedIndex = i;
				return onTap(i);
			}
		}
		return false;
	}

	protected boolean onTap(int index) {
		return false;
	}

	private Drawable markerOf(Item item, int state) {
		Drawable marker = item.getMarker(state);
		return marker != null ? marker : defaultMarker;
	}
}
