/*
 * Plays the live RTSP stream of the application's current monitoring point, choosing a decode
 * resolution from the stream URL and a view size from the screen, and shows an ad picture for the
 * current hour. It also offers sharing, adding the point to a local favourites database, and a
 * fullscreen mode. A 200 ms timer posts message 1 so that player state is polled on the main
 * thread. Closing always follows one chain: message 6, then close_clairvoyance_player, then
 * stopPlayer, then a delayed message 5 that reaches _destroy_player, which returns result 10 and
 * finishes.
 */
package com.welsatro.yixing.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.welsatro.traffic.sqlite.CollectMonitoryPointDB;
import com.welsatro.yixing.bean.AdidentifyBean;
import com.welsatro.yixing.bean.AdidentifyInfoBean;
import com.welsatro.yixing.bean.AdidentifyPictureBean;
import com.welsatro.yixing.bean.MonitoryPointBean;
import com.welsatro.yixing.bean.SystemSettingInfo;
import com.welsatro.yixing.util.SystemInfoUtil;
import com.welsatro.yixing.util.SystemSettingUtil;
import com.galsavan.mliveplayer.media.WelsaTroPlayer;
import com.galsavan.mliveplayer.media.LivePlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class TrafficPlayer extends Activity {

	private final String TAG = "TrafficPlayer";
	private LivePlayer livePlayer;
	private WelsaTroPlayer junzeplayer;
	private ImageView playeralert_imageview = null;
	public TextView playeralert_textview = null;
	private RelativeLayout playercontext_layout = null;
	private RelativeLayout player_top_layout;
	private RelativeLayout player_menu_layout;
	private ImageView player_advertisement_imageview;
	private ImageButton player_fx_ib;
	/**
	 * When true, the next poll hides the buffering hint, enables the fullscreen button and stops
	 * the polling timer.
	 */
	public boolean tcpMsgShowGate = false;
	private String rtsp = null;
	private boolean nfullid = false;
	private RelativeLayout.LayoutParams layoutPrms = null;
	private LayoutParams playercontent_noall_layoutparams = null;
	private LayoutParams playercontent_all_layoutparams = null;
	/**
	 * Message 2 opens the error dialog only while this equals 2, so the default of 1 keeps that
	 * message silent.
	 */
	public int errorInfo = 1;
	public String errorInfoStr = "";
	/**
	 * Holds the builder of the dialog last created; message 6 opens the quit dialog only while
	 * this is null, and the dialogs' buttons reset it to null.
	 */
	private AlertDialog.Builder dialog = null;
	/**
	 * Dialog ids for showDialog, kept apart from the handler's message codes even where the
	 * numbers match.
	 */
	private final int show_error = 0;
	private final int show_quit = 2;
	private final int show_jieshao = 1;
	private String jieshao_content = null;
	private MonitoryPointBean point = null;
	private boolean iscollect = false;
	private Timer timer = null;
	TimerTask timerTask = null;
	private SystemSettingInfo system_setting_info = null;
	private SystemSettingUtil system_setting_util = null;
	// 自动获取当前屏幕分辨率px
	private int width_px = 0;
	private int height_px = 0;
	private final int CollectSuccessDialog = 5;
	private final int CollectedDialog = 6;
	private ImageButton traffic_top_back_imagebutton;
	private TextView traffic_title_name_tv;
	private ImageButton player_menu_collect_imagebutton;
	private ImageButton player_menu_full_imagebutton;

	/**
	 * Describes its own use: screen resolution in pixels, filled in by onCreate.
	 */
	private String pu_pic_filename = "";

	public YiXingApplication application = null;
	private AdidentifyBean ad_bean = null;

	/**
	 * Runs on the main thread, so the timer thread and the listeners post here instead of touching
	 * views directly; codes are 1 poll, 2 conditional error, 4 enable fullscreen, 5 finish, 6
	 * close, 7 error.
	 */
	public final Handler VideoWatchingTrafficPlayerHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				if (errorInfo == 2)
					showDialog(show_error);
				break;
			case 1: {
				// A positive interactive state counts as a failed stream: polling stops and the
				// maintenance error dialog replaces the buffering hint.
				if (livePlayer != null && livePlayer.rtspInteractiveState() > 0) {
					playeralert_imageview.setVisibility(View.GONE);
					playeralert_textview.setVisibility(View.GONE);
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					errorInfoStr = "摄像头正在维护中,请稍候...";
					showDialog(show_error);
				} else if (tcpMsgShowGate) {
					playeralert_imageview.setVisibility(View.GONE);
					playeralert_textview.setText(null);
					playeralert_textview.setVisibility(View.GONE);
					if (!player_menu_full_imagebutton.isEnabled())
						player_menu_full_imagebutton.setEnabled(true);
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
				} else {
					// Until either case above applies, every 200 ms poll re-shows the buffering
					// hint.
					playeralert_imageview.setVisibility(View.VISIBLE);
					playeralert_textview.setVisibility(View.VISIBLE);
					playeralert_textview.setText("视频正在缓存中,请稍候...");
				}
			}
				break;
			case 4:
				if (!player_menu_full_imagebutton.isEnabled())
					player_menu_full_imagebutton.setEnabled(true);
				break;
			case 6:// 关闭播放页面
				// Skips the quit dialog when another dialog builder is still held, but closes the
				// player either way.
				if (dialog == null) {
					showDialog(show_quit);
				}
				close_clairvoyance_player(10);
				break;
			case 7:// 未过检测,无法观看
				errorInfoStr = "摄像头正在维护中,请稍候...";
				showDialog(show_error);
				break;
			case 5:// 延时关闭
				_destroy_player();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private int width = 0;
	private int height = 0;
	private int nfullwidth = 0;
	private int nfullheight = 0;
	private int fullwidth = 0;
	private int fullheight = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.traffic_player);
		application = (YiXingApplication) this.getApplication();
		system_setting_util = new SystemSettingUtil();
		system_setting_info = system_setting_util.getProperties(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width_px = dm.widthPixels;
		height_px = dm.heightPixels;

		AdidentifyInfoBean ad_list_bean = application.getM_adidentifyinfo();

		// Ads list their hours as a string matched with indexOf, so the hour is padded to two
		// digits: 7 becomes "07", 15 stays "15", and midnight (0) is written as "24".
		int mHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

		String cur_hour = "";
		// 小于10位
		if (mHour < 10) {
			if (mHour == 0) {
				cur_hour = "24";
			} else {
				cur_hour = "0" + mHour;
			}
		} else {
			cur_hour = "" + mHour;
		}

		// The first ad whose hour string contains the current hour is chosen; it has to be set
		// before _init_contentview, which reads ad_bean.
		if (ad_list_bean != null && ad_list_bean.adlist != null
				&& ad_list_bean.adlist.size() > 0) {
			for (AdidentifyBean ad_bean_temp : ad_list_bean.adlist) {
				if (ad_bean_temp.AdPuTimeHour.indexOf(cur_hour) >= 0) {
					ad_bean = ad_bean_temp;
					break;
				}
			}
			// Order matters: views must exist before the bundle step sets the title and collect
			// button, and rtsp must be set before the last step starts playback.
			_init_contentview();
			_init_contentbundleparams();
			_init_contentotherparams();
		} else {
			_init_contentview();
			_init_contentbundleparams();
			_init_contentotherparams();
		}

	}

	/**
	 * px_type picks the stream's frame size: 0 gives 176x144, 1 gives 320x240, 2 gives 352x288, 3
	 * gives 640x480, 4 gives 704x576; other values keep the previous size.
	 */
	private int startPlayer(int px_type) {
		// 动态手机分辨率
		if (livePlayer == null)
			livePlayer = new LivePlayer(this, junzeplayer);
		switch (px_type) {
		case 0:
			width = 176;
			height = 144;
			break;
		case 1:
			width = 320;
			height = 240;
			break;
		case 2:
			width = 352;
			height = 288;
			break;
		case 3:
			width = 640;
			height = 480;
			break;
		case 4:
			width = 704;
			height = 576;
			break;	
		default:
			break;
		}
		// Known screens map to a windowed and a fullscreen view size; for example 480x800 gives
		// 465x360 windowed and 480x770 full. Any unlisted screen gets the 480x854 values.
		if (width_px == 480 && height_px == 854) {
			nfullwidth = 465;
			nfullheight = 360;
			fullwidth = 480;
			fullheight = 824;
		} else if (width_px == 480 && height_px == 800) {
			nfullwidth = 465;
			nfullheight = 360;
			fullwidth = 480;
			fullheight = 770;
		} else if (width_px == 320 && height_px == 480) {
			nfullwidth = 320;
			nfullheight = 240;
			fullwidth = 320;
			fullheight = 450;
		} else if (width_px == 240 && height_px == 320) {
			nfullwidth = 230;
			nfullheight = 160;
			fullwidth = 240;
			fullheight = 290;
		} else if (width_px == 540 && height_px == 960) {
			nfullwidth = 525;
			nfullheight = 400;
			fullwidth = 540;
			fullheight = 930;
		}
		else if (width_px == 720 && height_px == 1280) {
			nfullwidth = 698;
			nfullheight = 576;
			fullwidth = 720;
			fullheight = 1250;
		}
		else if (width_px == 800 && height_px == 1280) {
			nfullwidth = 698;
			nfullheight = 576;
			fullwidth = 800;
			fullheight = 1250;
		} else {
			nfullwidth = 465;
			nfullheight = 360;
			fullwidth = 480;
			fullheight = 824;
		}
		// The view sizes go to the surface before its holder is handed to the player, and then
		// source, transport, prepare and start follow in that order.
		junzeplayer.set_player_px(nfullwidth, nfullheight, fullwidth,
				fullheight);
		livePlayer.setSurfaceHolder(junzeplayer.getHolder());
		Log.d(TAG, "inputFile is " + rtsp);
		livePlayer.setSource(rtsp);
		livePlayer.setRtpOverTcp( 1) ; //请先设定传输模式 0.UDP传输 1.TCP传输 再调用livePlayer.prepare()
		livePlayer.prepare();
		return livePlayer.start();
	}

	/**
	 * Both sleeps run on the calling thread. From the close path that means about two seconds
	 * here, plus the two-second delay before message 5 finishes the activity.
	 */
	private void stopPlayer() {
		Log.d(TAG, "stoping player");
		/*保存快照*/
		if (iscollect) {
			if (livePlayer != null)
				livePlayer.saveBitmapToSD(point.imagepath,
						SystemSettingUtil.collect_filepath);
		}
		if (livePlayer != null)
			livePlayer.stopHearts();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (livePlayer != null)
			livePlayer.stop();
		if (livePlayer != null)
			livePlayer.release();
		livePlayer = null;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Finishing is deferred to message 5, so the activity stays alive while the player
		// releases.
		VideoWatchingTrafficPlayerHandler.sendEmptyMessageDelayed(5, 2000);

	}

	@Override
	protected void onResume() {
		// Clears the pause flags that onStop set. If that throws, the package is restarted through
		// ActivityManager, and if that fails too, the process is killed.
		try {
			if (livePlayer != null && livePlayer.isPause == true)
				livePlayer.isPause = false;
			if (junzeplayer != null)
				junzeplayer.setIsPause(0);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ActivityManager activityMgr = (ActivityManager) this
						.getSystemService(ACTIVITY_SERVICE);
				Log.e("TrafficLogin", "退出程序");

				activityMgr.restartPackage(getPackageName());

			} catch (Exception e2) {
				android.os.Process.killProcess(android.os.Process.myPid());
				e2.printStackTrace();
			}
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		// Marks both player objects as paused while the activity is not visible; onResume clears
		// the flags.
		if (livePlayer != null && livePlayer.isPause == false)
			livePlayer.isPause = true;
		if (junzeplayer != null)
			junzeplayer.setIsPause(1);
		super.onStop();
	}

	private void _init_contentotherparams() {
		// 根据rtsp链接中的码流类型选择分辨率
		if (rtsp != null
				&& ((rtsp.toLowerCase().indexOf("streamingtype=2") > 0) || (rtsp
						.toLowerCase().indexOf("203.0.113.36") > 0 && rtsp
						.toLowerCase().indexOf("streamtype=10") > 0))) {
			startPlayer(1);
		} else if (rtsp != null
				&& (rtsp.toLowerCase().indexOf("streamingtype=1") > 0)) {
			// "streamingtype=1" selects 176x144. It is tested only after the type 2 check has
			// failed.
			startPlayer(0);
		} else if (rtsp != null) {
			// With no known key, 352x288 is used.
			startPlayer(2);
			System.err
					.println("播放器界面---解析rtsp链接没有找到关键字'StreamingType',程序默认为高清:352x288");
		} else {
			// With no URL from the point, no player is created and the error dialog leads straight
			// to the close chain.
			errorInfoStr = "摄像头正在维护中,请稍候...";
			showDialog(show_error);
		}
	}

	private void _init_contentbundleparams() {
		// Reads the monitoring point shared through the application object; rtsp stays null unless
		// the point has a non-empty URL.
		point = application.m_curMonPoint;
		if (point != null) {
			if (point.rtsp != null && point.rtsp.length() > 0) {
				rtsp = point.rtsp;
				// A non-negative favourites id means the point is already saved, so its snapshot
				// is refreshed when the player closes.
				if (point.collectmonitorypointId >= 0)
					iscollect = true;
				// An id of -1 hides the collect button, so such a point cannot be added to
				// favourites.
				if (point.id == -1)
					player_menu_collect_imagebutton.setVisibility(View.GONE);
			}

			if (point.name != null && point.name.length() > 0) {
				traffic_title_name_tv.setText(point.name);
			}
            jieshao_content=point.detail;
			if (rtsp != null) {
				// Adds the URL's byte count to the application-wide traffic counter.
				YiXingApplication.netByte += rtsp.getBytes().length;
				Log.e(TAG, rtsp);
			}
		}
		// The timer is created even when there is no point. It is a daemon timer, and it first
		// fires 200 ms after scheduling and then every 200 ms.
		timer = new Timer(true);
		timerTask = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				VideoWatchingTrafficPlayerHandler.sendMessage(message);
			}
		};
		timer.schedule(timerTask, 200, 200);
	}

	private void _init_contentview() {
		player_top_layout = (RelativeLayout) this
				.findViewById(R.id.player_top_layout);
		traffic_top_back_imagebutton = (ImageButton) player_top_layout
				.findViewById(R.id.title_back_ib);
		traffic_title_name_tv = (TextView) player_top_layout
				.findViewById(R.id.title_name_tv);
		player_top_layout.findViewById(R.id.title_citychange_ib).setVisibility(
				View.GONE);
		traffic_title_name_tv.setText("视频点名称");
		traffic_top_back_imagebutton.setOnClickListener(exit_button_listener);
		player_menu_layout = (RelativeLayout) this
				.findViewById(R.id.player_menu_layout);
		player_menu_collect_imagebutton = (ImageButton) player_menu_layout
				.findViewById(R.id.player_collect_ib);
		player_menu_full_imagebutton = (ImageButton) player_menu_layout
				.findViewById(R.id.player_fullscreen_ib);
		// Stays disabled until the stream is confirmed through tcpMsgShowGate or message 4.
		player_menu_full_imagebutton.setEnabled(false);
		player_fx_ib = (ImageButton) findViewById(R.id.player_fx_ib);
		player_fx_ib.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Shares a plain-text recommendation holding the point name and the download
				// address from the login result.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(
						Intent.EXTRA_TEXT,
						"我正在使用翼行客户端向您推荐实时视频点("
								+ point.name
								+ "),翼行是一款实时视频软件，依托遍布各地交通和风景视频资源，让你随时随地观世界。赶快下载一个体验吧！"
								+ application.m_loginResult.downloadadd);
				startActivity(intent);
			}
		});
		player_menu_collect_imagebutton
				.setOnClickListener(player_menu_add_imagebutton_listener);
		player_menu_full_imagebutton
				.setOnClickListener(fullscreen_button_listener);
		// 加载播放器界面
		playeralert_imageview = (ImageView) findViewById(R.id.player_alert_iv);
		playeralert_textview = (TextView) findViewById(R.id.player_alert_tv);
		playercontext_layout = (RelativeLayout) findViewById(R.id.player_context_layout);
		// The layout's original params are kept so that leaving fullscreen can restore them; the
		// fullscreen params fill the parent.
		playercontent_noall_layoutparams = (LayoutParams) playercontext_layout
				.getLayoutParams();
		playercontent_all_layoutparams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The video surface is created in code and pinned to the top centre of the content layout.
		junzeplayer = new WelsaTroPlayer(this);
		RelativeLayout.LayoutParams layoutPrms = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutPrms.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		layoutPrms.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		playercontext_layout.addView(junzeplayer, layoutPrms);
		player_advertisement_imageview = (ImageView) findViewById(R.id.player_news_iv);

		if (ad_bean != null && ad_bean.picadlist != null
				&& ad_bean.picadlist.size() > 0) {
			String filename = null;
			String filenametemp = "";
			for (AdidentifyPictureBean ad_pic : ad_bean.picadlist) {
				// Uses the first picture entry of type 2 with a non-empty download address.
				if (ad_pic != null && ad_pic.Adpicturedownadd.length() > 0
						&& ad_pic.Addtype == 2) {
					filenametemp = ad_pic.Adpicturedownadd;
					break;
				}
			}

			int start = filenametemp.lastIndexOf("/");
			int end = filenametemp.length();
			if (start > 0 && end > 0 && end > start) {
				filename = filenametemp.substring(start, end).toString();
			}
			if (SystemInfoUtil.isSDExist() && filename != null) {
				try {
					Drawable imageDrawable = Drawable
							.createFromPath(SystemSettingUtil.AD_FILEPATH
									+ filename);
					if (imageDrawable != null) {
						player_advertisement_imageview
								.setBackgroundDrawable(imageDrawable);
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * In fullscreen, any touch-down restores windowed mode and the top, menu and ad views; the
	 * fullscreen button itself only enters fullscreen.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (nfullid) {
				// 去除全屏模式
				nfullid = false;
				junzeplayer.setIsFull(1);
				playercontext_layout
						.setLayoutParams(playercontent_noall_layoutparams);
				player_top_layout.setVisibility(View.VISIBLE);
				player_menu_layout.setVisibility(View.VISIBLE);
				player_advertisement_imageview.setVisibility(View.VISIBLE);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;

		case MotionEvent.ACTION_UP:
			break;

		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		switch (keyCode) {
		// Back is consumed and sent through the close message, so the player is stopped before the
		// activity finishes.
		case android.view.KeyEvent.KEYCODE_BACK:
			VideoWatchingTrafficPlayerHandler.sendEmptyMessage(6);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 退出视频详细界面
	OnClickListener exit_button_listener = new OnClickListener() {
		public void onClick(View v) {
			// 通知关闭视频预览器
			Message message = new Message();
			message.what = 6;
			VideoWatchingTrafficPlayerHandler.sendMessage(message);
		}
	};

	/**
	 * With no player it finishes at once through message 5; otherwise it saves the snapshot for a
	 * saved point and stops the player.
	 */
	public void close_clairvoyance_player(int resultCode) {
		if (livePlayer != null) {
            /*保存快照*/
			if (iscollect) {
				if (livePlayer != null)
					livePlayer.saveBitmapToSD(point.imagepath,
							SystemSettingUtil.collect_filepath);
			}
			stopPlayer();
		} else
			VideoWatchingTrafficPlayerHandler.sendEmptyMessage(5);
	}

	@Override
	protected void onDestroy() {
		playeralert_imageview = null;
		playeralert_textview = null;
		playercontext_layout = null;
		rtsp = null;
		layoutPrms = null;
		playercontent_noall_layoutparams = null;
		playercontent_all_layoutparams = null;
		dialog = null;
		point = null;
		if (timer != null)
			timer.cancel();
		timer = null;
		// Drops pending poll messages so that none runs after the views are cleared; a player
		// still present is stopped here as well.
		VideoWatchingTrafficPlayerHandler.removeMessages(1);
		if (livePlayer != null) {
			livePlayer.stopHearts();
			livePlayer.stop();
			livePlayer.release();
			livePlayer = null;
		}
		timerTask = null;
		system_setting_info = null;
		system_setting_util = null;
		traffic_top_back_imagebutton = null;
		traffic_title_name_tv = null;
		player_menu_collect_imagebutton = null;
		player_menu_full_imagebutton = null;
		ad_bean = null;
		application = null;
		System.gc();
		System.runFinalization();
		super.onDestroy();
	}

	// 释放播放器
	protected void _destroy_player() {
		player_top_layout = null;
		player_menu_layout = null;
		player_advertisement_imageview = null;
		if (timer != null) {
			timerTask.cancel();
			timer.cancel();
			timer = null;
		}
		if (dialog != null)
			removeDialog(show_quit);
		// 将结果反馈给上一级界面
		Intent intent = new Intent();
		setResult(10, intent);
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case show_error:
			dialog = new AlertDialog.Builder(this);
			dialog.setTitle("注意!");
			dialog.setMessage(errorInfoStr);
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The error dialog is removed as well as dismissed, so the next error builds a
					// new dialog with the current errorInfoStr; OK then closes the player.
					TrafficPlayer.this.dismissDialog(show_error);
					TrafficPlayer.this.removeDialog(show_error);
					TrafficPlayer.this.dialog = null;
					VideoWatchingTrafficPlayerHandler
							.sendEmptyMessage(6);
				}
			});
			dialog.setCancelable(false);
			break;
		case show_jieshao:
			dialog = new AlertDialog.Builder(this);
			dialog.setTitle("景点介绍");
			dialog.setMessage(jieshao_content);
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					TrafficPlayer.this.dialog = null;
				}
			});
			dialog.setCancelable(true);
			break;
		case show_quit:
			// Has no buttons and cannot be cancelled; _destroy_player removes it.
			dialog = new AlertDialog.Builder(this)
					.setMessage("\n\t正在关闭视频播放器,\t\t\n\n\t请稍候...")
					.setCancelable(false);
			break;
		case CollectSuccessDialog:
			if (point != null) {
				dialog = new AlertDialog.Builder(this)
						.setTitle("收藏提示")
						.setMessage("成功将'" + point.name + "'加入到<我的收藏>!")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
										TrafficPlayer.this.dialog = null;
									}
								}).setCancelable(true);
			}
			break;
		case CollectedDialog:
			if (point != null) {
				dialog = new AlertDialog.Builder(this)
						.setTitle("已收藏提示")
						.setMessage("'" + point.name + "'已经被加入到<我的收藏>!")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
										TrafficPlayer.this.dialog = null;
									}
								}).setCancelable(true);
			}
			break;
		}
		if (dialog != null)
			return dialog.create();
		else
			return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case show_jieshao:
			AlertDialog builder_jieshao = (AlertDialog) dialog;
			builder_jieshao.setMessage(jieshao_content);
			break;
		case CollectSuccessDialog:
			if (point != null) {
				AlertDialog builder_collect = (AlertDialog) dialog;
				builder_collect.setMessage("成功将'" + point.name + "'加入到<我的收藏>!");
			}
			break;
		case CollectedDialog:
			if (point != null) {
				AlertDialog builder_discollect = (AlertDialog) dialog;
				builder_discollect.setMessage("'" + point.name + "'已经被加入到<我的收藏>!");
			}
			break;
		}
		super.onPrepareDialog(id, dialog);
	}

	/**
	 * Shows str as a toast, long when isLong is true and short otherwise.
	 */
	private void MakeTextToast(String str, boolean isLong) {
		if (isLong == true) {
			Toast.makeText(this, str, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
		}
	}

	// videoplayer标题菜单加入收藏
	OnClickListener player_menu_add_imagebutton_listener = new OnClickListener() {
		// Needs external storage and the favourites directory, and adds the point only when the
		// database has no entry under its id.
		public void onClick(View v) {
			if (point != null) {
				// 判断是否存在存储卡
				if (SystemInfoUtil.isSDExist()) {
					String filePath = SystemSettingUtil.collect_filepath;
					File fileTemp = new File(filePath);
					boolean isDir = fileTemp.isDirectory();
					// 创建相关文件夹
					if (!isDir)
						isDir = SystemInfoUtil.mkTreeDir(filePath);
					if (isDir) {
						// 查询本地数据库是否已收藏
						CollectMonitoryPointDB db_query = new CollectMonitoryPointDB(
								TrafficPlayer.this);
						db_query.open();
						MonitoryPointBean point_temp = db_query
								.getMonitoryPointBeanById(point.id);
						db_query.close();
						if (point_temp == null) {
							// 获取图片路径名称
							point.imagepath = point.id + "-"
									+ point.getcategory + ".jpg";
							File imagefile = new File(filePath + "/"
									+ point.imagepath);
							// 不存在 收藏监控杆
							// 缓存视频快照
							try {
								CollectMonitoryPointDB db = new CollectMonitoryPointDB(
										TrafficPlayer.this);
								Bitmap bmp = null;
								try {
									bmp = BitmapFactory.decodeResource(
											getResources(),
											R.drawable.myroad_def);
								} catch (OutOfMemoryError e) {
									e.printStackTrace();
								}
								ByteArrayOutputStream os = new ByteArrayOutputStream();
								boolean issucces = bmp.compress(
										Bitmap.CompressFormat.JPEG, 100, os);
								if (issucces == true) {
									FileOutputStream out = new FileOutputStream(
											imagefile);
									out.write(os.toByteArray());
									out.flush();
									out.close();
								}

								// 将数据收藏到本地数据库
								db.open();
								// The row id returned by the insert becomes the point's favourites
								// id, which later marks the point as saved.
								point.collectmonitorypointId = (int) db
										.insertMonitoryPointBean(point);
								db.close();
								showDialog(CollectSuccessDialog);
								iscollect = true;
							} catch (Exception e) {
								e.printStackTrace();
								MakeTextToast("收藏失败,请重试!", false);
							}

						} else {
							// 提示已经收藏
							showDialog(CollectedDialog);
						}
					} else {
						Toast toastinfo = Toast.makeText(TrafficPlayer.this,
								"创建相关文件失败,请检查存储卡是否正常!", Toast.LENGTH_SHORT);
						toastinfo.setGravity(Gravity.CENTER, 0, 0);
						toastinfo.show();
					}
				} else {
					Toast toastinfo = Toast.makeText(TrafficPlayer.this,
							"收藏功能需外接存储卡,请插入后再试!", Toast.LENGTH_SHORT);
					toastinfo.setGravity(Gravity.CENTER, 0, 0);
					toastinfo.show();
				}

			}
		}
	};

	// 全屏按钮
	OnClickListener fullscreen_button_listener = new OnClickListener() {
		// Only enters fullscreen: it hides the bars and the ad, tells the surface to use full
		// size, and swaps in the fill-parent params.
		public void onClick(View v) {
			// 判断点击按钮所执行的任务
			if (!nfullid) {
				// 去除视频预览中央标题显示模式
				player_top_layout.setVisibility(View.GONE);
				player_menu_layout.setVisibility(View.GONE);
				player_advertisement_imageview.setVisibility(View.GONE);
				nfullid = true;
				junzeplayer.setIsFull(2);
				playercontext_layout.setLayoutParams(playercontent_all_layoutparams);
			}
		}
	};
}
