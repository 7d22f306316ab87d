/*
 * Payment lookup screen: the title shows 付款查询 only when the "method" extra is "paymentDay";
 * anything else, including no extra, shows 收款查询.
 */
package com.welvenix.smt;

import android.os.Bundle;

/**
 * 收款查询（method 为 gatheringDay）或付款查询（method 为 paymentDay）
 */
public class ReceivablesActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receivables);
		initInsureOnlineHead("", "paymentDay".equals(getIntent().getStringExtra("method")) ? "付款查询" : "收款查询");
	}
}
