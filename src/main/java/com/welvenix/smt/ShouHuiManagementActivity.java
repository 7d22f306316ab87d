/*
 * Static screen that inflates its layout and passes its title to the inherited header set-up,
 * which InsureLocalTest reads back from head_title.
 */
package com.welvenix.smt;

import android.os.Bundle;

/**
 * 收汇管理
 */
public class ShouHuiManagementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shouhui_management);
		initInsureOnlineHead("", "收汇管理");
	}
}
