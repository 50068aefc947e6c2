/*
 * Forwards a broadcast's integer "what" code to the component that is the receiving context.
 * Activities get the code as an empty message on their Handler, and YiXingService gets both the
 * code and the "receiver_action" string passed to its HTTP thread. Broadcasts with no extras or no
 * positive "what", or that arrive in any other context, are dropped.
 */
package com.welsatro.yixing.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welsatro.yixing.ui.LoginActivity;
import com.welsatro.yixing.ui.MainActivity;
import com.welsatro.yixing.ui.RouteActivity;
import com.welsatro.yixing.ui.SmsRegisterActivity;

// 外界广播接收监听器 

public class YiXingReceiver extends BroadcastReceiver {
	/**
	 * A missing "what" leaves the code at 0, which the check below rejects along with negative
	 * values.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (context == null) {
			return;
		}

		if (intent == null) {
			return;
		}

		Bundle data = intent.getExtras();
		if (data == null) {
			return;
		}
		int what = 0;
		String receiver_action = null;

		if (data.containsKey("what")) {
			what = data.getInt("what");
		}
		if (data.containsKey("receiver_action")) {
			receiver_action = data.getString("receiver_action");
		}

		if (what <= 0) {
			return;
		}
		// Compares exact class names, so a subclass of these components does not match.
		// receiver_action is used only in the service branch, where the action is set before the
		// state.
		if (context.getClass().getName().equals(LoginActivity.class.getName())) { // 登陆界面
			((LoginActivity) context).LOGIN_HANDLER.sendEmptyMessage(what); // 把消息发送给消息队列
		} else if (context.getClass().getName().equals(MainActivity.class.getName())) { // 主界面
			((MainActivity) context).MAIN_HANDLER.sendEmptyMessage(what); // 把消息发送给消息队列
		} else if (context.getClass().getName().equals(SmsRegisterActivity.class.getName())) { // 注册界面
			((SmsRegisterActivity) context).SMSREGISTER_HANDLER.sendEmptyMessage(what); // 把消息发送给消息队列
		} else if (context.getClass().getName().equals(RouteActivity.class.getName())) { // 路线界面
			((RouteActivity) context).handler.sendEmptyMessage(what); // 把消息发送给消息队列
		} else if (context.getClass().getName().equals(YiXingService.class.getName())) {

			((YiXingService) context).m_traffic_http_thread.setAction(receiver_action);
			((YiXingService) context).m_traffic_http_thread.setGET_State(what);
		}

	}
}
