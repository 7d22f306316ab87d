/*
 * Terms screen: the title reads 隐私政策 only when the "type" extra is "ystk"; any other value, or
 * none, shows 服务条款.
 */
package com.welvenix.smt;

import android.os.Bundle;

/**
 * 服务条款（type 为 fwtk）或隐私政策（type 为 ystk）
 */
public class IndexPageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_page);
		initInsureOnlineHead("", "ystk".equals(getIntent().getStringExtra("type")) ? "隐私政策" : "服务条款");
	}
}
