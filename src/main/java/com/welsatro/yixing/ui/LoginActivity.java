/*
 * Runs the startup screen. It loads saved settings and fills in missing device details (screen
 * size, brand, OS version, model, IMSI, IMEI), starts the background service and saves the
 * settings back, then drives login through LOGIN_HANDLER. Steps are numbered message codes:
 * sendMsg broadcasts a code to the service, naming this activity's own action as receiver_action,
 * and m_receiver is registered for that action only between onStart and onStop. Errors go through
 * m_error_message and ERROR_DIALOG, whose OK button exits the process. When the server asks for an
 * update, a worker thread downloads the package and reports to downLoadHandler.
 */
package com.welsatro.yixing.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welsatro.yixing.bean.AdidentifyInfoBean;
import com.welsatro.yixing.bean.LoginResultBean;
import com.welsatro.yixing.bean.SystemSettingInfo;
import com.welsatro.yixing.service.TrafficHttpUrlUtil;
import com.welsatro.yixing.service.YiXingReceiver;
import com.welsatro.yixing.util.FileUtils;
import com.welsatro.yixing.util.NetManagerUtil;
import com.welsatro.yixing.util.SystemSettingUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//*********************************************************************************
/**
 * 程序欢迎登陆界面，同时初始化系统设置参数
 */
//*********************************************************************************
public class LoginActivity extends Activity {
	
	private final String TAG="LoginActivity";
	private TextView login_loadprogress_tv;
	private TextView login_title_tv;
	
	/**
	 * Text for ERROR_DIALOG; set it before showDialog(ERROR_DIALOG) or SHOW_INFO_MSG, because
	 * onCreateDialog builds no error dialog while it is null and onPrepareDialog copies it into
	 * the cached dialog.
	 */
	private String m_error_message = null;//弹出界面错误信息
	/**
	 * Copied from the application in the 10001 step; the update dialog, UPDATE_APP_MSG and the
	 * download thread all read downloadadd from it, so they rely on that step having run.
	 */
	private LoginResultBean m_loginResult;
	
	/**
	 * Created in init_content_params, registered in onStart and unregistered in onStop, so it only
	 * receives the login action while the activity is started.
	 */
	private YiXingReceiver m_receiver;
	private IntentFilter m_filter;
	
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog; each
	 * must stay distinct.
	 */
	private final int ERROR_DIALOG=70000;
	private final int INTENT_DIALOG=70001;//"网络提示:"子界面
	private final int NEED_UPDATE_DIALOG=70002;//"程序更新："子界面
	private final int DISCLAIMER_DIALOG=70003;//服务条款界面
	private final int NET_STREAM_HINT_DIALOG=70004;//启动界面，网络提示
	private final int DownloadFailDialog = 70005;//下载失败提示
	
	/**
	 * Codes for LOGIN_HANDLER; the login step codes from 10000 up are written inline there
	 * instead.
	 */
	private final int SHOW_INFO_MSG=80000;
	private final int UPDATE_APP_MSG=80001;
	
	private YiXingApplication m_application;
	private TrafficHttpUrlUtil m_traffic_http_util;
	
	/**
	 * Loaded in init_content_params and written back with setProperties whenever a value must
	 * survive a restart, such as the shortcut flag, disclaimer consent or the hide-hint choice.
	 */
	public SystemSettingInfo m_systemInfo;
	public SystemSettingUtil m_systemSetting;
	
	/**
	 * versionName of this package; it stays null when the lookup fails, and Login_Request then
	 * shows an error instead of sending the login.
	 */
	private String m_curVersion;
	
	//加载完资源初始化界面信息
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE); //注意：必须放到setContentView之前
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        // Parameters are set up before the views are looked up; init_content_params may already
        // call showDialog, which does not touch the text views.
        init_content_params();
        init_content_view();
    }
    
    //初始化本地信息并加载上次的设置参数
    private void init_content_params() {
    	m_application = (YiXingApplication) getApplication();
    	m_systemSetting = new SystemSettingUtil();
    	// Loaded first so the null and negative checks below only fill values that were never
    	// saved.
    	m_systemInfo = m_systemSetting.getProperties(this);
    	m_traffic_http_util = m_application.getM_traffic_http_util();
    	
		m_receiver = new YiXingReceiver();
		m_filter = new IntentFilter();
		m_filter.addAction("com.welsatro.yixing.login");
		//启动后台服务
		Intent myIntent=new Intent(); 
		// Starts the background service by action; sendMsg later broadcasts to the same action
		// string.
		myIntent.setAction("com.welsatro.yixing.service");
		startService(myIntent);
		
		/** 获取程序版本号 */
		try {
		// ---get the package info---   
			PackageManager pm = getPackageManager(); 
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			m_curVersion = pi.versionName; 
		} catch (PackageManager.NameNotFoundException e) {
			// On failure m_curVersion stays null, so the version saved below is null and
			// Login_Request later refuses to log in.
			m_error_message="翼行版本信息获取有误,请重试!";
			showDialog(ERROR_DIALOG);
			e.printStackTrace();
		}
        m_systemInfo.version = m_curVersion;
        
        // A negative width or height means the screen was never measured; once stored, the saved
        // values are reused on later launches.
        if(m_systemInfo.displayHeight < 0 || m_systemInfo.displayWidth < 0){
	        DisplayMetrics dm = new DisplayMetrics();   
	        getWindowManager().getDefaultDisplay().getMetrics(dm);   
	        m_systemInfo.displayHeight = dm.heightPixels;
	        m_systemInfo.displayWidth = dm.widthPixels;
        }
		if(m_systemInfo.phoneBrand == null) {
        	m_systemInfo.phoneBrand = android.os.Build.BRAND;
		}
        if(m_systemInfo.operationSystemVersion == null) {
	        m_systemInfo.operationSystemVersion = android.os.Build.VERSION.RELEASE;
        }
        if(m_systemInfo.phoneModel == null) {
        	m_systemInfo.phoneModel = android.os.Build.MODEL;
        }
        TelephonyManager mTelephonyMgr = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);   
        // IMSI is overwritten on every launch, while IMEI and the fields above are only filled
        // when no saved value exists.
        m_systemInfo.imsi = mTelephonyMgr.getSubscriberId();
        if(m_systemInfo.imei == null) {
        	m_systemInfo.imei = mTelephonyMgr.getDeviceId();
        }
        // userId and phoneNumber get fixed values when none is saved; these are the values
        // Login_Request sends.
        if(m_systemInfo.userId == null) {
        	m_systemInfo.userId = "6489";
        }
        if(m_systemInfo.phoneNumber == null) {
        	m_systemInfo.phoneNumber = "123456";
        }
        // The shortcut is requested once; the flag is saved with the other settings below, so
        // later launches skip it.
        if(!m_systemInfo.isCreateShortCut) {
        	addShortcutToDesktop();
        	m_systemInfo.isCreateShortCut = true;
        }
        m_systemSetting.setProperties(this, m_systemInfo);
    }
    
    private void init_content_view() {
    	login_loadprogress_tv = (TextView) findViewById(R.id.login_loadprogress_tv);
    	login_title_tv = (TextView) findViewById(R.id.login_title_tv);
    }
    
    /**
     * Broadcasts the launcher's install-shortcut intent with the app name, icon and an intent that
     * relaunches this activity via ACTION_MAIN; the duplicate extra set to false asks the launcher
     * not to add a second copy.
     */
    private void addShortcutToDesktop(){
    	Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");   
        // 快捷方式名称   
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,getString(R.string.app_name));   
        shortcut.putExtra("duplicate", false); // 不允许重复创建   
          
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, R.drawable.igo));
          
        Intent myIntent = new Intent(this,getClass());   
        myIntent.setAction(Intent.ACTION_MAIN);   
          
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,myIntent);   
        sendBroadcast(shortcut); 
    }
    
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with unregisterReceiver in onStop; unregistering a receiver that is not
		// registered throws, so the two calls must stay matched.
		registerReceiver(m_receiver, m_filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
	    unregisterReceiver(m_receiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		m_filter = null;
		m_receiver = null;
	}
	
	/**
	 * Back always exits the whole process through exit and is reported as handled; other keys get
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exit();
			break;
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Broadcasts code 4444 to the background service, clears this activity's references, finishes
	 * it, then kills the process with its own pid.
	 */
	public void exit() {
		sendMsg(4444);
		finishActivity();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * Drops the views, helpers, login result and download state before finish; code that runs
	 * afterwards must not use those fields, for example downLoadHandler is null from here on.
	 */
	public void finishActivity() {
		login_loadprogress_tv = null;
		m_application = null;
		m_traffic_http_util = null;
		m_error_message = null;
		m_loginResult = null;
		
		downloadpd =null;
		downLoadResourceThread = null;
		downLoadFile = null;
		downLoadHandler = null;
		
		finish();
	}
	
    @Override
    protected Dialog onCreateDialog(int id) {
    	AlertDialog.Builder alertDialog = null;
        switch(id) {
        case ERROR_DIALOG://系统错误提示
        	if(m_error_message != null) {
        		alertDialog = new AlertDialog.Builder(this)
        		.setIcon(android.R.drawable.ic_dialog_alert)
        		.setTitle("注 意")
        		.setMessage(m_error_message)
        		.setPositiveButton("确定",
        			new DialogInterface.OnClickListener() {
        				public void onClick(DialogInterface dialog, int whichButton) {
        					dialog.cancel();
        					exit();
        				 }
        		 })
        		 .setCancelable(false);
        	}
        	break;
        case INTENT_DIALOG://网络提示
        	// Shown by CheckNetwork when no network is available; OK exits the process.
        	alertDialog = new AlertDialog.Builder(this)
        	.setTitle("网络提示:")
        	.setMessage("无网络可用,退出请检查!")
        	.setPositiveButton("确定",
        			new DialogInterface.OnClickListener() {
        				public void onClick(DialogInterface dialog, int whichButton) {
        					exit();
        					dismissDialog(INTENT_DIALOG);
        					removeDialog(INTENT_DIALOG);
        				 }
        	 }).setCancelable(false);
        	break;
        case NEED_UPDATE_DIALOG://程序更新
        	// An empty address is shown when the login result carries no download address.
        	String contentStr = "";
        	if(m_loginResult != null && m_loginResult.downloadadd != null && m_loginResult.downloadadd.length() >0){
        		contentStr = m_loginResult.downloadadd;
        	}
        	alertDialog = new AlertDialog.Builder(this)
        	.setTitle("程序更新:")
        	.setMessage("您好,检查到您的程序需要版本更新,下载地址:"+contentStr)
        	.setPositiveButton("确定",
        			new DialogInterface.OnClickListener() {
        				public void onClick(DialogInterface dialog, int whichButton) {
        					// OK hands the update to LOGIN_HANDLER, which checks the network type
        					// before starting the download.
        					LOGIN_HANDLER.sendEmptyMessage(UPDATE_APP_MSG);
        					dismissDialog(NEED_UPDATE_DIALOG);
        					removeDialog(NEED_UPDATE_DIALOG);
        				 }
        	 })
        	.setNegativeButton("取消",
        			new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							exit();
						}
					})
        	 .setCancelable(false);
        	break;
        // Agreeing saves isAgreeDisclaimer at once, then goes straight to login step 10000 if the
        // traffic hint was switched off earlier, or shows that hint first.
        case DISCLAIMER_DIALOG://用户服务条款协议
        	alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("《翼行》服务条款 ");
            alertDialog.setMessage(getResources().getString(R.string.disclaimer_content));
            alertDialog.setPositiveButton("同意", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	m_systemInfo.isAgreeDisclaimer = true;
                	m_systemSetting.setProperties(LoginActivity.this, m_systemInfo);
                	if(m_systemInfo.isNoShowNetStreamHint) {
                		LOGIN_HANDLER.sendEmptyMessage(10000);
                	}
                	else
                		showDialog(NET_STREAM_HINT_DIALOG);
                }
            });
            alertDialog.setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	exit();
                }
            });
            alertDialog.setCancelable(false);
        	break;
        case NET_STREAM_HINT_DIALOG:
        	// Custom view with a message and a do-not-show-again box; the box only changes
        	// m_systemInfo in memory, and OK saves it only while the box is checked.
        	LayoutInflater factory = LayoutInflater.from(this);                
            final View textEntryView = factory.inflate(R.layout.login_alert, null);
            TextView content_tv = (TextView)textEntryView.findViewById(R.id.alert_cotent_tv);
            final CheckBox islater_cb = (CheckBox)textEntryView.findViewById(R.id.alert_islater_cb);
            content_tv.setText("\n       本应用需要连接到互联网，因此将产生数据流量，收费标准请咨询所属运营商，建议使用WIFI或CTNET网络，是否继续？");
            islater_cb.setText("以后不再提示");
            alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("温馨提示").setPositiveButton("确定", 
            		new DialogInterface.OnClickListener() {        	
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            if(m_systemInfo.isNoShowNetStreamHint) 
                            	m_systemSetting.setProperties(LoginActivity.this, m_systemInfo);
                            //有网络时发送请求
                            LOGIN_HANDLER.sendEmptyMessage(10000);
                        }
                    }).setNegativeButton("取消",
                    		new DialogInterface.OnClickListener() {
                        		public void onClick(DialogInterface dialog, int which) {
                        			dialog.cancel();
                            		exit();
                        }
                    }).setCancelable(false).setView(textEntryView);
            islater_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
					m_systemInfo.isNoShowNetStreamHint = isChecked;	
				}
			});
        	break;
        case DownloadFailDialog://下载失败提示
        	// OK deletes the package file, creating the File reference first if the download never
        	// set one, then exits.
        	alertDialog = new AlertDialog.Builder(this);
        	alertDialog.setTitle("抱歉，下载失败 ");
        	alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {               
                	if(downLoadFile==null)
        				downLoadFile = FileUtils.createSDFile("yixing.apk");
					downLoadFile.delete();
					
					exit();
                } 
            });
        	break;
        }
        
        // Only a builder chosen above is turned into a dialog; otherwise null is returned.
        Dialog _dialog = null;
        if(alertDialog != null)
        	_dialog = alertDialog.create();
        return _dialog;
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
    	AlertDialog alert = null;
    	switch(id) {
    	case ERROR_DIALOG:
    		if(m_error_message != null){
    			alert = (AlertDialog)dialog;
    			alert.setMessage(m_error_message);
    		}
    		break;
    	}
    	super.onPrepareDialog(id, dialog);
    }
    
    /**
     * Runs on the main thread and advances login by code: 10019 and 10020 show the disclaimer or
     * traffic hint, 10000 checks the network and sends the login, 10001 reads the result, 10015
     * asks for ad info, 10003 checks it and opens MainActivity.
     */
    public final Handler LOGIN_HANDLER = new Handler() {
    	public void handleMessage(final Message msg) {
    		super.handleMessage(msg);
    		int what = msg.what;
    		if(SHOW_INFO_MSG == what) {
    			showDialog(ERROR_DIALOG);
    		}
    		else if(UPDATE_APP_MSG == what) {
    			// Type 1 is what Login_Request sets for an apn name containing ctwap; in that case
    			// the download is refused and an error is shown instead.
    			if(m_traffic_http_util != null 
    					&&m_traffic_http_util.onGetIntType() == 1) {
    				m_error_message = "您好,请使用电信NET网络进行更新操作,谢谢使用!";
    				showDialog(ERROR_DIALOG);
    			}
    			else {
    				// Without a download address nothing happens, and the update dialog has
    				// already been removed.
    				if(m_loginResult != null && m_loginResult.downloadadd != null && m_loginResult.downloadadd.length()>0)
    					startDownLoad();
    			}
    		}
    		else if(10019 == what) {
				showDialog(DISCLAIMER_DIALOG);
			}
    		else if(10020 == what) {
    			showDialog(NET_STREAM_HINT_DIALOG);
    		}
    		else if(10000 == what) {
    			// CheckNetwork shows INTENT_DIALOG itself when it returns false; ERROR_DIALOG is
    			// requested as well.
    			if(!CheckNetwork()) {
    				m_error_message = "请您检查你的网络!";
    				showDialog(ERROR_DIALOG);
    			}
    			else {
    				login_loadprogress_tv.setText("正在登陆中,请稍候...");
    				Login_Request();
    			}
    		}
    		else if(10001 == what) {
    			// Reads the result the application holds; null is reported to the user as the
    			// server being updated.
    			m_loginResult = m_application.getM_loginResult();
    			if(m_loginResult == null){
    				System.err.println("错误信息源:LoginActivity;错误详细内容:解析服务器返回内容SystemStaticParams._login_result == null");
    				m_error_message = "服务器正在更新中,请稍候!";
    				LOGIN_HANDLER.sendEmptyMessage(SHOW_INFO_MSG);
    				return;
    			}
    			else if(m_loginResult != null && m_loginResult.citycount > 0) {
    				boolean isConned = CheckNetwork();
    				if(isConned) {
    					if(m_loginResult.loginstatue == 2) {
    						//程序升级
    						showDialog(NEED_UPDATE_DIALOG);
    					}
    					else if(m_loginResult.loginstatue == 0 
    							|| m_loginResult.loginstatue == 1) {
    						if(m_systemInfo.userId == null)
    							m_systemInfo.phoneNumber = m_loginResult.phonenumber;
    						m_traffic_http_util.set_GetHotMonitoryPointListGZIP(0);
    						// A missing download address is replaced with a fixed one, so a later
    						// update still has a target.
    						if(m_loginResult.downloadadd == null || m_loginResult.downloadadd.length() == 0)
    							m_loginResult.downloadadd = "http://203.0.113.15/IGO/v/YX.apk";
    						// Code 10015 goes to the background service by broadcast;
    						// LOGIN_HANDLER's own 10015 branch holds the next step.
    						sendMsg(10015);
    					}
    				}
    			}
    			else {
    				m_error_message = m_loginResult.logincontent;
    				LOGIN_HANDLER.sendEmptyMessage(SHOW_INFO_MSG);
    			}
    		}
    		else if(10015 == what) {
    			// A missing recommended-video list is only logged; login continues either way.
    			if(m_application.recommendVideo == null 
    			   || m_application.recommendVideo.videoList == null 
    			   || m_application.recommendVideo.videoList.size() == 0)
    				Log.e(TAG,"******加载推荐视频失败******");
    			// Requests ad info for the saved userId, then broadcasts 10003.
    			m_traffic_http_util.set_GetAdidentifyInfo(m_systemInfo.userId, 0, "480M960");
    			sendMsg(10003);
        	}
    		else if(10003 == what) {
    			// Return equal to 1 is the only case that opens MainActivity; the transition is
    			// set right after startActivity, then this activity finishes. A null bean or any
    			// other Return shows the error.
    			AdidentifyInfoBean adidentifyinfo = m_application.getM_adidentifyinfo();
    			if(null != adidentifyinfo) {
    		        if(adidentifyinfo.Return == 1){
    		    		Intent intent = new Intent();
    					intent.setClass(LoginActivity.this, MainActivity.class);
    					startActivity(intent);
    					overridePendingTransition(R.anim.show_anim, R.anim.hide_anim);
    					finishActivity();
    		        }
    		        else {
    		        	m_error_message = "您好,获取程序相关信息失败,请重试!";
        		    	LOGIN_HANDLER.sendEmptyMessage(SHOW_INFO_MSG);
    		        }
    			}
    			else {
    				m_error_message = "您好,获取程序相关信息失败,请重试!";
    		    	LOGIN_HANDLER.sendEmptyMessage(SHOW_INFO_MSG);
    			}
    		}
    	}
    };
    
//  **************************** C.自定义方法 ***************************/
    private boolean CheckNetwork() {
    	// Counts as available only when the manager exists, an active network exists and it
    	// reports isAvailable; on false it shows INTENT_DIALOG itself.
    	boolean flag = false;
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);  
		if (cwjManager != null && cwjManager.getActiveNetworkInfo()!= null)
		      flag = cwjManager.getActiveNetworkInfo().isAvailable();
		if (!flag) {
			showDialog(INTENT_DIALOG);
		} else {
			Log.v("----CheckNetwork() 检查网络------", "有网络可用...");
		}
    	return flag;
    }
    
    //登陆请求
    private void Login_Request() {
    	// Chooses the int type from the apn name: WIFI or a name containing ctnet gives 0, a name
    	// containing ctwap gives 1, anything else gives 0; m_application.netType gets the same
    	// value. For example an apn of ctwap sets 1, which later blocks the update download.
    	String apn_type = NetManagerUtil.getApnType(this);
    	Log.e("apn_type", apn_type);
		if(apn_type != null && apn_type.equals("WIFI")) {
			m_traffic_http_util.onSetIntType(0);
			m_application.netType = 0;
		}
		else if(apn_type != null && apn_type.indexOf("ctnet") >= 0) {
			m_traffic_http_util.onSetIntType(0);
			m_application.netType = 0;
		}
		else if(apn_type != null && apn_type.indexOf("ctwap") >= 0) {
			m_traffic_http_util.onSetIntType(1);
			m_application.netType = 1;
		}
		else {
			m_traffic_http_util.onSetIntType(0);
			m_application.netType = 0;
		}
		// Login parameters are set only when the version was read; code 10001 is then broadcast.
		if(m_curVersion != null) {
			m_traffic_http_util.set_GetLoginResult_Params(m_systemInfo.userId, m_systemInfo.phoneNumber, m_systemInfo.imsi, m_systemInfo.imei, m_systemInfo.version);
    		sendMsg(10001);
		}
		else {
			m_error_message = "抱歉,获取系统配置信息错误!";
			showDialog(ERROR_DIALOG);
		}
    }
    
    /**
     * 前台往后台发信息
     * @param what
     */
    private void sendMsg(int what) {
    	// The code goes in the what extra and the reply action in receiver_action, matching the
    	// single action m_filter holds.
    	Intent intent = new Intent("com.welsatro.yixing.service");
		Bundle bundle = new Bundle();
		bundle.putInt("what", what);
		bundle.putString("receiver_action", "com.welsatro.yixing.login");
		intent.putExtras(bundle);
		sendBroadcast(intent);
    }
    
  //****************************
    //下载安装包
    private ProgressDialog downloadpd;
    /**
     * Shows a non-cancelable horizontal progress dialog scaled 0 to 100, then starts the download
     * thread with isdownload_state true; the dialog's cancel button clears the flag, interrupts
     * the thread, deletes the package file and exits.
     */
    public void startDownLoad() {
    	downloadpd = new ProgressDialog(LoginActivity.this);
		downloadpd.setMax(100);
		downloadpd.setTitle("下载安装包");
		downloadpd.setIndeterminate(false);
		downloadpd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadpd.setCancelable(false);
		downloadpd.setButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if(downLoadResourceThread != null) {
						// Clearing the flag makes downloadFile return at its next read, and the
						// thread then posts no success or size-based failure.
						isdownload_state = false;
						downLoadResourceThread.interrupt();
						downLoadResourceThread = null;
						
						if(downLoadFile==null)
							downLoadFile = FileUtils.createSDFile("yixing.apk");
						downLoadFile.delete();
					}
					isdownload_state = false;
					exit();
				}
			});
		downloadpd.show();
		isdownload_state = true;
		downLoadResourceThread = new DownLoadResourceThread();
		downLoadResourceThread.start();	
    }
    /**
     * Shared by the main thread and the download thread: true while a download is wanted, false
     * after cancel.
     */
    private boolean isdownload_state;
    private File downLoadFile;
    DownLoadResourceThread downLoadResourceThread;
    /**
     * Codes for downLoadHandler; they reuse numbers of LOGIN_HANDLER codes but go to a different
     * handler.
     */
    private final int DOWNLOAD_SUCCESS=10000;
	private final int DOWNLOAD_PROGRESS=10001;
	private final int DOWNLOAD_FALL=10002;
    
    /**
     * Downloads to yixing.apk via FileUtils. A positive byte count posts success, zero posts
     * failure, each only while the download is still wanted; any exception posts failure.
     */
    class DownLoadResourceThread extends Thread {
		Message msg = downLoadHandler.obtainMessage();
		@Override
		public void run() {
			super.run();
			try {
				if(downLoadFile==null)
					downLoadFile = FileUtils.createSDFile("yixing.apk");
				long rc_size = downloadFile(m_loginResult.downloadadd, downLoadFile);
				if(rc_size > 0) {
					if(isdownload_state)
						downLoadHandler.sendEmptyMessage(DOWNLOAD_SUCCESS);
				} else if(isdownload_state)
					downLoadHandler.sendEmptyMessage(DOWNLOAD_FALL);
			} catch (Exception e) {
				e.printStackTrace();
				downLoadHandler.sendEmptyMessage(DOWNLOAD_FALL);
			}		
		}
	}
  //下载处理程序
	public Handler downLoadHandler = new Handler() {

		// Applies progress to the dialog; on success opens the package installer through
		// ACTION_VIEW with the package-archive type and exits; on failure shows
		// DownloadFailDialog.
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case DOWNLOAD_PROGRESS:
				int progress = msg.arg1;
		        downloadpd.setProgress(progress);
				break;
			case DOWNLOAD_SUCCESS:
				downloadpd.dismiss();
				if(downLoadFile==null)
					downLoadFile = FileUtils.createSDFile("yixing.apk");
				Uri DownLoadUri = Uri.fromFile(downLoadFile);
				
				Intent downLoadintent = new Intent(Intent.ACTION_VIEW);
				downLoadintent.setDataAndType(DownLoadUri, "application/vnd.android.package-archive");
				startActivity(downLoadintent);
				
				exit();
				break;
			case DOWNLOAD_FALL:
				downloadpd.dismiss();
				showDialog(DownloadFailDialog);
				break;
			}
			
		}
	};
	
	/**
	 * Streams urlPath into targetFile in reads of up to 10240 bytes, adding each read to count and
	 * YiXingApplication.netByte. Throws on a non-200 response or when fewer bytes arrive than
	 * Content-Length, and returns the partial count once isdownload_state turns false.
	 */
	public long downloadFile(String urlPath, File targetFile) throws Exception {
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream os = null;
		int rc_size = 0;
		int downloadCount = 0;			//用于记录当前下载总量的10%的整数倍
		long count = 0; 				//用来总计当前的下载量
		try {
			conn = (HttpURLConnection) (new URL(urlPath))
					.openConnection();

			conn.setRequestProperty("User-Agent",
					"PacificHttpClient");
			if (count != 0) {
				conn.setRequestProperty("RANGE", "bytes=" + count + "-");
			}
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			int updateTotalSize = conn.getContentLength();
			Log.e("download", "updateTotalSize="+updateTotalSize);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("conection net " + conn.getResponseCode() + "！");
			}
			is = conn.getInputStream();
			os = new FileOutputStream(targetFile);
			byte[] buffer = new byte[10240];
			while ((rc_size = is.read(buffer)) != -1) {

				if(!isdownload_state) return count;
				os.write(buffer, 0, rc_size);
				count += rc_size;
				YiXingApplication.netByte += rc_size;
				int percent = (int) (count * 100 / updateTotalSize);
				// The first read always posts 10; after that a step of 10 is posted only when
				// percent exceeds the last posted value by more than 10. Example: first read posts
				// 10, percent 21 posts 20, percent 31 posts 30.
				if (downloadCount == 0 || percent - 10 > downloadCount) {
					Log.e("ddownload", "downloadCount="+downloadCount);
					downloadCount += 10;
					Message msg = new Message();
					msg.what = DOWNLOAD_PROGRESS;
					msg.arg1 = downloadCount;
					downLoadHandler.sendMessage(msg);
				}
			}
			if (count < updateTotalSize) {
				throw new Exception("download incomplete " + count + "/" + updateTotalSize);
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (os != null) {
				os.close();
			}
		}

		return count;
	}
    //****************************
}
