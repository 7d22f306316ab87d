/*
 * The verification-code step shared by registration (type "1") and password recovery (other
 * types). On open it immediately requests a code: sendRegCode on the Register service or sendCode
 * on the Login service. It also starts a 60-second TimeCount on the button and makes the button
 * unclickable. Next sends regSave with the code and the "info" extra, or confirmPwd with the phone
 * number and code. The callback dispatches on the method name. A failed send cancels the countdown
 * and re-enables the button. A successful regSave closes the registration screens. A successful
 * confirmPwd opens UserSetNewPwActivity.
 */
package com.welvenix.smt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaza.util.TimeCount;
import com.nortaza.util.WebServiceHelp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该页面分两个个阶段，1、免费注册获取验证码；2、找回密码获取验证码。
 */
public class GetSecurityCodeActivity extends Activity implements
		WebServiceHelp.WebServiceCallback {

	/**
	 * "1" selects registration and "2" selects recovery. Any other value still sends sendCode, but
	 * Next then sends nothing.
	 */
	String pageType;
	private TimeCount time;
	Button btn;
	TextView tv;
	EditText et;
	ImageView iv;
	/**
	 * Each request has its own argument map: map for regSave, mapCode for code sending, and
	 * mapSure for confirmPwd.
	 */
	Map<String, String> map = new HashMap<String, String>();
	Map<String, String> mapCode = new HashMap<String, String>();
	Map<String, String> mapSure = new HashMap<String, String>();
	String info = "";
	String code = "";
	String phoneNum = "";
	String tempNamespace = "http://register.ws.app.nortaza.com/";
	String tempFindNamespace = "http://login.ws.app.nortaza.com/";
	WebServiceHelp wsh = new WebServiceHelp(this, "Register?wsdl",
			tempNamespace);
	WebServiceHelp wshFind = new WebServiceHelp(this, "Login?wsdl",
			tempFindNamespace);
	/**
	 * Static reference to the current instance, set in initView.
	 */
	public static GetSecurityCodeActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_getsecuritycode);
		initView();
	}

	private void initView() {
		instance = this;
		Intent intent = getIntent();
		pageType = intent.getStringExtra("type");
		phoneNum = intent.getStringExtra("phoneNum");

		// 页面控制
		tv = (TextView) findViewById(R.id.head_title);
		btn = (Button) findViewById(R.id.user_btn_getSsecurityCode);
		btn.setOnClickListener(listener);

		// Must exist before getSecurityCode runs, because getSecurityCode calls time.start(). The
		// timer uses a 60000 ms total with 1000 ms ticks and is given the get-code button.
		time = new TimeCount(60000L, 1000L, btn);
		// Both branches request a code, and only the title differs.
		if ("1".equals(pageType)) {
			getSecurityCode();
			tv.setText("免费注册");
		} else {
			getSecurityCode();
			tv.setText("找回密码");
		}
		tv = (TextView) findViewById(R.id.userGetSecurityCode_content);
		// Needs phoneNum of at least 11 characters; a shorter or null value throws. Characters 0–1
		// and 9–10 stay visible, so "13812345678" shows as "13********78".
		tv.setText("请输入" + phoneNum.substring(0, 2) + "********"
				+ phoneNum.substring(9, 11) + "收到的短信校验码");

		btn = (Button) findViewById(R.id.getSecurityCode_btn_back_small);
		btn.setOnClickListener(listener);
		iv = (ImageView) findViewById(R.id.head_back);
		iv.setOnClickListener(listener);

		// 获取当前页面上级传递过来的参数
		info = getIntent().getStringExtra("info");
		// 取下一步按钮 绑定监听
		btn = (Button) findViewById(R.id.userGetSecurityCode_next);
		btn.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 免费注册的返回按钮
			case R.id.getSecurityCode_btn_back_small:
				GetSecurityCodeActivity.this.finish();
				break;
			// 获取验证码
			case R.id.user_btn_getSsecurityCode:
				getSecurityCode();
				break;
			// 下一步按钮
			case R.id.userGetSecurityCode_next:
				et = (EditText) findViewById(R.id.userGetSecurityCode_code);
				code = et.getText().toString().trim();
				// Empty after trimming shows a toast, and no request is sent.
				if ("".equals(code)) {
					Toast.makeText(GetSecurityCodeActivity.this, "请输入校验码",
							Toast.LENGTH_SHORT).show();
				} else {
					// Only types "1" and "2" send anything here.
					if ("1".equals(pageType)) {
						// 发送注册人基本信息到后台
						map.put("arg0", "YOUR_APP_ID");
						map.put("arg1", "YOUR_APP_KEY");
						map.put("arg2", code);
						map.put("arg3", info);
						System.out.println(map.keySet());
						wsh.RequestWebService("regSave", map);
					} else if ("2".equals(pageType)) {
						// 发送手机号及校验码，确认找回密码
						mapSure.put("arg0", "YOUR_APP_ID");
						mapSure.put("arg1", "YOUR_APP_KEY");
						mapSure.put("arg2", phoneNum);
						mapSure.put("arg3", code);
						wshFind.RequestWebService("confirmPwd", mapSure);
					}
				}
				break;
			// 返回
			case R.id.head_back:
				backToLogin();
				break;
			}
		}
	};

	/**
	 * 获取校验码
	 */
	private void getSecurityCode() {
		// The countdown starts before the request is sent. The button stays unclickable until a
		// failed send reply re-enables it in the callback.
		time.start();
		btn = (Button) findViewById(R.id.user_btn_getSsecurityCode);
		btn.setClickable(false);
		mapCode.put("arg0", "YOUR_APP_ID");
		mapCode.put("arg1", "YOUR_APP_KEY");
		mapCode.put("arg2", phoneNum);
		System.out.println(phoneNum);
		if ("1".equals(pageType)) {
			wsh.RequestWebService("sendRegCode", mapCode);
		} else {
			wshFind.RequestWebService("sendCode", mapCode);
		}
	}

	/**
	 * 返回登录页面并关闭上级页面
	 */
	private void backToLogin() {
		// Requires the matching static instances to be set, or finish throws NullPointerException
		// before this screen closes.
		if ("1".equals(pageType)) {
			UserRegister1Activity.instance.finish();
			UserRegister2Activity.instance.finish();
		} else {
			UserFindPasswordActivity.instance.finish();
		}
		GetSecurityCodeActivity.this.finish();
	}

	@Override
	public void doWebServiceCallback(String Method, String Json,
			boolean isSuccess) {
		// Replies with isSuccess false are ignored, so nothing here resets the button or
		// countdown.
		if (isSuccess) {
			try {
				JSONObject jsonObj = new JSONObject(Json);
				// A reply without "result" throws JSONException, which is printed, and the screen
				// does not change.
				String result = jsonObj.getString("result");
				if ("sendRegCode".equals(Method)) {
					String content = jsonObj.getString("content");
					if ("1".equals(result)) {
						Toast.makeText(this, content, Toast.LENGTH_SHORT)
								.show();
					} else {
						time.cancel();
						btn = (Button) findViewById(R.id.user_btn_getSsecurityCode);
						btn.setText("获取校验码");
						btn.setClickable(true);
						Toast.makeText(this, content, Toast.LENGTH_SHORT)
								.show();
					}
				} else if ("regSave".equals(Method)) {
					// For regSave, "content" is read only on failure, so a success reply may omit
					// it.
					if (!"1".equals(result)) {
						String content = jsonObj.getString("content");
						Toast.makeText(this, content, Toast.LENGTH_SHORT)
								.show();
					} else {
						// On success every earlier registration screen and this one are finished,
						// returning to whatever started the flow.
						backToLogin();
						Toast.makeText(this, "注册成功!", Toast.LENGTH_SHORT).show();
					}
				} else if ("sendCode".equals(Method)) {
					String content = jsonObj.getString("content");
					if ("1".equals(result)) {
						Toast.makeText(this, content, Toast.LENGTH_SHORT)
								.show();
					} else {
						time.cancel();
						btn = (Button) findViewById(R.id.user_btn_getSsecurityCode);
						btn.setText("获取校验码");
						btn.setClickable(true);
						Toast.makeText(this, content, Toast.LENGTH_SHORT)
								.show();
					}
				} else if ("confirmPwd".equals(Method)) {
					String content = jsonObj.getString("content");
					if (!"1".equals(result)) {
						Toast.makeText(this, content, Toast.LENGTH_SHORT)
								.show();
					} else {
						System.out.println(phoneNum);
						Intent intent = new Intent(this,
								UserSetNewPwActivity.class);
						intent.putExtra("phoneNum", phoneNum);
						// This screen is not finished here and stays behind UserSetNewPwActivity.
						startActivity(intent);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
