/*
 * Order detail screen: inflates its layout under the standard header titled 订单详情.
 */
package com.welvenix.smt;

import android.os.Bundle;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		initInsureOnlineHead("", "订单详情");
	}
}
