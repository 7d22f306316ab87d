/*
 * Bill screen: inflates activity_order_bill under the standard header titled 账单.
 */
package com.welvenix.smt;

import android.os.Bundle;

/**
 * 账单
 */
public class OrderBillActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_bill);
		initInsureOnlineHead("", "账单");
	}
}
