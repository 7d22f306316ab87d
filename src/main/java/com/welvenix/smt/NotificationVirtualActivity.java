/*
 * Drives the third ViewPager page of MainActivity: the platform notice list with pull-to-refresh,
 * paging, and an edit mode that marks checked notices read. WebServiceHelp is built on
 * MainActivity, so replies are delivered there; doWebServiceCallback here processes a reply handed
 * to it. reFreshData resets the list and asks for page 1; the first successful reply builds the
 * adapter and arms XListView's load-more, and later replies append pages to the same arrayList.
 */
package com.welvenix.smt;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaza.util.UserInfoHelp;
import com.nortaza.util.Utils;
import com.nortaza.util.WebServiceHelp;
import com.util.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台通知页：不是Activity，驱动MainActivity中ViewPager的第三页。NotificationNActivity是它的独立页面版本。
 */
public class NotificationVirtualActivity implements XListView.IXListViewListener {
	/**
	 * False while a list request is outstanding; set true once a list reply is handled.
	 */
	public boolean isReFreshDone = false;
	/**
	 * Static, so the edit mode is shared across instances and outlives any one of them.
	 */
	public static boolean isEdit = false;
	boolean isStart = false;
	/**
	 * Set by a pull refresh so the reply handler knows to close the header.
	 */
	boolean isRefreshing = false;

	TextView tv;
	XListView listView;
	ImageView iv;
	LinearLayout ll;
	Button btn;
	CheckBox cb;
	MainActivity context;
	View view;

	NotificationAdapter notificationAdapter;

	String tempNamespace = "http://mine.ws.app.nortaza.com/";
	WebServiceHelp wsh;
	/**
	 * Request args reused for every list call; XListView keeps this map and rewrites arg3 for
	 * later pages, and reFreshData puts page 1 back.
	 */
	Map<String, String> map = new HashMap<String, String>();
	/**
	 * Replaced rather than cleared on each reload; the adapter still on screen keeps the old list
	 * until a new adapter is set.
	 */
	List<Map<String, String>> arrayList = new ArrayList<Map<String, String>>();

	String Method = "getPlatfromList";
	String idsStr = "";
	/**
	 * Index 0 is unread, 1 read; stored in row maps as decimal strings under "img".
	 */
	int[] imgArr = { R.drawable.ico_notification_unread, R.drawable.ico_notification_read };

	protected View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.head_back2:
				context.mTabPager.setCurrentItem(0);
				break;
			case R.id.head_btn_edit:
				setEditable();
				break;
			case R.id.notification_read:
				// 编辑模式下每行的勾选框保存在适配器缓存的行里
				idsStr = "";
				for (int i = 0; i < arrayList.size(); i++) {
					// Each index is looked up through the adapter's getView instead of the
					// on-screen row, and the ID of each checked row joins a comma list such as
					// "12,15".
					cb = (CheckBox) notificationAdapter.getView(i, null, listView).findViewById(R.id.item_checkBox_notification);
					if (cb.isChecked()) {
						idsStr += ("".equals(idsStr) ? "" : ",") + arrayList.get(i).get("ID");
					}
				}
				if ("".equals(idsStr)) {
					Toast.makeText(context, "请选择要标记为已读的通知", Toast.LENGTH_SHORT).show();
				} else {
					Map<String, String> readMap = new HashMap<String, String>();
					readMap.put("arg0", "YOUR_APP_ID");
					readMap.put("arg1", "YOUR_APP_SECRET");
					readMap.put("arg2", UserInfoHelp.parentid);
					// arg3 carries the comma-separated IDs; the reply triggers a full reload in
					// doWebServiceCallback.
					readMap.put("arg3", idsStr);
					wsh.RequestWebService("modifyPlatfrom", readMap);
					// Edit mode ends right after sending, before the reply arrives.
					setEditable();
				}
				break;
			}
		}
	};

	/**
	 * 第一次调用绑定页面并加载，之后每次调用重新加载
	 */
	public void startVirtualActivity(MainActivity context, View view) {
		// Later calls just reload; the context and view from the first call are kept.
		if (isStart) {
			reFreshData();
		} else {
			isStart = true;
			this.context = context;
			this.view = view;
			initView();
		}
	}

	public void initView() {
		btn = (Button) view.findViewById(R.id.head_btn_edit);
		btn.setOnClickListener(listener);
		btn = (Button) view.findViewById(R.id.notification_read);
		btn.setOnClickListener(listener);

		listView = (XListView) view.findViewById(R.id.notification_listView);
		ll = (LinearLayout) view.findViewById(R.id.notification_edit_foot);
		iv = (ImageView) view.findViewById(R.id.head_back2);
		iv.setOnClickListener(listener);
		// Replies go to MainActivity, the context given here, so it must implement
		// WebServiceCallback.
		wsh = new WebServiceHelp(context, "Mine?wsdl", tempNamespace);
		reFreshData();
	}

	/**
	 * 切换编辑模式：重建列表行，使勾选框显示或隐藏
	 */
	public void setEditable() {
		isEdit = !isEdit;
		btn = (Button) view.findViewById(R.id.head_btn_edit);
		btn.setText(isEdit ? "完成" : "编辑");
		ll.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		// Before the first reply builds an adapter there is nothing to rebuild; a new adapter over
		// the same arrayList makes every row inflate again.
		if (notificationAdapter != null) {
			notificationAdapter = new NotificationAdapter(arrayList, context);
			listView.setAdapter(notificationAdapter);
		}
	}

	public void reFreshData() {
		isReFreshDone = false;
		// A null adapter marks the next reply as page 1: doWebServiceCallback then builds a new
		// adapter and re-arms load-more with the new total instead of appending.
		notificationAdapter = null;
		arrayList = new ArrayList<Map<String, String>>();
		map.put("arg0", "YOUR_APP_ID");
		map.put("arg1", "YOUR_APP_SECRET");
		map.put("arg2", UserInfoHelp.parentid);
		// Page 1 with page size 15 in arg4, both sent as xsd:int.
		map.put("arg3", "1" + ",int");
		map.put("arg4", String.valueOf(15) + ",int");
		wsh.RequestWebService(Method, map);
	}

	@Override
	public void onRefresh() {
		isRefreshing = true;
		reFreshData();
	}

	public void noData() {
		tv = (TextView) view.findViewById(R.id.noData);
		tv.setVisibility(View.VISIBLE);
		// The refresh listener is set even with no data so pulling still works; the adapter is
		// removed.
		listView.setXListViewListener(this);
		listView.setAdapter(null);
	}

	public void doWebServiceCallback(String Method, String Json, boolean isSuccess) {
		// 标记已读完成后重新加载列表
		if ("modifyPlatfrom".equals(Method)) {
			reFreshData();
			return;
		}
		// Any other method is treated as a list reply.
		isReFreshDone = true;
		if (isRefreshing) {
			isRefreshing = false;
			listView.finishRefresh();
		}
		// A failed call only releases the load-more lock; the list keeps what it has.
		if (!isSuccess)
			listView.finishLoadMore();
		else {
			try {
				JSONObject subJsonObj;
				JSONObject jsonObj = new JSONObject(Json);
				String result = jsonObj.getString("result");

				// A result of "1" means content holds a JSON string with total and dataList.
				if ("1".equals(result)) {
					tv = (TextView) view.findViewById(R.id.noData);
					tv.setVisibility(View.GONE);

					JSONObject contentJsonObj = new JSONObject(jsonObj.getString("content"));
					int total = contentJsonObj.getInt("total");
					JSONArray subJsonObjs = contentJsonObj.getJSONArray("dataList");

					// An empty first page shows the no-data text; an empty later page appends
					// nothing.
					if (subJsonObjs.length() == 0 && notificationAdapter == null)
						noData();

					for (int i = 0; i < subJsonObjs.length(); i++) {
						subJsonObj = subJsonObjs.optJSONObject(i);
						HashMap<String, String> tempHashMap = new HashMap<String, String>();
						// getString throws if a key is missing, sending the rest of the page to
						// the catch below; a JSON null comes back as "null" and getJsonString
						// turns it into "".
						tempHashMap.put("ID", Utils.getJsonString(subJsonObj.getString("ID")));
						tempHashMap.put("title", Utils.getJsonString(subJsonObj.getString("NOTICETITLE")));
						tempHashMap.put("date", Utils.getJsonString(subJsonObj.getString("SENDDATE")));
						// READSTATE为"1"时显示已读图标，其它为未读
						if ("1".equals(Utils.getJsonString(subJsonObj.getString("READSTATE")))) {
							tempHashMap.put("img", String.valueOf(imgArr[1]));
						} else {
							tempHashMap.put("img", String.valueOf(imgArr[0]));
						}
						arrayList.add(tempHashMap);
					}

					// First page: bind a new adapter and arm paging with this total, after which
					// XListView requests page 2 onward itself.
					if (notificationAdapter == null) {
						notificationAdapter = new NotificationAdapter(arrayList, context);
						// arg3 is the page argument, so XListView writes "2,int" there in this
						// same map.
						listView.setLoadMore(context, true, Method, map, "arg3", total, wsh);
						listView.setXListViewListener(this);
						listView.setOnItemClickListener(onItemClickListener);
						listView.setAdapter(notificationAdapter);
					} else {
						// A later page: its rows were appended to the adapter's list above, so a
						// notify shows them.
						listView.finishLoadMore();
						notificationAdapter.notifyDataSetChanged();
					}
				} else {
					System.out.println("没有数据或服务器错误!");
					listView.finishLoadMore();
					// Only the list method shows the no-data text; the Method parameter here
					// shadows the field.
					if ("getPlatfromList".equals(Method))
						noData();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				listView.finishLoadMore();
			}
		}
	}

	/**
	 * 行位置比数据多1（第0行是下拉头）。编辑模式下点击勾选该行，否则打开通知详情
	 */
	protected AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			if (isEdit) {
				cb = (CheckBox) v.findViewById(R.id.item_checkBox_notification);
				cb.setChecked(!cb.isChecked());
			} else {
				try {
					// Subtracting 1 skips the pull header, so position 1 is arrayList[0]. If a
					// reload has just replaced arrayList, the index can miss and the toast is
					// shown instead.
					String ID = arrayList.get(position - 1).get("ID");
					Intent intent = new Intent(context, NotificationDetailActivity.class);
					intent.putExtra("ID", ID);
					context.startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(context, "当前数据正在刷新，请稍候", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
}
