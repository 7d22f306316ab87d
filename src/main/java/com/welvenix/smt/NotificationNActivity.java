/*
 * Lists the user's platform notifications in an XListView with pull-to-refresh and load-more. On
 * create it restores login data from UserInfo.txt if the static username is empty, then requests
 * the first page of 15. Every reply goes to doWebServiceCallback, which appends rows to arrayList.
 * The first reply of a load builds the adapter and hands XListView the method, request map, the
 * "arg3" key, the total and the helper, so later pages are requested from there and return to the
 * same callback. Pull-to-refresh discards the list and adapter and asks for page 1 again.
 */
package com.welvenix.smt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaza.util.FilesHelp;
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

public class NotificationNActivity extends Activity implements WebServiceHelp.WebServiceCallback,
		XListView.IXListViewListener {
	TextView tv;
	XListView listView;
	ImageView iv;
	LinearLayout ll;
	Button btn;
	CheckBox cb;

	NotificationNAdapter notificationAdapter;

	String tempNamespace = "http://mine.ws.app.nortaza.com/";
	WebServiceHelp wsh;
	Map<String, String> map = new HashMap<String, String>();
	List<Map<String, String>> arrayList = new ArrayList<Map<String, String>>();

	String Method = "getPlatfromList";
	
	boolean isRefreshing = false;
	boolean isReFreshDone = false;
	String idsStr = "";
	boolean[] isCheck;
	FilesHelp fh = new FilesHelp();
	/**
	 * Index 0 is the unread icon and index 1 the read icon; the choice is made from READSTATE.
	 */
	int[] imgArr = { R.drawable.ico_notification_unread, R.drawable.ico_notification_read };

	protected View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.head_back2:
				NotificationNActivity.this.finish();
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		initView();
	}

	public void initView() {
		// Only an empty-string username triggers the restore; a null one does not, since
		// "".equals(null) is false.
		if ("".equals(UserInfoHelp.username) && fh.fileIsExists("UserInfo.txt", NotificationNActivity.this))
			parseJsonAndSetLoginStatus();
		
		btn = (Button) findViewById(R.id.head_btn_edit);
		btn.setVisibility(View.INVISIBLE);

		listView = (XListView) findViewById(R.id.notification_listView);
		ll = (LinearLayout) findViewById(R.id.notification_edit_foot);
		iv = (ImageView) findViewById(R.id.head_back2);
		iv.setOnClickListener(listener);
		wsh = new WebServiceHelp(this, "Mine?wsdl", tempNamespace);
		reFreshData();
	}

	/**
	 * Fields are copied from the first element of "content" in order. A missing key throws
	 * partway, leaving the earlier fields set and isLogin unchanged.
	 */
	private void parseJsonAndSetLoginStatus() {
		String userInfoJson = fh.getTxtFileInfo("UserInfo.txt", NotificationNActivity.this);
		System.out.println(userInfoJson);
		try {
			JSONObject subJsonObj = new JSONObject(userInfoJson).getJSONArray("content").getJSONObject(0);

			UserInfoHelp.created = subJsonObj.getString("created");
			UserInfoHelp.email = subJsonObj.getString("email");
			UserInfoHelp.id = subJsonObj.getString("id");
			UserInfoHelp.name = subJsonObj.getString("name");
			UserInfoHelp.parentid = subJsonObj.getString("parentid");
			UserInfoHelp.password = subJsonObj.getString("password");
			UserInfoHelp.pdbak = subJsonObj.getString("pdbak");
			UserInfoHelp.pverify = subJsonObj.getString("pverify");
			UserInfoHelp.sex = subJsonObj.getString("sex");
			UserInfoHelp.mobile = subJsonObj.getString("mobile");
			UserInfoHelp.username = subJsonObj.getString("username");
			UserInfoHelp.userpwd = subJsonObj.getString("userpwd");
			UserInfoHelp.userstatus = subJsonObj.getString("userstatus");
			UserInfoHelp.isLogin = true;

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Setting notificationAdapter to null marks the next reply as the first of a new load. The
	 * ",int" suffixes are passed to WebServiceHelp as-is.
	 */
	public void reFreshData() {
		isReFreshDone = false;
		notificationAdapter = null;
		arrayList = new ArrayList<Map<String, String>>();
		map.put("arg0", "YOUR_APP_ID");
		map.put("arg1", "YOUR_APP_SECRET");
		map.put("arg2", UserInfoHelp.parentid);
		map.put("arg3", "1" + ",int");
		map.put("arg4", String.valueOf(15) + ",int");
		wsh.RequestWebService(Method, map);
	}

	@Override
	public void onRefresh() {
		isRefreshing = true;
		refresh();
	}

	/**
	 * Only arg3 is reset, so this relies on reFreshData having filled arg0 to arg4 earlier;
	 * parentid is not re-read.
	 */
	public void refresh() {
		notificationAdapter = null;
		arrayList = new ArrayList<Map<String, String>>();
		map.put("arg3", "1" + ",int");
		wsh.RequestWebService(Method, map);
	}

	/**
	 * The refresh listener stays set, so the user can still pull to refresh from the empty state.
	 */
	public void noData() {
		tv = (TextView) findViewById(R.id.noData);
		tv.setVisibility(View.VISIBLE);
		listView.setXListViewListener(this);
		listView.setAdapter(null);
		
	}

	@Override
	public void doWebServiceCallback(String Method, String Json, boolean isSuccess) {
		isReFreshDone = true;
		// The refresh indicator is closed before parsing, so a failed request or a JSONException
		// below cannot leave it open.
		if (isRefreshing) {
			isRefreshing = false;
			listView.finishRefresh();
		}
		// On a failed request only the load-more footer is closed; rows already shown stay.
		if (!isSuccess)
			listView.finishLoadMore();
		else {

			try {
				JSONObject subJsonObj;
				JSONObject jsonObj = new JSONObject(Json);
				String result = jsonObj.getString("result");

				if ("1".equals(result)) {
					tv = (TextView) findViewById(R.id.noData);
					tv.setVisibility(View.GONE);

					String content = jsonObj.getString("content");
					JSONObject contentJsonObj = new JSONObject(content);
					int total = contentJsonObj.getInt("total");
					JSONArray subJsonObjs = contentJsonObj.getJSONArray("dataList");

					// An empty dataList with no adapter means the first page itself is empty. An
					// empty later page appends nothing and only closes the load-more footer below.
					if (subJsonObjs.length() == 0 && notificationAdapter == null)
						noData();

					for (int i = 0; i < subJsonObjs.length(); i++) {
						subJsonObj = subJsonObjs.optJSONObject(i);
						HashMap<String, String> tempHashMap = new HashMap<String, String>();
						tempHashMap.put("ID", Utils.getJsonString(subJsonObj.getString("ID")));
						tempHashMap.put("title", Utils.getJsonString(subJsonObj.getString("NOTICETITLE")));
						tempHashMap.put("date", Utils.getJsonString(subJsonObj.getString("SENDDATE")));
						// Example: READSTATE "1" stores imgArr[1], the read icon; any other value
						// stores imgArr[0].
						if ("1".equals(Utils.getJsonString(subJsonObj.getString("READSTATE")))) {
							tempHashMap.put("img", String.valueOf(imgArr[1]));
						} else {
							tempHashMap.put("img", String.valueOf(imgArr[0]));
						}

						arrayList.add(tempHashMap);

					}

					// A null adapter means this is the first reply since reFreshData or refresh.
					// Otherwise the rows were appended to the list the adapter already holds.
					if (notificationAdapter == null) {
						notificationAdapter = new NotificationNAdapter(arrayList, NotificationNActivity.this);
						// XListView receives the shared map and the "arg3" key along with total,
						// so it can issue further requests through wsh, whose replies return here
						// and take the else branch.
						listView.setLoadMore(NotificationNActivity.this, true, Method, map, "arg3", total, wsh);
						listView.setXListViewListener(this);
						listView.setOnItemClickListener(onItemClickListener);
						listView.setAdapter(notificationAdapter);
					} else {
						listView.finishLoadMore();
						notificationAdapter.notifyDataSetChanged();
					}

				} else {
					System.out.println("没有数据或服务器错误!");
					listView.finishLoadMore();
					// Method here is the callback parameter, which shadows the field; noData is
					// shown only for the list request.
					if("getPlatfromList".equals(Method))
						noData();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				listView.finishLoadMore();
			}
		}

	}

	protected AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

			try {
				// List positions are one ahead of arrayList indices. During a refresh arrayList is
				// replaced, so a stale position can be out of range; the catch turns that into a
				// wait toast.
				String ID = arrayList.get(position - 1).get("ID");
				Intent intent = new Intent(NotificationNActivity.this, NotificationDetailActivity.class);
				intent.putExtra("ID", ID);
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(NotificationNActivity.this, "当前数据正在刷新，请稍候", Toast.LENGTH_SHORT).show();
			}
		}
	};

}
