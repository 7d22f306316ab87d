package com.welvenix.smt;

/** TODO: skeleton */
public class UserRegister1Activity extends BaseActivity {
	public static UserRegister1Activity instance;
}
