package com.welsatro.yixing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.welsatro.yixing.ui.MainActivity;
import com.welsatro.yixing.ui.R;
import com.welsatro.yixing.ui.SmsRegisterActivity;
import com.welsatro.yixing.ui.TrafficRecommendFriends;
import com.welsatro.yixing.util.SystemSettingUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The more page of the main screen. */
public class MorePageTest extends AppTestSupport {

	/** Feedback and recommending ask a new user to register first; feedback is then sent as an action report, recommending hands the text to SMS, mail or share. */
	@Test
	public void feedbackAndRecommendToFriendsAfterRegistration() throws Exception {
		MainActivity main = startMainScreen();
		clickMore(main, 2);
		assertEquals(SmsRegisterActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
		clickMore(main, 0);
		register(main, waitForStartedActivity());
		String userId = server.registeredUsers().keySet().iterator().next();

		Dialog before = ShadowDialog.getLatestDialog();
		clickMore(main, 0);
		AlertDialog feedback = waitForDialog(before);
		feedback.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入反馈内容!", ShadowToast.getTextOfLatestToast());
		clickMore(main, 0);
		assertTrue(feedback.isShowing());
		((Spinner) feedback.findViewById(R.id.response_type_spinner)).setSelection(1);
		waitFor("the type chosen", () -> main.response_type_index == 1);
		((EditText) feedback.findViewById(R.id.response_content_et)).setText("鸡鸣寺 画面很清楚");
		feedback.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("感谢您的反馈!", ShadowToast.getTextOfLatestToast());
		String sent = "actionsendidentify Userid=" + userId + "&ActionId=2&UseDataCount=鸡鸣寺 画面很清楚&PhoneNumber=13800000000";
		waitFor("the feedback report", () -> server.recordedActions().contains(sent));
		assertEquals(1, server.recordedActions().stream().filter(a -> !a.contains("ActionId=0&")).count());

		clickMore(main, 2);
		Intent started = waitForStartedActivity();
		assertEquals(TrafficRecommendFriends.class.getName(), started.getComponent().getClassName());
		TrafficRecommendFriends friends = Robolectric.buildActivity(TrafficRecommendFriends.class, started).setup().get();
		EditText message = (EditText) friends.findViewById(R.id.recommendfriends_message);
		String text = message.getText().toString();
		assertTrue(text, text.endsWith(server.getBaseUrl() + "v/YX.apk"));
		friends.findViewById(R.id.recommendfriends_send_button).performClick();
		Intent sms = waitForStartedActivity();
		assertEquals("smsto:", sms.getDataString());
		assertEquals(text, sms.getStringExtra("sms_body"));
		friends.findViewById(R.id.recommendfriends_mail_radio).performClick();
		friends.findViewById(R.id.recommendfriends_send_button).performClick();
		Intent mail = waitForStartedActivity();
		assertEquals("mailto:", mail.getDataString());
		assertEquals(text, mail.getStringExtra(Intent.EXTRA_TEXT));
		friends.findViewById(R.id.recommendfriends_space_radio).performClick();
		friends.findViewById(R.id.recommendfriends_send_button).performClick();
		Intent share = waitForStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT));
		message.setText(" ");
		friends.findViewById(R.id.recommendfriends_send_button).performClick();
		assertEquals("请输入推荐内容", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Clear cache deletes the advert pictures fetched at login; terms and about. (Version and update: UpdateDownloadTest.) */
	@Test
	public void clearCacheTermsAndAbout() throws Exception {
		MainActivity main = startMainScreen();
		File adverts = new File(SystemSettingUtil.AD_FILEPATH);
		waitFor("the advert pictures", () -> adverts.list() != null && adverts.list().length == 4);
		showMore(main, 3).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, adverts.list().length);
		assertEquals("已清除4个缓存文件", ShadowToast.getTextOfLatestToast());

		assertEquals(main.getString(R.string.disclaimer_content), shadowOf(showMore(main, 4)).getMessage().toString());
		assertTrue(shadowOf(showMore(main, 5)).getMessage().toString().endsWith("版本:1.0"));
	}

	/** Registers through the SmsRegisterActivity the app started and hands its result back to the main screen. */
	static void register(MainActivity main, Intent request) throws InterruptedException {
		assertEquals(SmsRegisterActivity.class.getName(), request.getComponent().getClassName());
		SmsRegisterActivity sms = Robolectric.buildActivity(SmsRegisterActivity.class, request).setup().get();
		((EditText) sms.findViewById(R.id.sms_register_phone_et)).setText("13800000000");
		sms.findViewById(R.id.sms_register_getauth_btn).performClick();
		((EditText) sms.findViewById(R.id.sms_register_auth_et)).setText("2468");
		sms.findViewById(R.id.sms_register_commit_btn).performClick();
		waitFor("the registration", sms::isFinishing);
		shadowOf(main).receiveResult(request, shadowOf(sms).getResultCode(), null);
	}

	private static void clickMore(MainActivity main, int position) {
		ListView more = (ListView) main.findViewById(R.id.more_function_lv);
		more.performItemClick(more.getAdapter().getView(position, null, more), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog showMore(MainActivity main, int position) throws InterruptedException {
		Dialog before = ShadowDialog.getLatestDialog();
		clickMore(main, position);
		return waitForDialog(before);
	}
}
