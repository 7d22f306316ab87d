package com.welvenix.smt;

/** TODO: skeleton */
public class ChanDiCertificateListActivity extends BaseActivity {
	public static ChanDiCertificateListActivity instance;
}
