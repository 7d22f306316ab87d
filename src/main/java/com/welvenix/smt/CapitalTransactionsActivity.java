/*
 * Screen listing two queries, receipts and payments. Both open ReceivablesActivity, and the
 * "method" extra tells it which query to run. Footer icons close the screen with RESULT_OK and an
 * "id" extra naming a tab for the caller. The static instance field holds the most recently
 * initialised screen.
 */
package com.welvenix.smt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CapitalTransactionsActivity extends Activity {

	ListView listView;
	ImageView iv;
	TextView tv;
	List<Map<String, String>> arrayList;
	CapitalTransactionsAdapter CTAdapter;
	/**
	 * Static, and overwritten in initView each time a screen of this class is created.
	 */
	public static CapitalTransactionsActivity instance = null;
	/**
	 * Created once in initView and shared by every footer case.
	 */
	Intent backIntent;
	
	/**
	 * Paired with imgArr by index; both arrays must have the same length.
	 */
	String[] titleArr = { "收款查询", "付款查询" };
	int[] imgArr = { R.drawable.ico_order_management, R.drawable.ico_payment };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_insurance);
		initView();
	}

	public void initView() {
		listView = (ListView) findViewById(R.id.creditInsurance_listView);
		tv=(TextView)findViewById(R.id.head_title);
		tv.setText("资金往来");
		iv = (ImageView) findViewById(R.id.head_back);
		iv.setOnClickListener(listener);
		instance = this;
		backIntent = new Intent();
		// The business-center footer icon is shown as selected and gets no click listener.
		iv = (ImageView) findViewById(R.id.foot_img_businesscenter);
		iv.setImageResource(R.drawable.ico_businesscenter_selected);
		iv = (ImageView) findViewById(R.id.foot_img_home);
		iv.setOnClickListener(listener);
		iv = (ImageView) findViewById(R.id.foot_img_notification);
		iv.setOnClickListener(listener);
		iv = (ImageView) findViewById(R.id.foot_img_mysmt);
		iv.setOnClickListener(listener);
		
		arrayList = new ArrayList<Map<String, String>>();
		for (int i = 0; i < titleArr.length; i++) {
			HashMap<String, String> tempHashMap = new HashMap<String, String>();
			tempHashMap.put("title", titleArr[i]);
			tempHashMap.put("img", String.valueOf(imgArr[i]));
			arrayList.add(tempHashMap);
		}
		CTAdapter = new CapitalTransactionsAdapter(arrayList, this);
		listView.setAdapter(CTAdapter);
		listView.setOnItemClickListener(onItemClickListener);
	}

	protected OnItemClickListener onItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			String title = arrayList.get(position).get("title");
			Intent intent = null;

			if ("收款查询".equals(title)) {
				intent = new Intent(CapitalTransactionsActivity.this,
						ReceivablesActivity.class);
				// "gatheringDay" selects the receipts query; the payment branch passes
				// "paymentDay". Both use request code 1.
				intent.putExtra("method", "gatheringDay");
				startActivityForResult(intent, 1);
			} else if ("付款查询".equals(title)) {
				intent = new Intent(CapitalTransactionsActivity.this,
						ReceivablesActivity.class);
				intent.putExtra("method", "paymentDay");
				startActivityForResult(intent, 1);
			}
		}
	};

	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.head_back://点击公共头部的返回键
				finish();
				break;
			// Footer cases return RESULT_OK. The "id" extra names the tab: "0" for home, "2" for news,
			// "3" for about SMT.
			case R.id.foot_img_home: // 底部公共导航页-点击首页事件
				setResult(RESULT_OK, backIntent);
				backIntent.putExtra("id", "0");
				finish();
				break;
			case R.id.foot_img_notification: // 底部公共导航页-点击资讯事件
				setResult(RESULT_OK, backIntent);
				backIntent.putExtra("id", "2");
				finish();
				break;
			case R.id.foot_img_mysmt: // 底部公共导航页-点击关于SMT事件
				setResult(RESULT_OK, backIntent);
				backIntent.putExtra("id", "3");
				finish();
				break;
			}
		}

	};

}
