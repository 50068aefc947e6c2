package com.welsatro.yixing;

import android.content.Intent;
import android.widget.EditText;

import com.welsatro.yixing.ui.MainActivity;
import com.welsatro.yixing.ui.R;
import com.welsatro.yixing.ui.SmsRegisterActivity;
import com.welsatro.yixing.ui.YiXingApplication;
import com.welsatro.yixing.util.SystemSettingUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration by SMS code from the main screen. */
public class SmsRegisterActivityTest extends AppTestSupport {

	@Test
	public void registersThePhoneAndStoresItsUserId() throws Exception {
		MainActivity main = startMainScreen();
		main.goRegisterActivity();
		Intent asked = waitForStartedActivity();
		SmsRegisterActivity screen = Robolectric.buildActivity(SmsRegisterActivity.class, asked).setup().get();
		((EditText) screen.findViewById(R.id.sms_register_phone_et)).setText("13912345678");
		screen.findViewById(R.id.sms_register_getauth_btn).performClick();
		((EditText) screen.findViewById(R.id.sms_register_auth_et)).setText("4321");
		screen.findViewById(R.id.sms_register_commit_btn).performClick();
		waitFor("the registration answer", screen::isFinishing);

		assertEquals(20, shadowOf(screen).getResultCode());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		String userId = ((YiXingApplication) main.getApplication()).m_systemSettingInfo.userId;
		assertEquals("13912345678", server.registeredUsers().get(userId));
		assertTrue(main.checkRegisterUser());

		shadowOf(main).receiveResult(asked, 20, null);
		assertEquals(userId, new SystemSettingUtil().getProperties(main).userId);
		assertEquals("13912345678", new SystemSettingUtil().getProperties(main).phoneNumber);
	}

	@Test
	public void missingNumberOrCodeIsRefused() throws Exception {
		SmsRegisterActivity screen = Robolectric.buildActivity(SmsRegisterActivity.class).setup().get();
		screen.findViewById(R.id.sms_register_commit_btn).performClick();
		assertEquals("请您先获取验证码", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.sms_register_getauth_btn).performClick();
		assertEquals("请您输入完整您的手机号", ShadowToast.getTextOfLatestToast());

		((EditText) screen.findViewById(R.id.sms_register_phone_et)).setText("13912345678");
		screen.findViewById(R.id.sms_register_getauth_btn).performClick();
		assertEquals("注意查收短信验证码", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.sms_register_commit_btn).performClick();
		assertEquals("请您输入完整的信息", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests().isEmpty());
	}
}
