package com.welvenix.smt;

/** TODO: skeleton */
public class OrderOnlineStep2Activity extends BaseActivity {
	public static OrderOnlineStep2Activity instance;
}
