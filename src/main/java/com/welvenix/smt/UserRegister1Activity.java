/*
 * First registration step: checks that the trimmed phone number is exactly eleven digits, showing
 * a toast otherwise. It passes the number as the phoneNum extra to UserRegister2Activity. The
 * static instance holds the latest created screen, set in onCreate.
 */
package com.welvenix.smt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 免费注册第一步：输入手机号码
 */
public class UserRegister1Activity extends BaseActivity {
	public static UserRegister1Activity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_register1);
		instance = this;
		initInsureOnlineHead("", "免费注册");
		findViewById(R.id.userRegister1_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et = (EditText) findViewById(R.id.userRegister1_phoneNum);
				String phoneNum = et.getText().toString().trim();
				// Inner spaces survive trim(), so "138 0000 0000" is rejected while " 13800000000
				// " passes.
				if (!phoneNum.matches("[0-9]{11}")) {
					Toast.makeText(UserRegister1Activity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				} else {
					intent = new Intent(UserRegister1Activity.this, UserRegister2Activity.class);
					intent.putExtra("phoneNum", phoneNum);
					startActivity(intent);
				}
			}
		});
	}
}
