/*
 * Settings screen: it shows the current user's name and opens UserVerificationWayActivity from the
 * binding-phone row. The static instance keeps the latest created screen.
 */
package com.welvenix.smt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nortaza.util.UserInfoHelp;

/**
 * 设置：显示当前用户，绑定手机先进入选择验证方式页面。由我的SMT以请求码 1 打开，
 * 验证方式页面底部的按钮通过 backIntent 把标签页 id 带回 MainActivity。
 */
public class UserSettingsActivity extends BaseActivity {
	public static UserSettingsActivity instance;
	Intent backIntent = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_settings);
		instance = this;
		initInsureOnlineHead("", "设置");
		tv = (TextView) findViewById(R.id.userSettings_name);
		// Read once at creation, so a later change to UserInfoHelp.name shows only after the
		// screen is created again.
		tv.setText(UserInfoHelp.name);
		findViewById(R.id.userSettings_bindingPhone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserSettingsActivity.this, UserVerificationWayActivity.class));
			}
		});
	}
}
