// Stand-in for the Mapbar map SDK's MapView: draws no tiles, only a plain background and its
// overlays; a drag pans the centre, a tap goes to the overlays (top first) as a coordinate, and
// zoom and centre change through its MapController.
package com.mapbar.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private static final int MIN_ZOOM = 1;
	private static final int MAX_ZOOM = 18;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private OnZoomChangeListener zoomChangeListener;
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoomLevel = 10;
	private boolean traffic;

	private final int touchSlop;
	private float downX, downY, lastX, lastY;
	private long downTime;
	private boolean dragging;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** The traffic layer has no data here; it only tints the background while switched on. */
	public void setTraffic(boolean on) {
		traffic = on;
		invalidate();
	}

	public void setOnZoomChangeListener(OnZoomChangeListener listener) {
		zoomChangeListener = listener;
	}

	int applyZoom(int level) {
		int old = zoomLevel;
		zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		invalidate();
		if (zoomLevel != old && zoomChangeListener != null) {
			zoomChangeListener.onZoomChanged(zoomLevel);
		}
		return zoomLevel;
	}

	void applyCenter(GeoPoint point) {
		center = point;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.drawColor(traffic ? Color.rgb(236, 240, 226) : Color.rgb(240, 238, 232));
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		List<Overlay> layers = new ArrayList<Overlay>(overlays);
		for (int i = layers.size() - 1; i >= 0; i--) {
			if (layers.get(i).onTouchEvent(event, this)) {
				invalidate();
				return true;
			}
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = x;
				downY = lastY = y;
				downTime = event.getEventTime();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
					dragging = true;
				}
				if (dragging) {
					center = projection.fromPixels(Math.round(getWidth() / 2f + lastX - x),
							Math.round(getHeight() / 2f + lastY - y));
					lastX = x;
					lastY = y;
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
				// A press held past the long-press timeout is a long press, not a tap.
				if (!dragging && event.getEventTime() - downTime < ViewConfiguration.getLongPressTimeout()) {
					GeoPoint p = projection.fromPixels((int) x, (int) y);
					for (int i = layers.size() - 1; i >= 0; i--) {
						if (layers.get(i).onTap(p, this)) {
							break;
						}
					}
					invalidate();
				}
				break;
			default:
				break;
		}
		return true;
	}
}
