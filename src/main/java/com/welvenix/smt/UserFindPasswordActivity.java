/*
 * First password-recovery step: the button reads the phone field and trims it. It shows a toast
 * unless the text is exactly eleven digits, and otherwise opens GetSecurityCodeActivity with the
 * number. The static instance keeps the latest created screen, so UserSetNewPwActivity can finish
 * it once the new password is saved.
 */
package com.welvenix.smt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 找回密码：输入手机号码后获取校验码
 */
public class UserFindPasswordActivity extends BaseActivity {
	public static UserFindPasswordActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_findpassword);
		instance = this;
		initInsureOnlineHead("", "找回密码");
		findViewById(R.id.findPassword_getSecurityCode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et = (EditText) findViewById(R.id.userFindPassword_phoneNum);
				String phoneNum = et.getText().toString().trim();
				// GetSecurityCodeActivity masks the number by position, so it needs all 11 digits.
				if (!phoneNum.matches("[0-9]{11}")) {
					Toast.makeText(UserFindPasswordActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				} else {
					intent = new Intent(UserFindPasswordActivity.this, GetSecurityCodeActivity.class);
					// Type "2" marks the recovery flow; UserRegister2Activity sends "1" to the
					// same screen for registration.
					intent.putExtra("type", "2");
					intent.putExtra("phoneNum", phoneNum);
					startActivity(intent);
				}
			}
		});
	}
}
