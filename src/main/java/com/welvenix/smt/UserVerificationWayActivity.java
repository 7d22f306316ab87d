/*
 * Screen for choosing a verification method inside the user settings flow. Back finishes it, and
 * "next" opens UserBindingPhoneActivity and finishes. The three footer icons set a result on
 * UserSettingsActivity.instance using its backIntent, with "id" 0, 1 or 2, then finish both
 * screens. The get-code button starts a 60-second TimeCount and disables itself until onFinish
 * re-enables it. UserSettingsActivity.instance must already be set when this screen is created.
 */
package com.welvenix.smt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaza.util.TimeCount;

public class UserVerificationWayActivity extends Activity {
	
	Button btn;
	ImageView iv;
	TextView tv;
	public static UserVerificationWayActivity instance;
	Intent backIntent;
	TimeCount time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_verification_way);
		initView();
	}
	//事件监听器
	private View.OnClickListener listener=new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.head_back://返回按钮
				UserVerificationWayActivity.this.finish();
				break;
			case R.id.userVerificationWay_btn_verification://验证下一步按钮
				Intent intent=new Intent(UserVerificationWayActivity.this,UserBindingPhoneActivity.class);
				startActivity(intent);
				UserVerificationWayActivity.this.finish();
				break;
			case R.id.foot_img_home://首页
				// setResult keeps a reference to backIntent, so the id added on the next line is
				// still part of the result when UserSettingsActivity finishes.
				UserSettingsActivity.instance.setResult(RESULT_OK, backIntent);
				backIntent.putExtra("id", "0");
				UserSettingsActivity.instance.finish();
				UserVerificationWayActivity.this.finish();
				break;
			case R.id.foot_img_businesscenter://商务中心
				UserSettingsActivity.instance.setResult(RESULT_OK, backIntent);
				backIntent.putExtra("id", "1");
				UserSettingsActivity.instance.finish();
				UserVerificationWayActivity.this.finish();
				break;
			case R.id.foot_img_notification://通知
				UserSettingsActivity.instance.setResult(RESULT_OK, backIntent);
				backIntent.putExtra("id", "2");
				UserSettingsActivity.instance.finish();
				UserVerificationWayActivity.this.finish();
				break;
			case R.id.userVerificationWay_btn_getVerification://获取验证码按钮
				time.start();
				// v is the same button TimeCount holds, so its onFinish makes it clickable again
				// after 60 ticks of 1000 ms.
				v.setClickable(false);
				break;
			}
		}
		
	};
	/** 
	 * 初始化界面
	 */
	public void initView(){
		instance = this;
		// Throws if UserSettingsActivity.instance is null. The footer cases later reuse this same
		// Intent object.
		backIntent = UserSettingsActivity.instance.backIntent;
		tv = (TextView) findViewById(R.id.head_title);
		tv.setText("选择验证方式");
		iv = (ImageView) findViewById(R.id.foot_img_mysmt);
		iv.setImageResource(R.drawable.ico_mysmt_selected);
		iv = (ImageView) findViewById(R.id.head_back);//返回按钮
		iv.setOnClickListener(listener);
		iv = (ImageView)findViewById(R.id.foot_img_home);//首页
		iv.setOnClickListener(listener);
		iv = (ImageView)findViewById(R.id.foot_img_notification);//通知
		iv.setOnClickListener(listener);
		iv = (ImageView)findViewById(R.id.foot_img_businesscenter);//商务中心
		iv.setOnClickListener(listener);
		btn = (Button)findViewById(R.id.userVerificationWay_btn_verification);//验证下一步按钮
		btn.setOnClickListener(listener);
		// btn is reassigned here, so the TimeCount built below receives the get-code button, not
		// the next-step button.
		btn = (Button)findViewById(R.id.userVerificationWay_btn_getVerification);//获取验证码按钮
		btn.setOnClickListener(listener);
		time = new TimeCount(60000, 1000, btn);
	}
}
