/*
 * Shows the header fields of one order, taken from Intent extras, and a five-entry menu that opens
 * the order's detail, customs, bill, copy and certificate screens, each keyed by the ID extra. The
 * footer buttons close both this screen and OrderManagementActivity.instance, so that activity
 * must have run its initView first. A copy that ends with result code 10 is passed upward with
 * code 10, so the order list closes too.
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

import com.util.view.CustomBaseAdapert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 详情管理
 */
public class OrderDetailManagementActivity extends Activity {

	public static OrderDetailManagementActivity instance = null;
	/**
	 * Row map keys, paired by position with viewId: "title" fills item_public_title and "img"
	 * fills item_public_ico.
	 */
	String[] mapTitle = {"title","img"};

	CustomBaseAdapert ODMAdapter;
	ListView listView;
	TextView tv;
	ImageView iv;
	Intent backIntent;

	String INV_NO = "",ID = "",SUBMITDATE = "",TOL_AMOUNT = "",BILL_STATE = "";

	int viewId[] = {R.id.item_public_title,R.id.item_public_ico};

	/**
	 * Menu labels, parallel to imgArr by index; onItemClick dispatches on these exact strings, so
	 * changing a label means changing its branch too.
	 */
	String titleArr[] = {
			"订单详情",
			"报关信息",
			"账单",
			"复制",
			"产地证"
	};
	/**
	 * Must hold at least as many entries as titleArr, since initView indexes both arrays with the
	 * same counter.
	 */
	int imgArr[] = {
			R.drawable.ico_my_contract,
			R.drawable.ico_customs_clearance,
			R.drawable.ico_bill,
			R.drawable.ico_my_customer_service,
			R.drawable.ico_certificate
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_management);
		initView();
	}

	public void initView() {
		Intent intent = getIntent();
		ID = intent.getStringExtra("ID");
		INV_NO = intent.getStringExtra("INV_NO");
		SUBMITDATE = intent.getStringExtra("SUBMITDATE");
		// TOL_AMOUNT arrives already formatted by OrderManagementActivity (amount, two spaces,
		// CRC_TYPE), so it is shown as is.
		TOL_AMOUNT = intent.getStringExtra("TOL_AMOUNT");
		BILL_STATE = intent.getStringExtra("BILL_STATE");

		tv = (TextView) findViewById(R.id.orderDetailManagement_No);
		tv.setText(INV_NO);
		tv = (TextView) findViewById(R.id.orderDetailManagement_Price);
		tv.setText(TOL_AMOUNT);
		tv = (TextView) findViewById(R.id.orderDetailManagement_Date);
		tv.setText(SUBMITDATE);
		tv = (TextView) findViewById(R.id.orderDetailManagement_Status);
		tv.setText(BILL_STATE);


		tv = (TextView) findViewById(R.id.head_title);
		tv.setText("详情管理");

		iv = (ImageView) findViewById(R.id.head_back);
		iv.setOnClickListener(listener);
		instance = this;
		// Shared by the footer handlers as the result intent given to OrderManagementActivity.
		backIntent = new Intent();
		iv = (ImageView) findViewById(R.id.foot_img_businesscenter);
		iv.setImageResource(R.drawable.ico_businesscenter_selected);
		iv = (ImageView) findViewById(R.id.foot_img_home);
		iv.setOnClickListener(listener);
		iv = (ImageView) findViewById(R.id.foot_img_notification);
		iv.setOnClickListener(listener);
		iv = (ImageView) findViewById(R.id.foot_img_mysmt);
		iv.setOnClickListener(listener);

		//适配数据
		List<Map<String, String>> arrayList = new ArrayList<Map<String, String>>();
		for(int i=0; i<titleArr.length; i++){
			HashMap<String, String> tempHashMap = new HashMap<String, String>();
			tempHashMap.put("title", titleArr[i]);
			// Resource ids are stored as strings because the row maps hold only String values.
			tempHashMap.put("img", String.valueOf(imgArr[i]));
			arrayList.add(tempHashMap);
		}
		ODMAdapter = new CustomBaseAdapert(R.layout.item_public_listview, viewId, mapTitle, arrayList, this);
		listView = (ListView) findViewById(R.id.orderDetailManagement_listView);
		listView.setAdapter(ODMAdapter);
		listView.setOnItemClickListener(onItemClickListener);
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if("订单详情".equals(titleArr[position])){
				Intent intent = new Intent(OrderDetailManagementActivity.this,OrderDetailActivity.class);
				intent.putExtra("ID", ID);
				intent.putExtra("INV_NO", INV_NO);
				startActivity(intent);
			}else if("报关信息".equals(titleArr[position])){
				Intent intent = new Intent(OrderDetailManagementActivity.this,CustomsClearanceActivity.class);
				intent.putExtra("ID", ID);
				intent.putExtra("INV_NO", INV_NO);
				startActivity(intent);
			}else if("账单".equals(titleArr[position])){
				Intent intent = new Intent(OrderDetailManagementActivity.this,OrderBillActivity.class);
				intent.putExtra("ID", ID);
				intent.putExtra("INV_NO", INV_NO);
				startActivity(intent);
			}else if("复制".equals(titleArr[position])){
				Intent intent = new Intent(OrderDetailManagementActivity.this,OrderOnlineStep1Activity.class);
				intent.putExtra("operateType", "copy");
				intent.putExtra("ID", ID);
				// Request code 10 is matched in onActivityResult to pass a completed copy back up
				// the stack.
				startActivityForResult(intent, 10);
			}else if("产地证".equals(titleArr[position])){
				Intent intent = new Intent(OrderDetailManagementActivity.this,ChanDiCertificateListActivity.class);
				intent.putExtra("orderId", ID);
				startActivity(intent);
			}
		}};

	private View.OnClickListener listener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.head_back:
					finish();
					break;

				case R.id.foot_img_home:
					// The result is set on the order list activity, not this one, and both are
					// finished, so the screen below the list gets RESULT_OK with id "0"; the other
					// footer cases differ only in id "2" and "3".
					OrderManagementActivity.instance.setResult(RESULT_OK, backIntent);
					backIntent.putExtra("id", "0");
					OrderManagementActivity.instance.finish();
					finish();
					break;

				case R.id.foot_img_notification:
					OrderManagementActivity.instance.setResult(RESULT_OK,backIntent);
					backIntent.putExtra("id", "2");
					OrderManagementActivity.instance.finish();
					finish();
					break;

				case R.id.foot_img_mysmt:
					OrderManagementActivity.instance.setResult(RESULT_OK,backIntent);
					backIntent.putExtra("id", "3");
					OrderManagementActivity.instance.finish();
					finish();
					break;
			}
		}};

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 10:
				// Only result code 10 closes this screen; setting result 10 here makes
				// OrderManagementActivity, which started this screen with request 10, finish as
				// well.
				if (resultCode == 10) {
					Intent intent = new Intent(getApplicationContext(), OrderManagementActivity.class);
					setResult(10, intent);
					finish();
				}
				break;
		}
	}
}
