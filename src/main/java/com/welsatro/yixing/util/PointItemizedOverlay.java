package com.welsatro.yixing.util;

import android.graphics.drawable.Drawable;

import com.welsatro.yixing.bean.MonitoryPointBean;
import com.welsatro.yixing.bean.PhoneLatLonBean;
import com.welsatro.yixing.ui.MainActivity;
import com.mapbar.android.maps.GeoPoint;
import com.mapbar.android.maps.ItemizedOverlay;
import com.mapbar.android.maps.MapView;
import com.mapbar.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * Map overlay of point markers, all drawn with the overlay's own marker: the cameras of a city,
 * my position, or a picked point. Tapping a camera makes it the current camera and shows its tip,
 * whose icon then plays it (80004).
 */
public class PointItemizedOverlay extends ItemizedOverlay<OverlayItem> {
    /**
     * mOverlays and mPoints run in parallel. Every change touches both lists so that an index
     * means the same marker in each.
     */
    private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
    /**
     * The camera behind each marker, at the same index; null for a marker that is not a camera.
     */
    private ArrayList<MonitoryPointBean> mPoints = new ArrayList<MonitoryPointBean>();

    private MainActivity activity;
    private TipItemizedOverlay mTipOverlay;

    /**
     * tipOverlay shows the tip of a tapped camera; it may be null for an overlay that holds no
     * cameras.
     */
    public PointItemizedOverlay(MainActivity activity, Drawable defaultMarker, TipItemizedOverlay tipOverlay) {
        super(defaultMarker);
        // 标记底部中点对准经纬度位置
        int w = defaultMarker.getIntrinsicWidth() / 2;
        int h = defaultMarker.getIntrinsicHeight();
        // For a 32x40 marker the bounds become (-16,-40,16,0), so the bottom centre sits on the
        // point.
        defaultMarker.setBounds(-w, -h, w, 0);
        this.activity = activity;
        mTipOverlay = tipOverlay;
        // ItemizedOverlay must be populated before it is drawn, even while it is empty.
        populate();
    }

    @Override
    protected OverlayItem createItem(int i) {
        return mOverlays.get(i);
    }

    @Override
    public int size() {
        return mOverlays.size();
    }

    /**
     * Adds a camera marker at the camera's coordinates, titled with its name.
     */
    public void add_point(MonitoryPointBean point) {
        mOverlays.add(new OverlayItem(toGeoPoint(point.lat, point.lon), point.name, point.add));
        mPoints.add(point);
        // populate() after every change lets the map pick up the new item list.
        populate();
    }

    /**
     * Shows a position (for example my own) as the marker in slot 0, so a new position moves the
     * marker instead of adding another.
     */
    public void add_point(PhoneLatLonBean latlon) {
        // On an overlay that already holds cameras, this replaces the first camera's marker.
        onDraw_Point(toGeoPoint(latlon.lat, latlon.lon), 0);
    }

    /**
     * Puts a marker at point in slot index: the marker already there is replaced, and an index
     * past the end adds the marker at the end.
     */
    public void onDraw_Point(GeoPoint point, int index) {
        OverlayItem item = new OverlayItem(point, "", "");
        if (index >= 0 && index < mOverlays.size()) {
            mOverlays.set(index, item);
            // The replaced slot no longer counts as a camera, so tapping it shows no tip.
            mPoints.set(index, null);
        } else {
            mOverlays.add(item);
            mPoints.add(null);
        }
        populate();
    }

    /**
     * 清除所有标记
     */
    public void remove_point() {
        mOverlays.clear();
        mPoints.clear();
        // The focus is reset before populate so that an index from the cleared list is not kept.
        super.setLastFocusedIndex(-1);
        populate();
    }

    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        // super.onTap finds the hit marker and calls onTap(int) for it.
        boolean isTapped = super.onTap(p, mapView);
        if (isTapped) {
            // 重绘地图，显示新的提示框
            mapView.invalidate();
        }
        return isTapped;
    }

    /**
     * A tapped camera becomes the current camera before its tip is built, since the tip reads the
     * current camera for its online state. The tip gets the camera's name as its snippet.
     */
    @Override
    protected boolean onTap(int index) {
        MonitoryPointBean point = mPoints.get(index);
        if (point == null || mTipOverlay == null) {
            return super.onTap(index);
        }
        activity.m_curMonPoint = point;
        mTipOverlay.clean();
        mTipOverlay.addOverlay(new OverlayItem(mOverlays.get(index).getPoint(), point.name, point.name));
        return true;
    }

    /**
     * Degrees to the map's E6 units, e.g. 32.05 becomes 32050000.
     */
    private GeoPoint toGeoPoint(double lat, double lon) {
        // The value is rounded, not truncated: 32.05 * 1E6 comes out as 32049999.99…, which
        // truncation would turn into 32049999.
        return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
    }
}
