/*
 * Static screen that inflates its layout and passes its title to the header set-up inherited from
 * BaseActivity.
 */
package com.welvenix.smt;

import android.os.Bundle;

/**
 * 绑定手机
 */
public class UserBindingPhoneActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_binding_phone);
		initInsureOnlineHead("", "绑定手机");
	}
}
