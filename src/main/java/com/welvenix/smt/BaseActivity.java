/*
 * Base class for screens that share a common header: a subclass sets its content view, then calls
 * one of the init*Head methods to bind header views. All header clicks go to the single listener,
 * which dispatches on view id. orderOnlineStep records which online-order step the subclass
 * declared, and the listener reads it to decide what the back and next buttons do.
 */
package com.welvenix.smt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaseActivity extends Activity {

	Button btn;
	TextView tv;
	ImageView iv;
	LinearLayout ll;
	/**
	 * 0 means the screen is not an order step; only initOrderOnlineHead sets it, to 1, 2 or 3.
	 */
	int orderOnlineStep = 0;
	EditText et;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Must run after setContentView, because findViewById returns null for an id not in the layout
	 * and the following calls would then throw NullPointerException. type must equal one of the
	 * three step labels exactly; any other string only wires the back button. Steps 2 and 3 colour
	 * the progress labels rgb(56, 127, 207), swap the progress line images and show the top-right
	 * icon.
	 */
	public void initOrderOnlineHead(String type, String title) {
		initTitle(title);
		if (type.equals("在线下单第一步")) { // 在线下单第一步Activity调用该方法
			orderOnlineStep = 1;
			btn = (Button) findViewById(R.id.head_btn_next);
			btn.setOnClickListener(listener);
		} else if (type.equals("在线下单第二步")) { // 在线下单第二步Activity调用该方法
			orderOnlineStep = 2;
			iv = (ImageView) findViewById(R.id.head_back);
			iv.setOnClickListener(listener);
			tv = (TextView) findViewById(R.id.orderOnlineProgress_tv_step2);
			tv.setTextColor(Color.rgb(56, 127, 207));
			iv = (ImageView) findViewById(R.id.orderOnlineProgress_iv_step2);
			iv.setImageResource(R.drawable.line_order_online_progress);
			iv = (ImageView) findViewById(R.id.head_magnifier);
			iv.setImageResource(R.drawable.ico_right_top_mroe);
			iv.setVisibility(View.VISIBLE);
		} else if (type.equals("在线下单第三步")) { // 在线下单第三步Activity调用该方法
			orderOnlineStep = 3;
			iv = (ImageView) findViewById(R.id.head_back);
			iv.setOnClickListener(listener);
			tv = (TextView) findViewById(R.id.orderOnlineProgress_tv_step2);
			tv.setTextColor(Color.rgb(56, 127, 207));
			tv = (TextView) findViewById(R.id.orderOnlineProgress_tv_step3);
			tv.setTextColor(Color.rgb(56, 127, 207));
			iv = (ImageView) findViewById(R.id.orderOnlineProgress_iv_step2);
			iv.setImageResource(R.drawable.line_order_online_progress);
			iv = (ImageView) findViewById(R.id.orderOnlineProgress_iv_step3);
			iv.setImageResource(R.drawable.line_order_online_progress);
			iv = (ImageView) findViewById(R.id.head_magnifier);
			iv.setImageResource(R.drawable.ico_right_top_mroe);
			iv.setVisibility(View.VISIBLE);
		} else { // 功能界面调用该方法
			iv = (ImageView) findViewById(R.id.head_back);
			iv.setOnClickListener(listener);
		}
	}

	/**
	 * type is not read; only the title and the back button are set up.
	 */
	public void initInsureOnlineHead(String type, String title) {
		initTitle(title);
			iv = (ImageView) findViewById(R.id.head_back);
			iv.setOnClickListener(listener);
	}

	private void initTitle(String title) {
		tv = (TextView) findViewById(R.id.head_title);
		tv.setText(title);
	}

	/**
	 * Sets no title; the left header button only closes the screen.
	 */
	public void initCommodityHead(){
		btn = (Button) findViewById(R.id.head_btn_left);
		btn.setOnClickListener(listener);
	}
	
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.head_back: // 点击头部的返回按钮
				// At step 3 the layout is swapped before the screen closes.
				if (orderOnlineStep == 3) { // 如果在线下单第三步Acitvity中点击返回按钮，则重新加载菜单布局
					setContentView(R.layout.item_order_online_menu);
				}
				finish();
				break;
			// Only steps 1 and 2 respond to next; any other step ignores the click. Step 1 uses
			// request code 10, so the result comes back to this activity's onActivityResult.
			case R.id.head_btn_next: // 点击头部的下一步
				if (orderOnlineStep == 1) { // 如果在线下单第一步Acitvity中点击头部的下一步，则意图跳转到在线下单第二步Activity
					intent = new Intent(getApplicationContext(),OrderOnlineStep2Activity.class);
					startActivityForResult(intent, 10);
				} else if (orderOnlineStep == 2) { // 如果在线下单第二步Acitvity中点击头部的下一步，则意图跳转到OrderOnlineStep2Activity
					intent = new Intent(getApplicationContext(),OrderOnlineStep2Activity.class);
					startActivity(intent);
				}
				break;
			case R.id.head_btn_left:
				finish();
				break;
			}
		}
	};
}
