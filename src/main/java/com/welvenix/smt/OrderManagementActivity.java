/*
 * Lists the user's orders from the Order web service and lets the user search, page, refresh, open
 * an order, and edit or delete it only when its status allows. Requests go out through wsh, and
 * every reply comes back to doWebServiceCallback. That method appends rows to arrayList and builds
 * OrderManagementAdapter on the first page after each reset. arrayList and OMAdapter are reset
 * together by onRefresh and by a new search, because the adapter keeps the list it was built with.
 * A long press stores the row position that the option menu later acts on.
 */
package com.welvenix.smt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaza.util.UserInfoHelp;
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

public class OrderManagementActivity extends Activity implements WebServiceHelp.WebServiceCallback,XListView.IXListViewListener{

	public static OrderManagementActivity instance = null;
	OrderManagementAdapter OMAdapter;
	CustomBaseAdapert cbAdapter;

	XListView listView;
	ImageView iv;
	TextView tv;
	Intent backIntent;
	AlertDialog dlg;

	/**
	 * arrayList holds the rows shown in the order list; optionArrayList holds the option menu rows
	 * and is rebuilt each time the menu opens.
	 */
	List<Map<String, String>> arrayList = new ArrayList<Map<String, String>>(),optionArrayList;
	/**
	 * map carries the plain list request, mapMore the search request and mapDelete the delete
	 * request; map and mapMore are also handed to the list for loading further pages.
	 */
	Map<String, String> mapMore = new HashMap<String,String>(),map = new HashMap<String,String>(),mapDelete = new HashMap<String,String>();
	String tempNamespace = "http://order.ws.app.nortaza.com/";
	WebServiceHelp wsh = new WebServiceHelp(this,"Order?wsdl",tempNamespace);
	String Method = "getOrderList";
	String deleteOrderMethod = "deleteOrderInfo";
	/**
	 * Set by onRefresh and cleared by the next callback, so finishRefresh runs once per refresh.
	 */
	boolean isRefreshing = false ;
	//////////////pop///////////
	int longClickPosition = 0;
	ListView optionListView;
	String[] optionMapTitle = {"title"};
	int[] optionViewId = {R.id.item_left_text};
	String[] optionMenu = {
			"修改",
			"删除",
			"取消"
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_management);
		initView();
	}

	public void initView() {
		tv = (TextView) findViewById(R.id.head_title);
		tv.setText("订单管理");
		
		listView = (XListView) findViewById(R.id.order_management_listView);
		
		iv = (ImageView) findViewById(R.id.head_magnifier);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(listener);
		iv = (ImageView) findViewById(R.id.head_back);
		iv.setOnClickListener(listener);
		instance = this;
		backIntent = new Intent();
		iv = (ImageView) findViewById(R.id.foot_img_businesscenter);
		iv.setImageResource(R.drawable.ico_businesscenter_selected);
		iv = (ImageView) findViewById(R.id.foot_img_home);
		iv.setOnClickListener(listener);
		iv = (ImageView) findViewById(R.id.foot_img_notification);
		iv.setOnClickListener(listener);
		iv = (ImageView) findViewById(R.id.foot_img_mysmt);
		iv.setOnClickListener(listener);
		
		map.put("arg0","YOUR_APP_ID");
		map.put("arg1", "YOUR_API_KEY");
		map.put("arg2", UserInfoHelp.parentid);
		// arg3 starts at "1,int"; onRefresh restores that value, and setLoadMore is given this key
		// name.
		map.put("arg3", "1,int");
		map.put("arg4", String.valueOf(15)+",int");
		wsh.RequestWebService(Method,map);
	}

	/**
	 * 删除订单信息
	 */
	private void deleteOrderInfo(String orderId) {
		mapDelete.put("arg0","YOUR_APP_ID");
		mapDelete.put("arg1", "YOUR_API_KEY");
		mapDelete.put("arg2",orderId);
		System.out.println(map);
		wsh.RequestWebService(deleteOrderMethod,mapDelete);
	}

	private void showOptionMenu(){
		View alertView = LayoutInflater.from(this).inflate(R.layout.alert_list_view, null);
		dlg = new AlertDialog.Builder(this).setView(alertView).show();
		Window window = dlg.getWindow();
		// The window's content is replaced after show, so the list view is looked up through dlg
		// to get the one inside the dialog now on screen.
		window.setContentView(R.layout.alert_list_view);
		
		optionArrayList = new ArrayList<Map<String, String>>();
		for(int i=0; i<this.optionMenu.length; i++){
			HashMap<String, String> tempHashMap = new HashMap<String, String>();
			// Each option row uses the single key "title", which the adapter writes into
			// item_left_text.
			tempHashMap.put(this.optionMapTitle[0], this.optionMenu[i]);
			optionArrayList.add(tempHashMap);
		}
		cbAdapter = new CustomBaseAdapert(R.layout.item_left_text, this.optionViewId, this.optionMapTitle, optionArrayList, this);
		optionListView = (ListView) dlg.findViewById(R.id.alertListView_listView);
		optionListView.setAdapter(cbAdapter);
		
		// This is the same listener as the order list's; onItemClick tells the two apart by
		// comparing parent with optionListView.
		optionListView.setOnItemClickListener(onItemClickListener);
	}
	
	private View.OnClickListener listener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.head_back:
				finish();
				break;
			case R.id.foot_img_home:
				// The id "0", "2" or "3" in backIntent goes back to the starting screen with
				// RESULT_OK; OrderDetailManagementActivity sends the same ids through instance.
				setResult(RESULT_OK,backIntent);
				backIntent.putExtra("id", "0");
				finish();
				break;
			case R.id.foot_img_notification:
				setResult(RESULT_OK,backIntent);
				backIntent.putExtra("id", "2");
				finish();
				break;
			case R.id.foot_img_mysmt:
				setResult(RESULT_OK,backIntent);
				backIntent.putExtra("id", "3");
				finish();
				break;
			case R.id.head_magnifier:
				Intent intent = new Intent(OrderManagementActivity.this,SelectCenterActivity.class);
				intent.putExtra("type", "订单管理");
				// Request code 1 brings back startTime, endTime and key for a search.
				startActivityForResult(intent, 1);
				break;
			}
				
		}};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// data is null when the search screen closes without setting a result, and then the
			// current list stays as it is.
			if(data != null ){
				String startTime = data.getStringExtra("startTime");
				String endTime = data.getStringExtra("endTime");
				System.out.println("开始"+startTime+"结束"+endTime);
				String key = data.getStringExtra("key");
				mapMore.put("arg0","YOUR_APP_ID");
				mapMore.put("arg1", "YOUR_API_KEY");
				mapMore.put("arg2", UserInfoHelp.parentid);
				mapMore.put("arg3", startTime);
				mapMore.put("arg4", endTime);
				mapMore.put("arg5", key);
				mapMore.put("arg6", "1,int");
				mapMore.put("arg7", String.valueOf(15)+",int");
				wsh.RequestWebService("getOrderSearchList",mapMore);

				// A new list and a null adapter make the search reply build a fresh adapter
				// instead of appending to the old rows.
				arrayList = new ArrayList<Map<String, String>>();
				OMAdapter = null;
			}
			break;

		case 10:
			// Result 10 comes from OrderDetailManagementActivity after a completed copy, and it
			// closes this list as well.
			if (resultCode == 10) {
				finish();
			}
			break;

		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(parent==optionListView){//操作菜单
				dlg.dismiss();
				
				// The row comes from longClickPosition; position here indexes optionMenu, where 0
				// edits, 1 asks to confirm the delete, and 2 (cancel) only dismisses the dialog.
				final Map<String, String> row = arrayList.get(longClickPosition-1);
				if(position == 0){
					 Intent intent = new Intent(OrderManagementActivity.this,OrderOnlineStep1Activity.class);
					 intent.putExtra("ID", row.get("ID"));
					 startActivity(intent);
				}else if(position == 1){
					 android.app.AlertDialog.Builder build = new android.app.AlertDialog.Builder(OrderManagementActivity.this);
					 build.setTitle("提示").setMessage("您确定要删除该订单吗?").setPositiveButton("删除", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// row was captured when the menu item was tapped, so the delete
							// targets that order even if arrayList has been replaced before the
							// confirm.
							deleteOrderInfo(row.get("ID"));
						}
					});
					 build.setNegativeButton("取消",null);
					 build.create().show();	
				}
			}else {
				// A tap at position 3 reads arrayList.get(2); the row's display fields are passed
				// on so the detail screen shows them without another request.
				Map<String, String> row = arrayList.get(position - 1);
				Intent intent = new Intent(OrderManagementActivity.this,OrderDetailManagementActivity.class);
				System.out.println(row.get("ID"));
				intent.putExtra("ID", row.get("ID"));
				intent.putExtra("INV_NO", row.get("title"));
				intent.putExtra("SUBMITDATE", row.get("date"));
				intent.putExtra("TOL_AMOUNT", row.get("money"));
				intent.putExtra("BILL_STATE", row.get("status"));
				// Request 10 lets a copy finished in the detail screen close this list too.
				startActivityForResult(intent, 10);
			}
		}};

	private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			longClickPosition = position;
			Map<String, String> map = arrayList.get(position-1);
			tv = (TextView) view.findViewById(R.id.item_orderManagement_status);
			String statusText = tv.getText().toString().trim();
			// Edit and delete are offered only when the displayed status contains one of these
			// states; the text comes from the row view, where the adapter adds a label prefix, so
			// contains is used instead of equals.
			if(statusText.contains("未提交")||statusText.contains("已撤回")||statusText.contains("被撤回")){
				showOptionMenu();
			}else{
				Toast.makeText(getApplicationContext(), "此单据不能修改/删除！", Toast.LENGTH_SHORT).show();
			}
			// Returning true consumes the long press, so no item click follows it.
			return true;
		}
	};

	@Override
	public void doWebServiceCallback(String Method, String json, boolean isSuccess) {
		// The refresh flag is cleared before parsing, so the refresh indicator stops even for a
		// failed request or a no-data result.
		if (isRefreshing) {
			isRefreshing = false;
			listView.finishRefresh();
		}
		// On failure only the load-more indicator is stopped; the rows and adapter stay as they
		// were.
		if(!isSuccess){
			listView.finishLoadMore();
			return;
		}
		try {
			JSONObject jsonObj = new JSONObject(json);
			if ("getOrderList".equals(Method) || "getOrderSearchList".equals(Method)) {
				String result = jsonObj.getString("result");
				String content = jsonObj.getString("content");
				// A result other than "1" shows the noData label. The list listener is still set,
				// so onRefresh can be triggered. The list is emptied only when no adapter exists
				// yet, so a failed later page keeps the earlier rows.
				if (!"1".equals(result)) {
					System.out.println("没有数据或服务器错误!");
					listView.finishLoadMore();
					tv = (TextView) findViewById(R.id.noData);
					tv.setVisibility(View.VISIBLE);
					listView.setXListViewListener(this);
					if (OMAdapter == null) {
						listView.setAdapter(null);
					}
					return;
				}
				tv = (TextView) findViewById(R.id.noData);
				tv.setVisibility(View.GONE);

				JSONObject contentJsonObj = new JSONObject(content);
				int total = contentJsonObj.getInt("total");
				JSONArray subJsonObjs = contentJsonObj.getJSONArray("dataList");

				// Each entry becomes one row map; money joins the formatted TOL_AMOUNT, two spaces
				// and CRC_TYPE.
				for (int i = 0; i < subJsonObjs.length(); i++) {
					JSONObject subJsonObj = subJsonObjs.optJSONObject(i);
					Map<String, String> tempHashMap = new HashMap<String, String>();
					tempHashMap.put("title",
							Utils.getJsonString(subJsonObj, "INV_NO"));
					tempHashMap.put("date",
							Utils.getJsonString(subJsonObj, "SUBMITDATE"));
					tempHashMap.put("money",
							Utils.addComma(Utils.getJsonString(subJsonObj, "TOL_AMOUNT"))
									+ "  "
									+ Utils.getJsonString(subJsonObj, "CRC_TYPE"));
					tempHashMap.put("status",
							Utils.getJsonString(subJsonObj, "BILL_STATE"));
					tempHashMap.put("ID", Utils.getJsonString(subJsonObj, "ID"));
					arrayList.add(tempHashMap);
				}
				// A null adapter marks the first page after onCreate, onRefresh or a search. The
				// adapter, listeners, load-more setup and balance labels are set up here only
				// then; later pages just append rows and notify the adapter.
				if (OMAdapter == null) {
					OMAdapter = new OrderManagementAdapter(arrayList,OrderManagementActivity.this);
					listView.setXListViewListener(this);
					listView.setOnItemClickListener(onItemClickListener);
					listView.setOnItemLongClickListener(onItemLongClickListener);
					listView.setAdapter(OMAdapter);
					// The search map holds the same "1,int" start value under arg6 that the plain
					// map holds under arg3, so each map goes with its key name, along with total
					// from the reply.
					if ("getOrderSearchList".equals(Method)) {
						listView.setLoadMore(OrderManagementActivity.this,true, Method, mapMore, "arg6", total, wsh);
					}else {
						listView.setLoadMore(OrderManagementActivity.this,true, Method, map, "arg3", total, wsh);
					}

					tv = (TextView) findViewById(R.id.order_management_lrye);
					tv.setText(Utils.getJsonString("利润余额:"
							+ contentJsonObj.getString("lrye"))
							+ "CNY");
					tv = (TextView) findViewById(R.id.order_management_hkye);
					tv.setText(Utils.getJsonString("货款余额:"
							+ contentJsonObj.getString("hkye"))
							+ "CNY");
					JSONArray wywbJsonObjs = contentJsonObj.getJSONArray("wywb");
					tv = (TextView) findViewById(R.id.order_management_wywb);
					String wywb = "";
					// The first currency starts the text with its label, and later ones are joined
					// with " / ", giving 未用外币:<amount1><cur1> / <amount2><cur2>; with no entries
					// the label is set to an empty string.
					for (int i = 0; i < wywbJsonObjs.length(); i++) {
						JSONObject subJsonObj = wywbJsonObjs.optJSONObject(i);
						String CURRENCY = Utils.getJsonString(subJsonObj
								.getString("CURRENCY"));
						if (i == 0) {
							wywb = "未用外币:"
									+ Utils.addComma(subJsonObj.getString("WYWB"))
									+ CURRENCY;
						} else {
							wywb += " / "
									+ Utils.addComma(subJsonObj.getString("WYWB"))
									+ CURRENCY;
						}
					}
					tv.setText(wywb);
				} else {
					listView.finishLoadMore();
					OMAdapter.notifyDataSetChanged();
				}
			}

			// The delete reply's content is shown as a toast, and the list reloads through
			// onRefresh whatever result says.
			if (deleteOrderMethod.equals(Method)) {
				String result = Utils.getJsonString(jsonObj, "result");
				String content = Utils.getJsonString(jsonObj, "content");
				Toast.makeText(getApplicationContext(), content,Toast.LENGTH_SHORT).show();
				onRefresh();
				if ("1".equals(result)) {// 操作成功
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onRefresh() {
		// The row list and the adapter are reset together, so the reply builds a new adapter over
		// the new list. Because map and Method are reused, a refresh always repeats the plain list
		// request from arg3 "1,int", even after a search.
		isRefreshing = true;
		OMAdapter = null;
		arrayList = new ArrayList<Map<String, String>>();
		map.put("arg3", "1,int");
		wsh.RequestWebService(Method, map);
	}

}
