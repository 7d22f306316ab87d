/*
 * Logs a user in through the Login web service. The login button checks that both trimmed fields
 * are non-empty, fills the shared map with arg0..arg3 and calls RequestWebService("login"); the
 * reply comes back in doWebServiceCallback. A reply whose result is "1" is written to
 * UserInfo.txt, DemoApplication then sets the login state, and the screen returns RESULT_OK and
 * closes. Any other result shows the reply's content as a toast. The register and find-password
 * buttons only start their screens.
 */
package com.welvenix.smt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.push.example.DemoApplication;
import com.nortaza.util.FilesHelp;
import com.nortaza.util.WebServiceHelp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录：成功后把返回的用户信息保存到 UserInfo.txt，并由 DemoApplication 设置登录状态
 */
public class UserLoginActivity extends BaseActivity implements
		WebServiceHelp.WebServiceCallback {
	FilesHelp fh = new FilesHelp();
	/**
	 * Reused across clicks; each login overwrites the same four keys, so nothing from an earlier
	 * attempt stays behind.
	 */
	Map<String, String> map = new HashMap<String, String>();
	String tempNamespace = "http://login.ws.app.nortaza.com/";
	/**
	 * Created when the fields are initialised, with this activity, which implements the callback,
	 * so every reply on this screen arrives in doWebServiceCallback.
	 */
	WebServiceHelp wsh = new WebServiceHelp(this, "Login?wsdl", tempNamespace);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login);
		initInsureOnlineHead("", "登录");
		findViewById(R.id.userLogin_btn_login).setOnClickListener(listener);
		findViewById(R.id.userLogin_btn_register).setOnClickListener(listener);
		findViewById(R.id.userLogin_btn_findPassword).setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.userLogin_btn_login:// 登录
				et = (EditText) findViewById(R.id.userLogin_userName);
				String userName = et.getText().toString().trim();
				et = (EditText) findViewById(R.id.userLogin_userPassword);
				String password = et.getText().toString().trim();
				// Blank checks come after trim(), so a name of only spaces counts as empty and the
				// toast for the user name wins over the one for the password.
				if ("".equals(userName)) {
					Toast.makeText(UserLoginActivity.this, "请输入用户名", Toast.LENGTH_SHORT).show();
				} else if ("".equals(password)) {
					Toast.makeText(UserLoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
				} else {
					map.put("arg0", "YOUR_APP_ID");
					map.put("arg1", "YOUR_APP_KEY");
					map.put("arg2", userName);
					map.put("arg3", password);
					wsh.RequestWebService("login", map);
				}
				break;
			case R.id.userLogin_btn_register:// 免费注册
				startActivity(new Intent(UserLoginActivity.this, UserRegister1Activity.class));
				break;
			case R.id.userLogin_btn_findPassword:// 找回密码
				startActivity(new Intent(UserLoginActivity.this, UserFindPasswordActivity.class));
				break;
			}
		}
	};

	@Override
	public void doWebServiceCallback(String Method, String Json, boolean isSuccess) {
		// A failed request (isSuccess false) produces no feedback, and an unparsable reply is only
		// logged by the catch below.
		if (isSuccess) {
			try {
				JSONObject jsonObj = new JSONObject(Json);
				if ("1".equals(jsonObj.getString("result"))) {
					// The raw reply text is stored as received, in the same shape as
					// Harness.DEMO_LOGIN, before the application is asked to set the login status.
					fh.saveTextInfo("UserInfo.txt", Json, this);
					((DemoApplication) getApplication()).parseJsonAndSetLoginStatus();
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(this, jsonObj.getString("content"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
