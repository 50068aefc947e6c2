/*
 * Shows the more_layout view and does nothing else.
 */
package com.welsatro.yixing.ui;

import android.app.Activity;
import android.os.Bundle;

public class TestActivity extends Activity
{
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_layout);
	}
}
