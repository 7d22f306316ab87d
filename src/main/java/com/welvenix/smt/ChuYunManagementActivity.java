/*
 * Shipment management screen: shows the activity_contract layout under the standard header titled
 * 出运管理.
 */
package com.welvenix.smt;

import android.os.Bundle;

/**
 * 出运管理
 */
public class ChuYunManagementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract);
		initInsureOnlineHead("", "出运管理");
	}
}
