/*
 * Wraps a native live-stream and file decoder. The public setters store the source, the TCP flag
 * and the views, and prepare hands them to native code. Frames reach the screen through mBitmap:
 * drawVideoFrame copies it into mBitmap_Temp and, on its first call, starts a timer that hands
 * that copy to the WelsaTroPlayer view every 60 ms. stop tears everything down while holding this
 * object's lock, which the timer task also takes. The file-decoding, recording and traffic methods
 * are one-line forwards to the matching native methods.
 */
package com.galsavan.mliveplayer.media;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.SurfaceHolder;

import com.welsatro.yixing.ui.TrafficPlayer;
import com.welsatro.yixing.util.SystemInfoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class LivePlayer {
	private static final String TAG = "mlive";
	static {
		// The library must be loaded before native_init or any other native method can be called,
		// so this runs once when the class is first initialised.
		System.loadLibrary("livePlayer");
		native_init();
	}

	private SurfaceHolder mVideoHolder; // 视频播放器
	private String rtspAddress; // rtsp服务端的地址;and 播放文件路径
	/**
	 * An int flag that is passed unchanged to _setSource by prepare.
	 */
	private int rtp_over_tcp;
	private Bitmap mBitmap; // 用于绘制视频frame到surface上的bitmap
	private TrafficPlayer traffic_player;
	private WelsaTroPlayer junzeplayer;
	/**
	 * Replaced with a fresh copy on every drawVideoFrame call; the timer task draws this copy and
	 * saveBitmapToSD saves it, so neither touches mBitmap.
	 */
	private Bitmap mBitmap_Temp; // 用于绘制视频frame到surface上的bitmap
	/**
	 * Only stop sets this here; the timer task stops drawing once it is true.
	 */
	public  boolean isPause = false;
	
	public LivePlayer(){
		Log.d(TAG, "creating LivePlayer");
		native_setup();
	}
	/**
	 * With the no-argument constructor both players stay null, so no frames are drawn and no
	 * handler message is sent.
	 */
	public LivePlayer(TrafficPlayer traffic_player,WelsaTroPlayer junzeplayer) {
		Log.d(TAG, "creating LivePlayer");
		native_setup();
		this.traffic_player = traffic_player;
		this.junzeplayer = junzeplayer;
	}
	// ========================================================================
	// control
	public void setSurfaceHolder(SurfaceHolder holder) {
		mVideoHolder = holder;
	}
	public void setRtpOverTcp(int rtp_over_tcp) {
		this.rtp_over_tcp = rtp_over_tcp;
	}

	public void setSource(String rtsp_address) {
		rtspAddress = rtsp_address;
	}

	public void prepare() {
		// setSource and setRtpOverTcp must come first: prepare reads whatever they stored, and
		// after stop the source is null again.
		_setSource(rtspAddress, rtp_over_tcp);
		_prepare();
	}

	public int start() {
		return _start();
	}

	/**
	 * Sets pause flags before the native stop so the timer task stops drawing; the bitmaps are
	 * recycled only after that, under the lock the timer task holds while it draws.
	 */
	public synchronized void stop() {
		isPause = true;
		if (junzeplayer != null)
			junzeplayer.setIsPause(1);
		_stop();
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
		if (mBitmap_Temp != null && !mBitmap_Temp.isRecycled()) {
			mBitmap_Temp.recycle();
			mBitmap_Temp = null;
		}
		if (mPlayerTimer != null){
			mPlayerTimer.cancel();
			mPlayerTimer = null;
		}
		// ondes detaches the view from its surface callbacks, and the reference is dropped so a
		// later timer run cannot reach it.
		if (junzeplayer != null){
			junzeplayer.ondes();
			junzeplayer = null;
		}
		rtspAddress = null;
		mVideoHolder = null;
		traffic_player = null;
	}

	public void release() {
		_release();
	}

	// ========================================================================
	// Video Album
	// 为 java层创建Bitmap
	private void createBitmap(int width, int height) {
		Log.d(TAG, "create bitmap in Java: " + width + "x" + height);
		// Bitmap.createBitmap rejects a zero dimension, so a zero size notifies the traffic
		// player's handler with message 7 and leaves mBitmap unchanged.
		if(width != 0 && height != 0){
			mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		}else{
			if (traffic_player != null)
				traffic_player.VideoWatchingTrafficPlayerHandler
					.sendEmptyMessage(7);
		}
	}
	// 保存 java层bitmap to 手机存储
	public void saveBitmapToSD(String imagepath,String collectpath) {
		if (mBitmap_Temp != null) {
			if (SystemInfoUtil.isSDExist()){
				File collectDir = new File(collectpath);
				boolean isDir = collectDir.isDirectory();
				// mkTreeDir's result replaces isDir, so the file is written only if the directory
				// exists or could be created.
				if (!isDir)
				   isDir = SystemInfoUtil.mkTreeDir(collectpath);// 创建文件夹
				if (isDir){
				Log.v("退出播放器","更新收藏图片"+collectpath+"/"+imagepath);	
				File imagefile = new File(collectpath + "/" + imagepath);
				// Writes the last frame copy as a JPEG at quality 100 to collectpath/imagepath.
				// Any failure is printed and swallowed, so callers get no error signal.
				try (FileOutputStream out = new FileOutputStream(imagefile)) {
					mBitmap_Temp.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.flush();
				} catch (Exception e) {
					e.printStackTrace();
				}
			  }
		    }
		}else {
			Log.v("退出播放器----是否被收藏--->", "-----地址---->");	
		}
	}
	// ========================================================================
	// Audio Album
	// 由native层回调，空实现
	private void createAudioTrack(int sampleRate, int channels,int sampleFmt) {
	}

	// 由native层回调，空实现
	private void createAudioTrack2(int sampleRate, int channels, int sampleFmt) {

	}

	/*
	 * 由native层回调，空实现
	 */
	private void writeAudioFrame(byte[] buf, int size) {

	}

	// ====================================================
	// play
	private void drawVideoFrame() {
		// The traffic player's gate is raised on the first frame and never lowered here.
		if (traffic_player != null)
		if (!traffic_player.tcpMsgShowGate) {
			traffic_player.tcpMsgShowGate = true;
		}
		if (mBitmap != null) {
			// The timer is created only once. It stays non-null until stop, so later frames only
			// refresh the copy.
			if (mPlayerTimer == null){
				if (junzeplayer != null){
					      // The view works out its scale factors from the native frame size and
					      // the target sizes it was given earlier.
					      junzeplayer.set_player_px(_getWidth(),_getHeight());
				}
				// A daemon timer does not keep the process alive. The first run is after 60 ms and
				// then every 60 ms, about 16 redraws a second, whatever the stream's frame rate.
				mPlayerTimer = new Timer(true);
				mPlayerTimer.schedule(mPlayerTask,60,60);
			}
			mBitmap_Temp = Bitmap.createBitmap(mBitmap);
		}

	}
	Timer mPlayerTimer = null;
	TimerTask mPlayerTask = new TimerTask(){
		public void run() {
			// Holding the LivePlayer lock stops stop() from recycling mBitmap_Temp while doDraw is
			// using it.
			synchronized (LivePlayer.this) {
			  if(mBitmap_Temp != null && junzeplayer != null && !isPause){
				 junzeplayer.doDraw(mBitmap_Temp);
			   }
			}
		}
	};

	//当采用软解码时需要先设置输入输出图片的宽和高及格式
	public void setDecoderFormat(int in_width,int in_height,int out_width,int out_height,int pix_fmt_type) {
		    _setDecoderFormat(in_width,in_height,out_width,out_height,pix_fmt_type);
		
	}
	public void prepareFile() {
		_prepareFile();
	}
	public int decodeFileVideoFrame(byte[] in_buf,int in_size,byte[] out_buf) {
		return _decodeFileVideoFrame(in_buf,in_size,out_buf);
	}
	public int decodeFileAudioFrame(byte[] in_buf,int in_size,byte[] out_buf) {
		return _decodeFileAudioFrame(in_buf,in_size,out_buf);
	}
	public void stopFile() {
		_stopFile();
	}
	public void releaseFile() {
		_releaseFile();
	}
	   
	// ====================================================
	// record
	public void startRecord(String filename) {
		// Recording mode is always passed as 1.
		_startRecord(filename, 1);
	}

	public void endRecord() {
		_endRecord();
	}

	// ====================================================
	// traffic
	/**
	 * @Title: java层 的 TCP心跳 及其线程关闭
	 */
	public void stopHearts() {
		_stopHearts();
	}

	/**
	 * @Title: java 层 的 流量统计
	 */
	public int returnTrafficStatistic() {
		return _returnTrafficStatistic();
	}

	/**
	 * @Title: 返回 java层的 rtsp 的交互状态（即SDP数据的获取是否完毕）
	 */
	public int rtspInteractiveState() {
		return _rtspInteractiveState();
	}

	// ========================================================================
	// Native
	private static final native void native_init();

	private native void native_setup();

	private native void _setSource(String path, int rtp_over_tcp);

	private native void _prepare();

	private native int _start();

	private native void _stop();

	private native void _release();

	private native int _getWidth();

	private native int _getHeight();

	private native void _setSourceFile(int in_width,int in_height,int out_width, int out_height);

	private native void _setDecoderFormat(int in_width,int in_height,int out_width, int out_height,int pix_fmt_type);
	
	private native void _prepareFile();

	private native int _decodeFileVideoFrame(byte[] in_buf, int in_size,byte[] out_buf);

	private native int _decodeFileAudioFrame(byte[] in_buf, int in_size,byte[] out_buf);

	private native void _stopFile();

	private native void _releaseFile();
	
	private native void _startRecord(String filename, int mode);

	private native void _endRecord();

	private native void _decodesps(byte[] buf, int size);

	private native void _stopHearts();

	private native int _returnTrafficStatistic();

	private native int _rtspInteractiveState();
}
