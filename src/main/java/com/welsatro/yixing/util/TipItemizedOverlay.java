/*
 * Map overlay that shows one info bubble at a point. addOverlay measures the item's snippet and
 * wraps it into title lines, builds a status line, sizes a bubble rectangle around them and sets
 * it as the marker's bounds. draw paints the bubble, its text and a side image with a centred
 * icon, and records the icon's screen rectangle in left_px..bottom_px. onTouchEvent tests presses
 * against that rectangle and, on release, sends message 80004 to the activity's MAIN_HANDLER.
 * clean() resets the title lines, hit rectangle and items; onTap calls it before the base
 * handling.
 */
package com.welsatro.yixing.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.welsatro.yixing.ui.MainActivity;
import com.welsatro.yixing.ui.R;
import com.mapbar.android.maps.GeoPoint;
import com.mapbar.android.maps.ItemizedOverlay;
import com.mapbar.android.maps.MapView;
import com.mapbar.android.maps.OverlayItem;
import com.mapbar.android.maps.Projection;

import java.util.ArrayList;

public class TipItemizedOverlay extends ItemizedOverlay<OverlayItem> {
    private ArrayList<OverlayItem> mOverlays = new  ArrayList<OverlayItem>();
    private Drawable marker = null;
    private Paint mPaint;   
    
    /**
     * Eight state sets indexed as focused*4 + selected*2 + pressed, e.g. index 5 is focused, not
     * selected, pressed. draw picks index 0 or 1 from inTheTip to show the side image unpressed or
     * pressed.
     */
    private static final int[][] ITEM_STATE_TO_STATE_SET  =  new  int [][]{
        {-android.R.attr.state_focused,   -android.R.attr.state_selected, - android.R.attr.state_pressed },
        {-android.R.attr.state_focused,   -android.R.attr.state_selected, android.R.attr.state_pressed },
        {-android.R.attr.state_focused, android.R.attr.state_selected,   - android.R.attr.state_pressed },
        {-android.R.attr.state_focused, android.R.attr.state_selected, android.R.attr.state_pressed },
        { android.R.attr.state_focused,   -android.R.attr.state_selected, - android.R.attr.state_pressed },
        { android.R.attr.state_focused,   -android.R.attr.state_selected, android.R.attr.state_pressed },
        { android.R.attr.state_focused, android.R.attr.state_selected,   - android.R.attr.state_pressed },
        { android.R.attr.state_focused, android.R.attr.state_selected, android.R.attr.state_pressed }
    };
    
    private MainActivity activity;
    private Rect mTipRect;
    private ArrayList<String> mTitles = new ArrayList<String>();  
    private boolean inTheTip = false;
    /**
     * Widths and font sizes are in pixels; 350 is the widest a title or status line may measure
     * before it is wrapped or truncated.
     */
    private static int TIP_MAX_WIDTH = 350;
    private static int TITLE_FONT_SIZE = 24;
    private static int ADDRESS_FONT_SIZE = 20;
    
    private boolean mIsDetailTip = false;
    private boolean isClickRouteIcon = false;
    
    private Rect mRouteIconRect;
    private Drawable mRouteImg;
    private Drawable mRouteImgIcon;
    private Paint callPaint;
    
   
    public TipItemizedOverlay(MainActivity activity, Drawable defaultMarker) {
        super(defaultMarker);
        marker = defaultMarker;
        
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // Called while the list is empty, so the base class sees size() 0 before any item is
        // added.
        populate();
        
        this.activity = activity;
        mRouteImg = this.activity.getResources().getDrawable(R.drawable.tip_pointer_right);
        mRouteImgIcon = this.activity.getResources().getDrawable(R.drawable.playp);
        int tmpW = mRouteImgIcon.getIntrinsicWidth()/2;
        int tmpH = mRouteImgIcon.getIntrinsicHeight()/2;
        // Bounds are centred on the origin, so drawAt at the hit rectangle's centre centres the
        // icon there.
        mRouteImgIcon.setBounds(-tmpW, -tmpH, tmpW, tmpH);
        
        callPaint = new Paint();
        callPaint.setStyle(android.graphics.Paint.Style.FILL);
        // Fill used to highlight the icon's rectangle while isClickRouteIcon is set.
        callPaint.setColor(Color.parseColor("#FEE68D"));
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
     * Null is ignored. Lines are appended to mTitles without clearing, so lines from earlier calls
     * stay until clean().
     */
    public void addOverlay(OverlayItem overlay) {
    	if (overlay!=null) {
    		mIsDetailTip = true;
    		inTheTip = false;
    		String name = overlay.getSnippet();
                mPaint.setTextSize(TITLE_FONT_SIZE);
                String title = name;
                int len = title.length();
                float wTmp = 0;
                float wTitle = 0;
                // Heights are negative because the bubble grows upward from the map point. It
                // starts at two title rows, -(24+2)*2 = -52; each title line adds -26 and the
                // status line -22, so a one-line title gives -100.
                int h = -(TITLE_FONT_SIZE+2)*2;
                
                wTitle = mPaint.measureText(title, 0, len);
                if (wTitle<=TIP_MAX_WIDTH) {
                	wTmp = wTitle;
                	mTitles.add(title);
                	h += -(TITLE_FONT_SIZE+2)*1;
                }else{
                	// wrap the title: cut a line that fits, then try the remainder
                	wTmp = 0;
                	// Shortens the title one character at a time until it fits, stores that line,
                	// then measures the remainder. A remainder that fits is stored and ends the
                	// loop; otherwise the loop keeps cutting the remainder. When it ends, title
                	// holds the last line, which is what the new OverlayItem gets.
                	while(wTitle>TIP_MAX_WIDTH){
                		len--;
                		title = name.substring(0, len);
                		len = title.length();
                		wTitle = mPaint.measureText(title, 0, len);
                		if(wTitle<=TIP_MAX_WIDTH){
                			wTmp = Math.max(wTmp, wTitle);
                			mTitles.add(title);
                			h += -(TITLE_FONT_SIZE+2)*1;
                			name = name.substring(len);
                			title = name;
                			len = title.length();
                			wTitle = mPaint.measureText(title, 0, len);
                			if (wTitle<=TIP_MAX_WIDTH) {
                				wTmp = Math.max(wTmp, wTitle);
                    			mTitles.add(title);
                    			h += -(TITLE_FONT_SIZE+2)*1;
                    			break;
							}
                		}
                	}
                }
                wTitle = wTmp;
                String status = "状态：";
                // The status text depends on m_curMonPoint.isonline == 1; with no current point,
                // the online text is used.
                if(activity.m_curMonPoint != null) {
                	if(activity.m_curMonPoint.isonline == 1) {
                    	status += "在线";
                    }
                	else {
                		status += "不在线";
                	}
                } else {
                	status += "在线";
                }
                float wSnippet = 0;
                String snippet = status;
                if (status!=null) {
                	mPaint.setTextSize(ADDRESS_FONT_SIZE);
                	snippet = snippet.trim();
                    len = snippet.length();
                    wSnippet = mPaint.measureText(snippet, 0, len);
                    // Drops one character at a time and appends "...", measuring the result on
                    // each pass, until the line fits.
                    while(wSnippet>TIP_MAX_WIDTH){
                    	len--;
                    	snippet = status.substring(0, len) + "...";
                    	wSnippet = mPaint.measureText(snippet, 0, snippet.length());
                    }
                }
                
                if (snippet!=null && snippet.length()>0) {
					h += -(ADDRESS_FONT_SIZE+2)*1;
				}
                // Keeps the bubble at least the icon's height plus 40 px tall, so the side icon
                // fits.
                if(Math.abs(h)<mRouteImgIcon.getIntrinsicHeight()+ADDRESS_FONT_SIZE*2){
                	h = -(mRouteImgIcon.getIntrinsicHeight()+ADDRESS_FONT_SIZE*2);
                }
                
                int tipWidth = 0;
                if (wTitle > wSnippet) {
					tipWidth = (int) wTitle + 12;
				} else {
					tipWidth = (int) wSnippet + 12;
				}
                // Width is the wider text plus 12 px, at least 50; e.g. a title of 300 and a
                // status of 80 give 312.
                tipWidth = (tipWidth < 50) ? 50 : tipWidth;
                
                // With tipWidth 312, the rectangle spans x -170 to 158 and y from h-32 to -32,
                // relative to the map point, so the bubble sits above and slightly left of it.
                mTipRect = new Rect(-tipWidth / 2-14, h-TITLE_FONT_SIZE-8, tipWidth / 2+2, -32);
                
                if(mIsDetailTip){
                	// The side image is as tall as the bubble (-h) and 25 px wider than its
                	// intrinsic width.
                	mRouteImg.setBounds(0, 0, mRouteImg.getIntrinsicWidth()+25, -h);
                }
                
                marker.setBounds(mTipRect);
                OverlayItem newMarker = new OverlayItem(overlay.getPoint(), title, snippet);
                newMarker.setMarker(marker);
                mOverlays.add(newMarker);
                populate();
    	}
    }

    /**
     * Also zeroes the hit rectangle, so no press registers on the icon until the next draw
     * recomputes it.
     */
    public void clean() {
        bottom_px = 0;
        top_px = 0;
        right_px = 0;
        left_px = 0;
        isClickRouteIcon = false;
        mOverlays.clear();
        mTitles.clear();
        
        super.setLastFocusedIndex(-1);
        populate();
    }
    
    /**
     * After this, neither addOverlay nor a release following an icon press may run, since both
     * read activity.
     */
    public void exit() {
    	activity = null;
    }     
    
    int left_px, top_px, bottom_px = 0,right_px;
    
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    	if (this.size() == 0) {
			return;
		}
        Projection projection = mapView.getProjection();
        // Only the first item is drawn: the break at the end of the try exits after one pass,
        // while an exception is swallowed and the next item is tried.
        for (OverlayItem marker : mOverlays) {
        	try {
        		String address = marker.getSnippet();
                GeoPoint point = marker.getPoint();
                Point ptScreenCoord = projection.toPixels(point, null);
                Rect tmpRectMarker = marker.getMarker(0).getBounds();
                int drawIndex = inTheTip?1:0;
                drawAt(canvas, marker.getMarker(drawIndex), ptScreenCoord.x, ptScreenCoord.y, false);
                
                if(mIsDetailTip){
                	mRouteImg.setState(ITEM_STATE_TO_STATE_SET[drawIndex]);
                	Rect tmpRectRouteImg = mRouteImg.getBounds();
                	// The hit rectangle starts 5 px left of the bubble's right edge, level with
                	// its top, then is inset 3 px on each side, 5 px at the top and 20 px at the
                	// bottom. onTouchEvent reads these fields.
                	left_px = ptScreenCoord.x + tmpRectMarker.right - 5;
    				right_px = left_px + (tmpRectRouteImg.right - tmpRectRouteImg.left);
    				top_px = ptScreenCoord.y + tmpRectMarker.top;
    				bottom_px = top_px + (tmpRectRouteImg.bottom - tmpRectRouteImg.top);
    				
    				left_px += 3;
    				right_px -= 3;
    				top_px += 5;
    				bottom_px -= 20;
    				mRouteIconRect = new Rect(left_px, top_px, right_px, bottom_px);
    				int iconRouteX = (mRouteIconRect.left + mRouteIconRect.right)/2;
    				int iconRouteY = (mRouteIconRect.top + mRouteIconRect.bottom)/2;
    				
    				drawAt(canvas, mRouteImg, left_px-3, top_px-5, false);
    				if (isClickRouteIcon) {
    					canvas.drawRect(mRouteIconRect, callPaint);
    				}
    				
    				drawAt(canvas, mRouteImgIcon, iconRouteX, iconRouteY, false);
                }
                
                // Text starts 10 px inside the bubble's top-left corner. Each title line moves
                // down one TITLE_FONT_SIZE, and the status line is drawn in gray a further 31 px
                // lower.
                ptScreenCoord.x += tmpRectMarker.left + 10;
                ptScreenCoord.y += tmpRectMarker.top + 10;
                mPaint.setTextSize(TITLE_FONT_SIZE);
                mPaint.setColor(Color.BLACK);
                String title = "";
                int size = mTitles.size();
                for(int i=0;i<size;i++){
                	ptScreenCoord.y += TITLE_FONT_SIZE;
                	title = mTitles.get(i);
                	canvas.drawText(title, ptScreenCoord.x, ptScreenCoord.y, mPaint);
                }
                
                if(address!=null && !"".equals(address)){
                	ptScreenCoord.y += TITLE_FONT_SIZE+7;
                	mPaint.setTextSize(ADDRESS_FONT_SIZE);
                	mPaint.setColor(Color.GRAY);
                	canvas.drawText(address, ptScreenCoord.x, ptScreenCoord.y, mPaint); 
                }
                
                break;
        	}
        	catch (Exception e) {
        	}
        }
        
    }
    
    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
    	// Any tap on the map removes the bubble before the base class handles it.
    	clean();
		return super.onTap(p, mapView);
	}
    
    @Override
    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
    	float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The bounds are strict, so after clean() zeroes the rectangle no point can hit
				// it. The flag stays set until clean(), so every later release also sends the
				// message.
				if ((x > left_px && x < right_px) && (y > top_px && y < bottom_px)) {
					this.isClickRouteIcon = true;
					break;
				}
				break;
			case MotionEvent.ACTION_UP:
				if(isClickRouteIcon){
					activity.MAIN_HANDLER.sendEmptyMessage(80004);
				}
				break;
		}
		
		return super.onTouchEvent(event, mapView);
    }
    
    /**
     * Returns the first item, or null when there is none.
     */
    public OverlayItem getCurrentMarker(){
    	if(size()>0){
	    	try{
	    		return mOverlays.get(0);
	    	}catch (Exception e) {
			}
    	}
    	return null;
    }
}
