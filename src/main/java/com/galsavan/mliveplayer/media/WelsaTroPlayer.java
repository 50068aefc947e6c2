package com.galsavan.mliveplayer.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.math.BigDecimal;

/**
 * @ClassName WelsaTroPlayer
 * @Description 自定义播放器界面类
 */
public class WelsaTroPlayer extends SurfaceView implements
		SurfaceHolder.Callback {

	/**
	 * Logs from the surface callbacks and setters are written only while isDebug is 1.
	 */
	private final String TAG = WelsaTroPlayer.class.getName();// TAG，用于调试
	private int isDebug = 1;
	/**
	 * Any nonzero value blocks doDraw. It is set by setIsPause and by surfaceDestroyed, and
	 * nothing here clears it automatically.
	 */
	private int is_pause = 0;
	/**
	 * Stays null until a set_player_px overload runs. Locking with null locks the whole surface.
	 */
	private Rect src = null;// 播放区域大小
	private int nfullwidth = 0;
	private int nfullheight = 0;
	private int fullwidth = 0;
	private int fullheight = 0;
	private int mPWidth = 0;	
	private float mNFULLScaleW = 0;
	private float mNFULLScaleH = 0;
	private float mFULLScaleW = 0;
	private float mFULLScaleH = 0;
	/**
	 * 0 at start, 1 once a normal size is set, 2 only through setIsFull; 2 selects the rotated
	 * full-screen path in doDraw.
	 */
	private int is_scale = 0;
	private SurfaceHolder mSurfaceHolder;// 图片容器
	
	public WelsaTroPlayer(Context context) {
		super(context);
		
		mSurfaceHolder = getHolder(); // 获得SurfaceHolder对象
		mSurfaceHolder.addCallback(this); // 添加Surface的回调接口
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
		setFocusable(true); 
		if(isDebug==1)
		 Log.v(TAG, "WelsaTroPlayer 初始化 自定义播放器 ");
	}
	
	/**
	 * 开始画
	 */
	public void doDraw(Bitmap bitmap) {
		// 1、捕获到画板Canvas
		SurfaceHolder holder = mSurfaceHolder;
		if(bitmap != null && holder != null && is_pause == 0){
		// Normal size locks only the src rectangle; full screen locks the whole surface.
		Canvas mCanvas = holder.lockCanvas(is_scale == 2 ? null : src);
		if (mCanvas != null) {
		// 2、画bitmap，全屏时旋转90度
			if (is_scale==2){
			 // Canvas calls combine so that a frame point (x, y) lands at screen (mPWidth - sy,
			 // sx), where s is the scale. The frame appears turned 90° clockwise within a width of
			 // mPWidth.
			 mCanvas.rotate(90, 0, mPWidth);
			 mCanvas.translate(-mPWidth, 0);
			 mCanvas.scale(mFULLScaleW, mFULLScaleH);
			}else{
			 mCanvas.scale(mNFULLScaleW, mNFULLScaleH);
			}
			// The black fill comes before the bitmap, so area the scaled frame does not cover
			// shows black.
			mCanvas.drawColor(Color.BLACK);
			mCanvas.drawBitmap(bitmap, 0, 0, null);
			// 3、图片绘制完成后，释放画布
			holder.unlockCanvasAndPost(mCanvas);
		   }
		}
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if(isDebug==1)
		 Log.v(TAG, "surfaceChanged format = " + format + "width = " + width + "height = " + height);
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if(isDebug==1)
		 Log.v(TAG, "surfaceCreated width = " + this.getWidth() + "height = " + this.getHeight());
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if(isDebug==1)
		  Log.v(TAG, "surfaceDestroyed width = " + this.getWidth() + "height = " + this.getHeight());
		// Drawing stays blocked after the surface is destroyed until setIsPause(0) is called.
		is_pause = 1;
	}
	/**
	 *  调节大小的接口，但大小仍旧受到LayoutParam宽高的影响
	 */
	public void setFixedSize(int width, int height) {
		if(mSurfaceHolder != null){
		mSurfaceHolder.setFixedSize(width, height);
		if(isDebug==1)
		Log.v(TAG, "mSurfaceHolder.setFixedSize(width=" + width + ", height"
				+ height + ")");
		}
	}

	public void setFormat(int format) {
		if(mSurfaceHolder != null){
		mSurfaceHolder.setFormat(format);
		if(isDebug==1)
		Log.v(TAG, "mSurfaceHolder.setFormat(format=" + format + ")");
		}
	}

	/**
	 * 设置SurfaceHolder的类型
	 */
	public void setType(int type) {
		if(mSurfaceHolder != null){
		mSurfaceHolder.setType(type);
		if(isDebug==1)
		Log.v(TAG, "mSurfaceHolder.setType(type=" + type + ")");
		}
	}

	@Override
	public void setKeepScreenOn(boolean screenOn) {
		if(mSurfaceHolder != null){
		mSurfaceHolder.setKeepScreenOn(screenOn);
		if(isDebug==1)
		Log.v(TAG, "mSurfaceHolder.setKeepScreenOn(screenOn=" + screenOn
				+ ")");
		}
	}
	/**
	 * After this, mSurfaceHolder is null, so doDraw and the holder setters do nothing.
	 */
	public void ondes(){
		if(mSurfaceHolder != null){
			mSurfaceHolder.removeCallback(this);
			mSurfaceHolder = null;
		}	
	}

/**
 *  设置播放区域像素
 */
	public void set_player_px(int swidth,int sheight,int nfullwidth,int nfullheight,int fullwidth,int fullheight) {
		// The parameters shadow the fields, so this overload sets only src and the scales. The
		// stored sizes used by the two-argument overload stay unchanged.
		src = new Rect(0, 0, nfullwidth, nfullheight);
		// The non-short-circuit | gives the same result as ||: true if either dimension is
		// positive.
		if (nfullwidth >0| nfullheight >0){
			is_scale = 1; //非全屏
		}
		if (nfullwidth >0| nfullheight >0){
		mNFULLScaleW = get_show_scale(swidth,nfullwidth);//非全屏需计算
		mNFULLScaleH = get_show_scale(sheight,nfullheight);
		Log.v("非全屏 比例", "mNFULLScaleW:"+mNFULLScaleW+";mNFULLScaleH:"+mNFULLScaleH);
		}
		if ( fullwidth >0| fullheight >0){
			mPWidth = fullwidth;
			// The frame is rotated in full screen, so source width is scaled to the full height
			// and source height to the full width. For a 640x480 source on 1080x1920, that gives
			// 3.0 and 2.25.
			mFULLScaleW = get_show_scale(swidth,fullheight);//全屏需计算
			mFULLScaleH = get_show_scale(sheight,fullwidth);
			Log.v("非全屏 比例", "mFULLScaleW:"+mFULLScaleW+";mFULLScaleH:"+mFULLScaleH);
		}
	}
	
	/**
	 * Call this before set_player_px(swidth, sheight). Until the sizes are stored, that call
	 * leaves every scale at 0.
	 */
	public void set_player_px(int nfullwidth,int nfullheight,int fullwidth,int fullheight) {
		this.nfullwidth = nfullwidth;
		this.nfullheight = nfullheight;
		this.fullwidth = fullwidth;
		this.fullheight = fullheight;
		src = new Rect(0, 0, nfullwidth, nfullheight);
		if (nfullwidth >0| nfullheight >0){
			is_scale = 1; //非全屏
		}
	}
		/**
		 *  按视频源分辨率计算缩放比例
		 */	
		public void set_player_px(int swidth,int sheight) {
			Log.v("视频源分辨率",""+swidth+"x"+sheight);
			if (nfullwidth >0| nfullheight >0){
			mNFULLScaleW = get_show_scale(swidth,nfullwidth);//非全屏需计算
			mNFULLScaleH = get_show_scale(sheight,nfullheight);
			Log.v("非全屏 比例", "mNFULLScaleW:"+mNFULLScaleW+";mNFULLScaleH:"+mNFULLScaleH);
			}
			if ( fullwidth >0| fullheight >0){
				mPWidth = fullwidth;
				mFULLScaleW = get_show_scale(swidth,fullheight);//全屏需计算
				mFULLScaleH = get_show_scale(sheight,fullwidth);
				Log.v("非全屏 比例", "mFULLScaleW:"+mFULLScaleW+";mFULLScaleH:"+mFULLScaleH);
			}
		}
		
	/**
	 * Returns des/src rounded half-up to two decimals, e.g. 720/640 = 1.125 gives 1.13. A zero src
	 * gives Infinity, which the BigDecimal constructor rejects with NumberFormatException.
	 */
	private float get_show_scale(int src,int des) {
		    float temp =(float) des /src;  
		    temp =new BigDecimal(temp)   
		    .setScale(2, BigDecimal.ROUND_HALF_UP)  
		    .floatValue();
		return temp;
	}
	/**
	 *  
	 *  停止
	 */	
	 	public void setIsPause(int ispause) {
	   		is_pause = ispause;
	   	}
	    public int IsPause() {
	   		return is_pause;
	   	}
	    public void setIsFull(int isfull) {
	    	  // Values outside 0 to 2 are ignored and the current mode is kept.
	    	  if (isfull >= 0 && isfull <= 2){
	    		  is_scale = isfull;
	    	  }
	   }
}
