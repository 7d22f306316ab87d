/*
 * Static screen that inflates its layout and passes its title to the header set-up inherited from
 * BaseActivity.
 */
package com.welvenix.smt;

import android.os.Bundle;

/**
 * 我的信息
 */
public class UserAccountsDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_accounts_detail);
		initInsureOnlineHead("", "我的信息");
	}
}
