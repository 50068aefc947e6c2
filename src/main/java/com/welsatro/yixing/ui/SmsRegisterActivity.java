/*
 * Lets a user register with a phone number and an SMS verification code. The get-code button only
 * checks that a number was typed, stores it and sets isAuth; the commit button needs isAuth and
 * both fields filled, passes the number, code and device details from the application's settings
 * to the shared HTTP helper, broadcasts a request with id 10010 and shows a progress dialog. A
 * receiver for the register action is registered in onResume and removed in onStop. The handler,
 * on message 10010, closes the dialog and treats a non-empty stored user id as success, saving the
 * number and returning result code 20.
 */
package com.welsatro.yixing.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welsatro.yixing.service.TrafficHttpUrlUtil;
import com.welsatro.yixing.service.YiXingReceiver;

/**
 * 短信注册
 * */
public class SmsRegisterActivity extends Activity
{

	private EditText phone_et, auth_et;
	private Button getAuth_btn, commit_btn;

	/**
	 * m_phoneNumber is also the copy that onStop saves and onResume writes back once a code has
	 * been requested.
	 */
	private String m_phoneNumber, m_authCode;
	private boolean isAuth;// 是否点击了获取验证码
	private Toast toastinfo;
	private Resources m_res;
	private YiXingApplication m_application;
	private TrafficHttpUrlUtil m_traffic_http_util;
	private YiXingReceiver m_receiver;
	private IntentFilter m_filter;
	private ProgressDialog m_pDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sms_register_layout);

		init_content_params();
		init_content_view();
		init_content_listener();
	}

	private void init_content_params()
	{
		m_res = getResources();
		m_application = (YiXingApplication) getApplication();
		m_traffic_http_util = m_application.getM_traffic_http_util();
		m_receiver = new YiXingReceiver();
		m_filter = new IntentFilter();
		// The same action string that sendMsg puts under receiver_action in every request.
		m_filter.addAction("com.welsatro.service.register");
	}

	private void init_content_view()
	{
		phone_et = (EditText) findViewById(R.id.sms_register_phone_et);
		auth_et = (EditText) findViewById(R.id.sms_register_auth_et);
		getAuth_btn = (Button) findViewById(R.id.sms_register_getauth_btn);
		commit_btn = (Button) findViewById(R.id.sms_register_commit_btn);

	}

	private void init_content_listener()
	{
		getAuth_btn.setOnClickListener(btnListener);
		commit_btn.setOnClickListener(btnListener);
	}

	/*
	 * 注册广播接收者
	 */
	protected void onResume()
	{
		super.onResume();
		// Paired with unregisterReceiver in onStop, so the receiver is active only between these
		// two callbacks.
		registerReceiver(m_receiver, m_filter);
		if (isAuth)
		{
			phone_et.setText(m_phoneNumber);
		}
	}

	/**
	 *取消注册广播接收者
	 */
	protected void onStop()
	{
		super.onStop();
		if (isAuth)
		{

			/** 再次进入此页面,恢复数据 */
			m_phoneNumber = phone_et.getText().toString();
		}
		unregisterReceiver(m_receiver);
	}

	/*
	 * 销毁资源
	 */
	protected void onDestroy()
	{
		super.onDestroy();
		phone_et = null;
		auth_et = null;
		m_filter = null;
		m_receiver = null;
	}

	/**
	 * 显示对话框
	 * */
	private void show_prossdialog(String message)
	{
		// Created once and reused; later calls only change the message and show it if hidden.
		// Being cancelable, the user can close it with back.
		if (m_pDialog == null)
		{
			m_pDialog = new ProgressDialog(this);
			m_pDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
			m_pDialog.setTitle("进度提示");
			m_pDialog.setIndeterminate(false);
			m_pDialog.setCancelable(true);
		}
		m_pDialog.setMessage(message);
		if (!m_pDialog.isShowing())
		{
			m_pDialog.show();
		}
	}

	/**
	 * 取消对话框
	 */
	private void cancle_prossdialog()
	{
		if ((m_pDialog != null) && m_pDialog.isShowing())
		{
			m_pDialog.cancel();
		}
	}

	/**
	 * 显示消息
	 */
	private synchronized void show_message(String message)
	{
		// Blank text, such as two spaces, trims to length 0 and is ignored.
		if (message != null && message.trim().length() > 0)
		{
			if (toastinfo == null)
			{
				toastinfo = Toast.makeText(this, message, Toast.LENGTH_LONG);
				toastinfo.setGravity(Gravity.CENTER, 0, 0);
			}
			else
			{
				// One Toast is reused: the shown one is cancelled before its text changes, so a
				// new message replaces the old one instead of waiting behind it.
				toastinfo.cancel();
				toastinfo.setText(message);
			}
			toastinfo.show();
		}
	}

	public Handler SMSREGISTER_HANDLER = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// exit sets m_application to null, so messages arriving after it are dropped.
			if (m_application == null)
				return;

			switch (msg.what)
			{
			case 10010:
				cancle_prossdialog();
				// Success is read from the shared settings, not from the message: a non-empty
				// userId counts as registered.
				String userID = m_application.m_systemSettingInfo.userId;
				if (userID != null && userID.length() > 0)
				{
					/** 注册成功 */
					show_message("注册成功");
					m_application.m_systemSettingInfo.phoneNumber = m_phoneNumber;
					m_application.m_loginResult.phonenumber = m_phoneNumber;
					// Result code 20 tells the calling activity that registration succeeded.
					setResult(20);
					exit();
				}
				else
				{
					show_message("注册失败");
				}
				break;
			default:
				break;
			}

		}
	};

	private View.OnClickListener btnListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{

			case R.id.sms_register_getauth_btn:

				/** 获取验证码按钮 */
				m_phoneNumber = phone_et.getText().toString();
				if (m_phoneNumber != null && m_phoneNumber.length() > 0)
				{
					/** 输入了完整的手机号 */
					show_message("注意查收短信验证码");
					isAuth = true;
				}
				else
				{
					/** 没有输入手机号 */
					show_message("请您输入完整您的手机号");
				}
				break;
			case R.id.sms_register_commit_btn:
				/** 确定按钮 */
				if (isAuth)
				{
					/** 已经点击获取验证码按钮 */
					m_phoneNumber = phone_et.getText().toString();
					m_authCode = auth_et.getText().toString();
					// Both fields must be non-empty; the number is read again here, so an edit
					// made after requesting the code is the one sent.
					if ((m_phoneNumber == null || m_authCode == null) || ("".equals(m_phoneNumber) || m_phoneNumber.length() <= 0)
							|| ("".equals(m_authCode) || m_authCode.length() <= 0))
					{
						/** 没有输入完整的信息 */
						show_message("请您输入完整的信息");
					}
					else
					{
						/** 输入了完整的信息 */
						m_traffic_http_util.set_onRegistUser_Params(m_phoneNumber, m_application.m_systemSettingInfo.imsi, m_application.m_systemSettingInfo.imei, null, 0, 0, null, null, 0,
								m_application.m_systemSettingInfo.operationSystemVersion, m_application.m_systemSettingInfo.phoneBrand, m_application.m_systemSettingInfo.phoneModel,
								m_application.m_systemSettingInfo.displayWidth, m_application.m_systemSettingInfo.displayHeight,m_authCode);
						sendMsg(10010);
						show_prossdialog("正在请求验证");

					}
				}
				else
				{
					/** 没有点击获取验证码按钮 */
					show_message("请您先获取验证码");
				}
				break;

			default:
				break;
			}
		}
	};

	public void sendMsg(int msg_id)
	{
		// The message id goes under what and the register action under receiver_action, both in
		// the extras bundle.
		Intent intent = new Intent("com.welsatro.yixing.service");
		Bundle bundle = new Bundle();
		bundle.putInt("what", msg_id);
		bundle.putString("receiver_action", "com.welsatro.service.register");
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			exit();
			break;
		default:
			break;

		}
		// Back is consumed and runs exit() instead of the default finish; other keys go on.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * 退出操作
	 */
	private void exit()
	{
		// Drops references before finishing; the text fields and the receiver are released later
		// in onDestroy.
		getAuth_btn = null;
		commit_btn = null;
		m_phoneNumber = null;
		m_authCode = null;
		toastinfo = null;
		m_res = null;
		m_application = null;
		m_traffic_http_util = null;
		this.finish();
	}
}
