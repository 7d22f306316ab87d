/*
 * Shows the user's service contacts. initView wires the header and footer, then sends
 * "getMyServer" through WebServiceHelp with the client id, client key and UserInfoHelp.parentid as
 * arg0–arg2. doWebServiceCallback parses the reply, turns each content entry into a map keyed by
 * mapTitle and hands the list to MyKefuAdapert. Footer taps finish with RESULT_OK and an "id"
 * extra naming the MainActivity tab to open.
 */
package com.welvenix.smt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaza.util.UserInfoHelp;
import com.nortaza.util.Utils;
import com.nortaza.util.WebServiceHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyKefuActivity extends Activity implements WebServiceHelp.WebServiceCallback {
	String tempNamespace = "http://mine.ws.app.nortaza.com/";
	WebServiceHelp wsh = new WebServiceHelp(this, "Mine?wsdl", tempNamespace);
	Map<String, String> map = new HashMap<String, String>();
	String Method = "getMyServer";
	TextView tv;
	ImageView iv;
	LinearLayout ll;
	ListView listView;
	MyKefuAdapert LAAdapter;
	Intent backIntent;
	/**
	 * mapTitle and viewId are parallel arrays: the value stored under key i is shown in the view
	 * with id i, so both must keep the same length and order.
	 */
	String[] mapTitle = { "type", "name", "tel", "phone", "qq" };
	int[] viewId = { R.id.item_myKefu_type, R.id.item_myKefu_name, R.id.item_myKefu_tel, R.id.item_myKefu_phone, R.id.item_myKefu_qq };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mykefu);
		initView();
	}

	public void initView() {
		tv = (TextView) findViewById(R.id.head_title);
		tv.setText("我的客服");
		iv = (ImageView) findViewById(R.id.head_back);
		iv.setOnClickListener(listener);
		// Created before any footer listener can run, because the listener writes into it.
		backIntent = new Intent();
		// iv is reused for each footer icon; the my-SMT icon is only shown as selected and gets no
		// listener.
		iv = (ImageView) findViewById(R.id.foot_img_mysmt);
		iv.setImageResource(R.drawable.ico_mysmt_selected);
		iv = (ImageView) findViewById(R.id.foot_img_home);
		iv.setOnClickListener(listener);
		iv = (ImageView) findViewById(R.id.foot_img_businesscenter);
		iv.setOnClickListener(listener);
		iv = (ImageView) findViewById(R.id.foot_img_notification);
		iv.setOnClickListener(listener);

		map.put("arg0", "YOUR_CLIENT_ID");
		map.put("arg1", "YOUR_CLIENT_KEY");
		map.put("arg2", UserInfoHelp.parentid);
		
		wsh.RequestWebService(Method, map);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.foot_img_home:
				// 主界面TAB0
				setResult(Activity.RESULT_OK, backIntent);
				backIntent.putExtra("id", "0");
				finish();
				break;
			case R.id.foot_img_businesscenter:
				// 主界面TAB1
				setResult(Activity.RESULT_OK, backIntent);
				backIntent.putExtra("id", "1");
				finish();
				break;
			case R.id.foot_img_notification:
				// 要登录才能去的TAB2
				setResult(Activity.RESULT_OK, backIntent);
				backIntent.putExtra("id", "2");
				finish();
				break;
			// The header back button finishes without a result intent.
			case R.id.head_back:
				finish();
				break;
			default:
				break;
			}
		}
	};

	public void doWebServiceCallback(String Method, String Json, boolean isSuccess) {
		// A failed request leaves the screen unchanged.
		if (isSuccess) {
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(Json);
				String result = jsonObj.getString("result");// 获取到接口中的result
				// A result of "1" hides the checking panel and fills the list, "2" shows that
				// panel, and any other value is only logged.
				if ("1".equals(result)) {
					ll = (LinearLayout) findViewById(R.id.mykefu_checking);
					ll.setVisibility(View.GONE);
					JSONArray subJsonObjs = jsonObj.getJSONArray("content");
					List<Map<String, String>> arrayList = new ArrayList<Map<String, String>>();
					for (int i = 0; i < subJsonObjs.length(); i++) {
						JSONObject subJsonObj = subJsonObjs.optJSONObject(i);
						HashMap<String, String> tempHashMap = new HashMap<String, String>();
						// Codes 1, 2 and 3 become role labels; any other value is shown as
						// received.
						String userType = Utils.getJsonString(subJsonObj.getString("USERTYPE"));
						if ("1".equals(userType)) {
							userType = "营销人员";
						} else if ("2".equals(userType)) {
							userType = "客服人员";
						} else if ("3".equals(userType)) {
							userType = "操作人员";
						}
						tempHashMap.put(mapTitle[0], userType);//USERTYPE
						tempHashMap.put(mapTitle[1], Utils.getJsonString(subJsonObj.getString("NAME")));
						tempHashMap.put(mapTitle[2], Utils.getJsonString(subJsonObj.getString("TELEPHONE")));
						tempHashMap.put(mapTitle[3], Utils.getJsonString(subJsonObj.getString("CELLPHONE")));
						tempHashMap.put(mapTitle[4], Utils.getJsonString(subJsonObj.getString("QQCHAT")));
						arrayList.add(tempHashMap);
					}
					// A new adapter is built from the fresh list on every successful reply.
					LAAdapter = new MyKefuAdapert(R.layout.item_mykefu, viewId, mapTitle, arrayList, MyKefuActivity.this);
					listView = (ListView) findViewById(R.id.mykefu_listView);
					listView.setAdapter(LAAdapter);
				} else {
					System.out.println("没有数据或服务器错误!");
					if ("2".equals(result)) {
						ll = (LinearLayout) findViewById(R.id.mykefu_checking);
						ll.setVisibility(View.VISIBLE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
