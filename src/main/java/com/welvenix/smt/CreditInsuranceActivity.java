/*
 * Shows the credit-insurance menu as a three-row list and opens the screen for whichever row is
 * tapped. initView builds one map per row from the two parallel arrays and gives the list to
 * CreditInsuranceAdapter. A row tap is matched by its title text and starts the matching activity
 * with request code 1. The header back icon only finishes this screen. Each footer icon except
 * business center sets RESULT_OK with an "id" extra ("0", "2" or "3") on backIntent and then
 * finishes.
 */
package com.welvenix.smt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 信保管理
 * 投保管理、出运管理、收汇管理入口
 */
public class CreditInsuranceActivity extends Activity {

	/**
	 * titleArr and imgArr are parallel: index i of each forms row i. The loop in initView reads
	 * imgArr at every index of titleArr, so both must keep the same length and order.
	 */
	String[] titleArr = { "投保管理", "出运管理", "收汇管理" };
	int[] imgArr = { R.drawable.ico_insurance_management,
			R.drawable.ico_chuyun_management, R.drawable.ico_shouhui_management };
	/**
	 * Each row map holds "title" and "img". The "img" value is the drawable id as a decimal
	 * string, which the adapter parses back.
	 */
	List<Map<String, String>> arrayList;
	CreditInsuranceAdapter CIAdapter;
	ListView listView;
	Intent backIntent;
	TextView tv;
	ImageView iv;
	public static CreditInsuranceActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_insurance);
		initView();
	}

	public void initView() {
		listView = (ListView) findViewById(R.id.creditInsurance_listView);
		tv = (TextView) findViewById(R.id.head_title);
		tv.setText("信保管理");
		iv = (ImageView) findViewById(R.id.head_back);
		iv.setOnClickListener(listener);
		// Static reference to the current instance, reassigned on every initView call.
		instance = this;
		backIntent = new Intent();
		iv = (ImageView) findViewById(R.id.foot_img_businesscenter);
		// The business-center icon is only shown as selected and gets no click listener, so the
		// listener below has no case for it.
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
			// The map only holds strings, so the resource id is stored as text.
			// CreditInsuranceAdapter turns it back into an int with Integer.parseInt.
			tempHashMap.put("img", String.valueOf(imgArr[i]));
			arrayList.add(tempHashMap);
		}
		CIAdapter = new CreditInsuranceAdapter(arrayList, this);
		listView.setAdapter(CIAdapter);
		listView.setOnItemClickListener(onItemClickListener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.head_back:
				CreditInsuranceActivity.this.finish();
				break;
			case R.id.foot_img_home:
				// backIntent is the same object passed to setResult, and the "id" extra is put on
				// it before finish.
				CreditInsuranceActivity.this.setResult(RESULT_OK, backIntent);
				backIntent.putExtra("id", "0");
				CreditInsuranceActivity.this.finish();
				break;
			case R.id.foot_img_notification:
				CreditInsuranceActivity.this.setResult(RESULT_OK, backIntent);
				backIntent.putExtra("id", "2");
				CreditInsuranceActivity.this.finish();
				break;
			case R.id.foot_img_mysmt:
				CreditInsuranceActivity.this.setResult(RESULT_OK, backIntent);
				backIntent.putExtra("id", "3");
				CreditInsuranceActivity.this.finish();
				break;
			}
		}
	};

	protected AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// Dispatch goes by title text, not position, so these literals must match titleArr
			// exactly. A title with no match does nothing.
			String title = arrayList.get(position).get("title");
			Intent intent;
			if ("投保管理".equals(title)) {
				intent = new Intent(CreditInsuranceActivity.this,
						InsureManagementActivity.class);
				// All three sub-screens use request code 1.
				startActivityForResult(intent, 1);
			} else if ("出运管理".equals(title)) {
				intent = new Intent(CreditInsuranceActivity.this,
						ChuYunManagementActivity.class);
				startActivityForResult(intent, 1);
			} else if ("收汇管理".equals(title)) {
				intent = new Intent(CreditInsuranceActivity.this,
						ShouHuiManagementActivity.class);
				startActivityForResult(intent, 1);
			}
		}
	};
}
