package com.welvenix.smt;

/** TODO: skeleton */
public class UserRegister2Activity extends BaseActivity {
	public static UserRegister2Activity instance;
}
