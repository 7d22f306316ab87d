/*
 * Contract screen: shows activity_contract under the standard header titled 我的合同.
 */
package com.welvenix.smt;

import android.os.Bundle;

/**
 * 我的合同
 */
public class ContractActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract);
		initInsureOnlineHead("", "我的合同");
	}
}
