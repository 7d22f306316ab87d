package com.welvenix.smt;

import android.os.Bundle;

public class OrderOnlineStep2Activity extends BaseActivity {
	public static OrderOnlineStep2Activity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_online_step2);
		instance = this;
		initOrderOnlineHead("在线下单第二步", "在线下单");
	}
}
