/*
 * Shipment declaration screen: inflates activity_chu_yun_step1 and sets the standard header title.
 */
package com.welvenix.smt;

import android.os.Bundle;

/**
 * 出运申报
 */
public class ChuYunStep1Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chu_yun_step1);
		initInsureOnlineHead("", "出运申报");
	}
}
