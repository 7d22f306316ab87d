/*
 * Online insurance screen: inflates the step-one layout under the standard header titled 在线投保.
 */
package com.welvenix.smt;

import android.os.Bundle;

/**
 * 在线投保
 */
public class InsureOnlineStep1Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insure_online_step1);
		initInsureOnlineHead("", "在线投保");
	}
}
