/*
 * Second order step: uses initOrderOnlineHead instead of initInsureOnlineHead, passing the step
 * label and the title 在线下单.
 */
package com.welvenix.smt;

import android.os.Bundle;

/**
 * 在线下单第二步：只有第二步的头部
 */
public class OrderOnlineStep2Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_online_step2);
		initOrderOnlineHead("在线下单第二步", "在线下单");
	}
}
