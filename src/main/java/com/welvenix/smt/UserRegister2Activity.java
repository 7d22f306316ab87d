/*
 * Second registration step: collects account details and checks them. It bundles them with the
 * phone number from step one into a JSON string for GetSecurityCodeActivity, marked type "1".
 * Nothing is sent to a server here; the next screen receives type, phoneNum and info as extras.
 * The static instance holds the latest created screen.
 */
package com.welvenix.smt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 免费注册第二步：填写用户信息，下一步获取校验码
 */
public class UserRegister2Activity extends BaseActivity {
	public static UserRegister2Activity instance;
	String phoneNum = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_register2);
		instance = this;
		// Read once at creation; next() uses it both inside info as mobile and as its own extra.
		phoneNum = getIntent().getStringExtra("phoneNum");
		initInsureOnlineHead("", "免费注册");
		findViewById(R.id.userRegister_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				next();
			}
		});
	}

	private String getEditText(int id) {
		et = (EditText) findViewById(id);
		return et.getText().toString().trim();
	}

	private void next() {
		String username = getEditText(R.id.userRegister2_username);
		String password = getEditText(R.id.userRegister2_password);
		String rePassword = getEditText(R.id.userRegister2_rePassword);
		String name = getEditText(R.id.userRegister2_name);
		String company = getEditText(R.id.userRegister2_company);
		// Only the male button is consulted, so 女 is sent whenever it is unchecked, including when
		// neither option is selected.
		String sex = ((RadioButton) findViewById(R.id.userRegister2_male)).isChecked() ? "男" : "女";
		// rePassword is not checked for emptiness on its own; an empty value fails only the
		// equality test below unless password is empty too, which this branch already rejects.
		if ("".equals(username) || "".equals(password) || "".equals(name) || "".equals(company)) {
			Toast.makeText(this, "请填写完整的注册信息", Toast.LENGTH_SHORT).show();
		} else if (!password.equals(rePassword)) {
			Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
		} else {
			JSONObject info = new JSONObject();
			try {
				info.put("username", username);
				info.put("password", password);
				info.put("name", name);
				info.put("sex", sex);
				info.put("company", company);
				info.put("mobile", phoneNum);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			intent = new Intent(this, GetSecurityCodeActivity.class);
			intent.putExtra("type", "1");
			intent.putExtra("phoneNum", phoneNum);
			intent.putExtra("info", info.toString());
			startActivity(intent);
		}
	}
}
