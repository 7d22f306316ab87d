package com.welvenix.smt;

/** TODO: skeleton */
public class UserLoginActivity extends BaseActivity {
	public static UserLoginActivity instance;
}
