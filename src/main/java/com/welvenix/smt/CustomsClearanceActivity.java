/*
 * Fetches the customs-declaration rows for the invoice number passed in the INV_NO extra and lists
 * them in an XListView. initView sends the getCusDateList request, and the reply arrives in
 * doWebServiceCallback. There, each JSON object in "content" becomes a map keyed by mapTitle, and
 * CustomBaseAdapert binds each key to the view id at the same index in viewId. The footer icons
 * close this screen together with OrderDetailManagementActivity.instance and
 * OrderManagementActivity.instance. The result with the "id" extra is set on the latter.
 */
package com.welvenix.smt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaza.util.Utils;
import com.nortaza.util.WebServiceHelp;
import com.util.view.CustomBaseAdapert;
import com.util.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomsClearanceActivity extends Activity implements
		WebServiceHelp.WebServiceCallback {

	/**
	 * Parallel to mapTitle: index i of mapTitle fills view viewId[i]. For example, "title" goes to
	 * customsClearance_title and "Currency" goes to item_Currency. Both arrays have seven entries.
	 */
	int[] viewId = new int[] { R.id.customsClearance_title,
			R.id.item_invoiceId, R.id.item_customsClearanceId,
			R.id.item_customsClearanceDate, R.id.item_ExportDate,
			R.id.item_customsClearancePrice, R.id.item_Currency };
	TextView tv;
	ImageView iv;
	Intent backIntent;
	XListView listView;
	CustomBaseAdapert laAdapter;
	String tempNamespace = "http://order.ws.app.nortaza.com/";
	WebServiceHelp wsh = new WebServiceHelp(this, "Order?wsdl", tempNamespace);
	/**
	 * Field-level list that is never cleared, so each successful callback appends to the rows
	 * already collected.
	 */
	List<Map<String, String>> arrayList = new ArrayList<Map<String, String>>();
	/**
	 * Request arguments go in by position as arg0, arg1 and arg2.
	 */
	Map<String, String> map = new HashMap<String, String>();
	String[] mapTitle = { "title", "invoiceId", "ClearanceId",
			"ClearanceDate", "ExportDate", "ClearancePrice", "Currency" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customs_clearance);
		initView();
	}

	public void initView() {
		tv = (TextView) findViewById(R.id.head_title);
		tv.setText("报关信息");
		iv = (ImageView) findViewById(R.id.head_back);
		iv.setOnClickListener(listener);

		iv = (ImageView) findViewById(R.id.foot_img_businesscenter);
		iv.setImageResource(R.drawable.ico_businesscenter_selected);
		backIntent = new Intent();
		iv = (ImageView) findViewById(R.id.foot_img_home);
		iv.setOnClickListener(listener);
		iv = (ImageView) findViewById(R.id.foot_img_notification);
		iv.setOnClickListener(listener);
		iv = (ImageView) findViewById(R.id.foot_img_mysmt);
		iv.setOnClickListener(listener);
		// If the extra is absent this is null, and it is passed as arg2 unchanged.
		String INV_NO = getIntent().getStringExtra("INV_NO");
		map.put("arg0", "YOUR_APP_ID");
		map.put("arg1", "YOUR_APP_KEY");
		map.put("arg2", INV_NO);
		wsh.RequestWebService("getCusDateList", map);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.head_back:
				CustomsClearanceActivity.this.finish();
				break;
			case R.id.foot_img_home:
				// Requires both OrderManagementActivity.instance and
				// OrderDetailManagementActivity.instance to be set. A null instance throws
				// NullPointerException before any screen closes.
				OrderManagementActivity.instance.setResult(RESULT_OK,
						backIntent);
				backIntent.putExtra("id", "0");
				OrderManagementActivity.instance.finish();
				OrderDetailManagementActivity.instance.finish();
				CustomsClearanceActivity.this.finish();
				break;
			case R.id.foot_img_notification:
				OrderManagementActivity.instance.setResult(RESULT_OK,
						backIntent);
				backIntent.putExtra("id", "2");
				OrderManagementActivity.instance.finish();
				OrderDetailManagementActivity.instance.finish();
				CustomsClearanceActivity.this.finish();
				break;
			case R.id.foot_img_mysmt:
				OrderManagementActivity.instance.setResult(RESULT_OK,
						backIntent);
				backIntent.putExtra("id", "3");
				OrderManagementActivity.instance.finish();
				OrderDetailManagementActivity.instance.finish();
				CustomsClearanceActivity.this.finish();
				break;
			}
		}
	};

	@Override
	public void doWebServiceCallback(String Method, String Json,
			boolean isSuccess) {
		// A failed request skips parsing and only reaches the else branch below, which shows no
		// noData view.
		if (isSuccess) {
			try {
				// A "result" of "1" means rows were returned; any other value shows the noData
				// view. A missing key throws JSONException, which is printed and shows the noData
				// view as well.
				String result = new JSONObject(Json).getString("result");
				if ("1".equals(result)) {
					// listView is looked up only here, so it stays null until a response with
					// result "1" arrives.
					listView = (XListView) findViewById(R.id.customsClearance_listView);
					JSONArray subJsonObjs = new JSONObject(Json)
							.getJSONArray("content");
					// Empty content shows the noData view, but an adapter with no rows is still
					// attached below.
					if (subJsonObjs.length() == 0) {
						tv = (TextView) findViewById(R.id.noData);
						tv.setVisibility(View.VISIBLE);
					}
					for (int i = 0; i < subJsonObjs.length(); i++) {

						JSONObject subJsonObj = subJsonObjs.optJSONObject(i);
						HashMap<String, String> tempHashMap = new HashMap<String, String>();
						// The title joins the two numbers with a slash. For example, ORDER_NO "A1"
						// and CUSTOMS_NO "B2" give "A1/B2".
						tempHashMap
								.put(mapTitle[0],
										Utils.getJsonString(subJsonObj,
												"ORDER_NO")
												+ "/"
												+ Utils.getJsonString(
														subJsonObj,
														"CUSTOMS_NO"));
						tempHashMap.put(mapTitle[1],
								Utils.getJsonString(subJsonObj, "ORDER_NO"));
						tempHashMap.put(mapTitle[2],
								Utils.getJsonString(subJsonObj, "CUSTOMS_NO"));
						tempHashMap.put(mapTitle[3],
								Utils.getJsonString(subJsonObj, "APPLY_DATE"));
						tempHashMap.put(mapTitle[4],
								Utils.getJsonString(subJsonObj, "EXPORT_DATE"));
						tempHashMap.put(mapTitle[5],
								Utils.getJsonString(subJsonObj, "SUMUSDPRICE"));
						tempHashMap.put(mapTitle[6],
								Utils.getJsonString(subJsonObj, "CURRENCY"));
						arrayList.add(tempHashMap);
					}
					laAdapter = new CustomBaseAdapert(
							R.layout.item_customs_clearance, viewId, mapTitle,
							arrayList, this);
					listView.setAdapter(laAdapter);
					// Pull-to-refresh is turned off, so the list is loaded once per screen.
					listView.setPullRefreshEnable(false);
				} else {
					System.out.println("没有数据或服务器错误!");
					tv = (TextView) findViewById(R.id.noData);
					tv.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				tv = (TextView) findViewById(R.id.noData);
				tv.setVisibility(View.VISIBLE);
			}
		} else {
			// 列表只在请求成功后才取得
			if (listView != null) {
				listView.finishLoadMore();
			}
		}
	}
}
