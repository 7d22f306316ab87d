package com.welvenix.smt;

/** TODO: skeleton */
public class UserFindPasswordActivity extends BaseActivity {
	public static UserFindPasswordActivity instance;
}
