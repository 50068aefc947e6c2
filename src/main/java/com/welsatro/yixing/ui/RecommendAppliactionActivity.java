/*
 * Shows a fixed list of four recommended apps and can open an entry's download address. onCreate
 * runs three setup steps in order: the data step fills a linked list and hands it to the adapter,
 * the view step finds the title bar and list and attaches that adapter, and the listener step
 * wires the title back button. The handler picks the entry to open from the shared
 * select_app_index field. Both the back button and the back key go through exit, which releases
 * the adapter, the list and the view references before finishing.
 */
package com.welsatro.yixing.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsatro.yixing.adapter.ApplicationListAdapter;
import com.welsatro.yixing.bean.ApplicationInfoBean;

import java.util.LinkedList;

public class RecommendAppliactionActivity extends Activity
{
	private RelativeLayout recommendapplication_title_include;
	private ImageButton title_back_ib, title_right_ib;
	private TextView title_name_tv;

	ApplicationListAdapter appsAdapter;
	LinkedList<ApplicationInfoBean> applicationList;
	private ListView apps_lv;
	/**
	 * Used as a scratch slot while the list is built and left null afterwards; the handler
	 * overwrites it with the entry it opens.
	 */
	public ApplicationInfoBean curApp;
	public int select_app_index = 0;

	public final int DOWNLOADAPP_MSG = 7000;
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case DOWNLOADAPP_MSG:
				// LinkedList.get walks the list and throws IndexOutOfBoundsException unless
				// select_app_index is from 0 to size minus 1, so 0 to 3 with the four entries
				// built here.
				curApp = applicationList.get(select_app_index);
				if (curApp != null && curApp.downloadadd != null)
				{
					Uri uri = Uri.parse(curApp.downloadadd);
					// ACTION_VIEW on an http address lets the system pick an app to fetch the
					// file; entries without an address are skipped.
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recommendappliaction_layout);

		// Order matters: the view step attaches appsAdapter, so it must exist first, and the
		// listener step needs the back button found by the view step.
		init_content_params();
		init_content_view();
		init_content_listener();
	}

	private void init_content_params()
	{
		appsAdapter = new ApplicationListAdapter(this);
		applicationList = new LinkedList<ApplicationInfoBean>();
		// A new object is made for each entry because the list holds references, so reusing one
		// object would make every entry the same.
		curApp = new ApplicationInfoBean();
		curApp.name = "PPTV HD";
		curApp.proerity = "版本:1.2.2|3.32M";
		curApp.summary = "PPlive";
		curApp.downloadadd = "http://download.pplive.com/androidpad/pptvhd_1.2.2.apk";
		curApp.imgResId = R.drawable.app_pplive;
		applicationList.add(curApp);

		curApp = new ApplicationInfoBean();
		curApp.name = "新浪微博 官方版";
		curApp.proerity = "版本:3.0.5|6.48M";
		curApp.summary = "新浪";
		curApp.downloadadd = "http://s1.sina.cn/tv/soft/weibo/Weibo_3.0.0_190_android_common_0608.apk";
		curApp.imgResId = R.drawable.app_sina;
		applicationList.add(curApp);

		curApp = new ApplicationInfoBean();
		curApp.name = "手机QQ2012";
		curApp.proerity = "版本:3.0|6.38M";
		curApp.summary = "tecent";
		curApp.downloadadd = "http://softfile.3g.qq.com/android/45592/590015/mobileqq_2012_3.0_android_build0190.apk";
		curApp.imgResId = R.drawable.app_qq;
		applicationList.add(curApp);

		curApp = new ApplicationInfoBean();
		curApp.name = "淘宝 官方版";
		curApp.proerity = "版本:3.2.2|3.67M";
		curApp.summary = "淘宝网";
		curApp.downloadadd = "http://download.taobaocdn.com/mobile/major/tao_pc.apk?spm=5012.176026.208753.";
		curApp.imgResId = R.drawable.app_taobao;
		applicationList.add(curApp);

		appsAdapter.setData(applicationList);
		curApp = null;
	}

	private void init_content_view()
	{
		recommendapplication_title_include = (RelativeLayout) findViewById(R.id.recommendapplication_title_include);
		title_back_ib = (ImageButton) recommendapplication_title_include.findViewById(R.id.title_blue_back_ib);
		title_right_ib = (ImageButton) recommendapplication_title_include.findViewById(R.id.title_blue_right_ib);
		// INVISIBLE, unlike GONE, hides the right button but keeps its space in the title bar.
		title_right_ib.setVisibility(View.INVISIBLE);
		title_name_tv = (TextView) recommendapplication_title_include.findViewById(R.id.title_blue_name_tv);
		title_name_tv.setText("应用推荐");

		apps_lv = (ListView) findViewById(R.id.recommendapplication_apps_lv);
		apps_lv.setAdapter(appsAdapter);
	}

	private void init_content_listener()
	{
		title_back_ib.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				exit();
			}
		});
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
		// Back is consumed here; other keys go on to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	// 程序退出
	public void exit()
	{
		// The adapter's own exit runs while the reference is still held; the list is emptied as
		// well as dropped.
		appsAdapter.exit();
		appsAdapter = null;
		if (applicationList != null)
		{
			applicationList.clear();
			applicationList = null;
		}
		curApp = null;
		destoryResource();
		finish();
	}

	/**
	 * Drops only view references; the adapter and the list are handled by exit.
	 */
	public void destoryResource()
	{
		recommendapplication_title_include = null;
		title_back_ib = null;
		title_right_ib = null;
		title_name_tv = null;
		apps_lv = null;
	}
}
