package com.welvenix.smt;

/** TODO: skeleton */
public class UserSetNewPwActivity extends BaseActivity {
	public static UserSetNewPwActivity instance;
}
