/*
 * Insurance detail screen: inflates its layout and sets the standard header titled 投保详情.
 */
package com.welvenix.smt;

import android.os.Bundle;

/**
 * 投保详情
 */
public class InsureDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insure_detail);
		initInsureOnlineHead("", "投保详情");
	}
}
