/*
 * Static screen that inflates its layout and passes its title to the header set-up inherited from
 * BaseActivity.
 */
package com.welvenix.smt;

import android.os.Bundle;

/**
 * 快件管理
 */
public class ShipmentManagementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shipment_management);
		initInsureOnlineHead("", "快件管理");
	}
}
