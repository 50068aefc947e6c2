/*
 * A four-cell slide selector that draws one bitmap sliding across the view. Call init with the
 * view's size before the first draw or touch: it loads and scales the four images, sets off_x to
 * the last cell's left edge, and registers the view as its own touch listener. While a finger is
 * down, the image follows it; on release, NowChooseState snaps to the quarter of the width under
 * the finger, and the listener is called only if the index changed. exit releases the bitmaps and
 * the listener.
 */
package com.welsatro.traffic.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welsatro.yixing.ui.R;

public class SlipButton extends View implements View.OnTouchListener {
    private SlipBtnOnChangedListener ChgLsn;
    private Bitmap slip_first_bitmap;
    private Bitmap slip_second_bitmap;
    private Bitmap slip_third_bitmap;
    private Bitmap slip_fourth_bitmap;
    /**
     * NowX is the latest finger x, which onDraw uses while OnSlip is true.
     */
    private float DownX, NowX;
    /**
     * Selected cell index from 0 to 3; any other value makes onDraw use offset 0.
     */
    private int NowChooseState = 0;
    private boolean OnSlip = false;
    /**
     * Set by SetOnChangedListener; the callback in onTouch runs only when this is true.
     */
    private boolean isChgLsnOn = false;
    private int width = 0;
    private int height = 0;
    private int on_x = 0;
    /**
     * Left edge of the last cell and the right clamp for drawing; init sets it.
     */
    private int off_x = 0;

    public SlipButton(Context context) {
        super(context);
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Changes the selection without calling the listener, then redraws.
     */
    public void setNowChoose(int nowChoose) {
        this.NowChooseState = nowChoose;
        invalidate();
    }

    public void init(int w, int h) {
        this.width = w;
        this.height = h;
        // Each cell is a quarter of the width, rounded down by the shift; for example, w=402 gives
        // 100.
        int ever_bitmap_width = w >> 2;
        Resources r = this.getResources();
        slip_first_bitmap = BitmapFactory.decodeResource(r, R.drawable.main_video);
        slip_second_bitmap = BitmapFactory.decodeResource(r, R.drawable.main_map);
        slip_third_bitmap = BitmapFactory.decodeResource(r, R.drawable.main_collect);
        slip_fourth_bitmap = BitmapFactory.decodeResource(r, R.drawable.main_more);
        // 将图片缩放到每格的大小
        slip_first_bitmap = Bitmap.createScaledBitmap(slip_first_bitmap, ever_bitmap_width, this.height, true);
        slip_second_bitmap = Bitmap.createScaledBitmap(slip_second_bitmap, ever_bitmap_width, this.height, true);
        slip_third_bitmap = Bitmap.createScaledBitmap(slip_third_bitmap, ever_bitmap_width, this.height, true);
        slip_fourth_bitmap = Bitmap.createScaledBitmap(slip_fourth_bitmap, ever_bitmap_width, this.height, true);

        this.on_x = 0;
        // With w=400 this is 300, the left edge of the fourth cell.
        this.off_x = ever_bitmap_width * 3;

        // Touches are handled only after init, because the listener is attached here.
        this.setOnTouchListener(this);/* 设置监听器 */
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        float left_x = 0; // 图片绘制的左边位置
        if (OnSlip) {/* 是否是在滑动状态,是的话使用手指滑动的位置 */
            // A finger at or past the right edge pins the image to the last cell.
            if (NowX >= width)
                left_x = off_x;
            else
                left_x = NowX;
        } else {
            // 否则使用当前的状态，根据NowChoose值来选择图片。
            switch (NowChooseState) {
                case 0: {
                    left_x = 0;
                    break;
                }
                case 1: {
                    left_x = width >> 2;
                    break;
                }
                case 2: {
                    left_x = width >> 1;
                    break;
                }
                case 3: {
                    left_x = off_x;
                    break;
                }
            }
        }
        // Clamps the image's left edge to 0..off_x, so dragging left of the view keeps it at 0.
        if (left_x < 0)
            left_x = 0;
        else if (left_x > off_x)
            left_x = off_x;

        // With width=400, the thresholds are 50, 150 and 250, so offsets 0, 100, 200 and 300 pick
        // the first, second, third and fourth image in turn.
        if (left_x <= width >> 3) {
            canvas.drawBitmap(slip_first_bitmap, left_x, 0, paint);
        } else if (left_x <= off_x >> 1) {
            canvas.drawBitmap(slip_second_bitmap, left_x, 0, paint);
        } else if (left_x <= (width >> 3) * 5) {
            canvas.drawBitmap(slip_third_bitmap, left_x, 0, paint);
        } else {
            canvas.drawBitmap(slip_fourth_bitmap, left_x, 0, paint);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press outside width or height returns false, so no drag starts and the press
                // is not consumed.
                if ((event.getX() > width) || (event.getY() > height))
                    return false;
                OnSlip = true;
                DownX = event.getX();
                NowX = DownX;
                break;
            case MotionEvent.ACTION_MOVE:
                NowX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                OnSlip = false;
                // Example with width=400: a release at x=250 is below off_x=300 but at least 200,
                // so the state becomes 2.
                int LastChoose = NowChooseState;/* 记录原始位置 */
                /* 根据X坐标位置选择状态 */
                if (event.getX() >= off_x) {
                    NowChooseState = 3;
                } else if (event.getX() >= width >> 1) {
                    NowChooseState = 2;
                } else if (event.getX() >= width >> 2) {
                    NowChooseState = 1;
                } else {
                    NowChooseState = 0;
                }
                /* 产生回调 */
                if (isChgLsnOn && (LastChoose != NowChooseState)) {
                    ChgLsn.OnChangeState(NowChooseState);
                }
                break;
            // A cancelled gesture ends the drag and keeps the previous index.
            case MotionEvent.ACTION_CANCEL:
                OnSlip = false;
                break;
            default:
                break;
        }
        invalidate();// 重画控件
        // Every event after an accepted press is consumed, and each one redraws first.
        return true;
    }

    /**
     * 为SlipButton设置事件监听
     *
     * @param l
     */
    public void SetOnChangedListener(SlipBtnOnChangedListener l) {
        // The flag stays true once set; no method here clears it.
        isChgLsnOn = true;
        ChgLsn = l;
    }

    /**
     * 销毁资源
     */
    public void exit() {
        ChgLsn = null;
        // Each bitmap is recycled once and then nulled, so calling exit again does nothing more.
        if (slip_first_bitmap != null && !slip_first_bitmap.isRecycled()) {
            slip_first_bitmap.recycle();
            slip_first_bitmap = null;
        }
        if (slip_second_bitmap != null && !slip_second_bitmap.isRecycled()) {
            slip_second_bitmap.recycle();
            slip_second_bitmap = null;
        }
        if (slip_third_bitmap != null && !slip_third_bitmap.isRecycled()) {
            slip_third_bitmap.recycle();
            slip_third_bitmap = null;
        }
        if (slip_fourth_bitmap != null && !slip_fourth_bitmap.isRecycled()) {
            slip_fourth_bitmap.recycle();
            slip_fourth_bitmap = null;
        }
    }
}
