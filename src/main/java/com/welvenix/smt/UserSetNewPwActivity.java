/*
 * Final password-recovery step: takes the number from the phoneNum extra. On confirm it sends the
 * number and the trimmed new password to the Login service's setNewPwd method as arg2 and arg3,
 * and refuses an empty password with a toast. A reply with result "1" shows a success toast and
 * finishes this screen. It also finishes GetSecurityCodeActivity and UserFindPasswordActivity
 * through their static instance fields, so the login screen is on top again. Other results show
 * the reply's content.
 */
package com.welvenix.smt;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.nortaza.util.WebServiceHelp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码最后一步：为校验过的手机号设置新密码，成功后回到登录页面
 */
public class UserSetNewPwActivity extends BaseActivity implements
		WebServiceHelp.WebServiceCallback {
	String phoneNum = "";
	Map<String, String> map = new HashMap<String, String>();
	String tempNamespace = "http://login.ws.app.nortaza.com/";
	WebServiceHelp wsh = new WebServiceHelp(this, "Login?wsdl", tempNamespace);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_setnewpw);
		phoneNum = getIntent().getStringExtra("phoneNum");
		initInsureOnlineHead("", "设置新密码");
		findViewById(R.id.userSetNewPwd_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et = (EditText) findViewById(R.id.userSetNewPwd_newPwd);
				String newPwd = et.getText().toString().trim();
				if ("".equals(newPwd)) {
					Toast.makeText(UserSetNewPwActivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
				} else {
					map.put("arg0", "YOUR_APP_ID");
					map.put("arg1", "YOUR_APP_KEY");
					map.put("arg2", phoneNum);
					map.put("arg3", newPwd);
					wsh.RequestWebService("setNewPwd", map);
				}
			}
		});
	}

	@Override
	public void doWebServiceCallback(String Method, String Json, boolean isSuccess) {
		// A failed request gives no feedback, and an unparsable reply is only logged.
		if (isSuccess) {
			try {
				JSONObject jsonObj = new JSONObject(Json);
				if ("1".equals(jsonObj.getString("result"))) {
					Toast.makeText(this, "密码设置成功，请重新登录", Toast.LENGTH_SHORT).show();
					finish();
					GetSecurityCodeActivity.instance.finish();
					UserFindPasswordActivity.instance.finish();
				} else {
					Toast.makeText(this, jsonObj.getString("content"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
