package com.welsatro.yixing.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 推荐给好友：推荐内容通过短信、邮件或分享发送，内容默认取登陆结果中的推荐语
 */
public class TrafficRecommendFriends extends Activity
{
	private ImageButton title_back_ib, title_right_ib;
	private TextView title_name_tv;

	private RadioGroup type_rg;
	private EditText message_et;
	private Button send_btn;
	private Toast toastinfo;
	private YiXingApplication m_application;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; called after it, the platform
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.traffic_recommendfriends);

		// Params go first because init_content_view reads m_application.
		init_content_params();
		init_content_view();
		init_content_listener();
	}

	private void init_content_params()
	{
		m_application = (YiXingApplication) getApplication();
	}

	private void init_content_view()
	{
		// The title is the included title_blue_layout; its views are the only ones with these ids
		// on this screen.
		title_back_ib = (ImageButton) findViewById(R.id.title_blue_back_ib);
		title_right_ib = (ImageButton) findViewById(R.id.title_blue_right_ib);
		// INVISIBLE rather than GONE: the button still takes its space in the title bar.
		title_right_ib.setVisibility(View.INVISIBLE);
		title_name_tv = (TextView) findViewById(R.id.title_blue_name_tv);
		title_name_tv.setText("推荐给好友");

		type_rg = (RadioGroup) findViewById(R.id.recommendfriends_radiogroup);
		// 默认通过短信发送
		type_rg.check(R.id.recommendfriends_sms_radio);
		message_et = (EditText) findViewById(R.id.recommendfriends_message);
		// The message starts as the recommendation text the server sent with the login result.
		if (m_application.m_loginResult != null && m_application.m_loginResult.recommandcontent != null)
		{
			message_et.setText(m_application.m_loginResult.recommandcontent);
		}
		send_btn = (Button) findViewById(R.id.recommendfriends_send_button);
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
		send_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				send();
			}
		});
	}

	/**
	 * Hands the message to the app of the chosen way: an SMS to be addressed, a mail, or the
	 * share chooser. A blank message is refused.
	 */
	private void send()
	{
		String message = message_et.getText().toString();
		// A message of only spaces counts as blank, but a message that passes is sent untrimmed.
		if (message.trim().length() <= 0)
		{
			show_message("请输入推荐内容");
			return;
		}
		Intent intent = null;
		switch (type_rg.getCheckedRadioButtonId())
		{
		case R.id.recommendfriends_sms_radio:
			// 短信
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", message);
			break;
		case R.id.recommendfriends_mail_radio:
			// 邮件
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
			intent.putExtra(Intent.EXTRA_SUBJECT, "推荐给好友");
			intent.putExtra(Intent.EXTRA_TEXT, message);
			break;
		case R.id.recommendfriends_space_radio:
			// 分享
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_TEXT, message);
			// The chooser makes the user pick a target each time instead of using a remembered
			// default.
			intent = Intent.createChooser(shareIntent, "分享");
			break;
		// Reached when no radio button is checked, where the id is -1.
		default:
			show_message("请选择推荐方式");
			return;
		}
		startActivity(intent);
	}

	/**
	 * 显示消息
	 */
	private synchronized void show_message(String message)
	{
		// One toast is reused. Cancelling it before setText replaces a message that is still
		// showing instead of queueing a second toast.
		if (toastinfo == null)
		{
			toastinfo = Toast.makeText(this, message, Toast.LENGTH_LONG);
			toastinfo.setGravity(Gravity.CENTER, 0, 0);
		}
		else
		{
			toastinfo.cancel();
			toastinfo.setText(message);
		}
		toastinfo.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The back key goes through exit() like the title's back button, so both drop the
			// references before finishing.
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 退出
	public void exit()
	{
		destoryResource();
		finish();
	}

	/**
	 * Meant only just before finish(): afterwards the views and the application are no longer
	 * reachable from this screen.
	 */
	public void destoryResource()
	{
		title_back_ib = null;
		title_right_ib = null;
		title_name_tv = null;
		type_rg = null;
		message_et = null;
		send_btn = null;
		toastinfo = null;
		m_application = null;
	}
}
