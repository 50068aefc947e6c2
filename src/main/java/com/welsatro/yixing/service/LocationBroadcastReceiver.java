/*
 * Forwards location broadcasts: reads the "what" code and, when it is positive, posts it as an
 * empty message to MainActivity's location_handler.
 */
package com.welsatro.yixing.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welsatro.yixing.ui.MainActivity;

/**
 * 定位信息广播
 * 将收到的消息转发给 MainActivity 的 location_handler
 */
public class LocationBroadcastReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		 if(context!=null && intent !=null)
		 {
			  int what = intent.getIntExtra("what", -1);
			  if(what>0)
			  {
				 // Matches only when the receiving context's class is exactly MainActivity, not a
				 // subclass.
				 if(context.getClass().getName().equals(MainActivity.class.getName()))
				  ((MainActivity)context).location_handler.sendEmptyMessage(what);
			  }
		 }
	}

}
