package com.welvenix.smt;

import android.content.Intent;

/** TODO: skeleton */
public class UserSettingsActivity extends BaseActivity {
	public static UserSettingsActivity instance;
	Intent backIntent = new Intent();
}
