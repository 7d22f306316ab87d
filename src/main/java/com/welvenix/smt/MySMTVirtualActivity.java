/*
 * Drives the "my" page shown inside MainActivity's pager. It does not extend Activity:
 * startVirtualActivity must be called first, with the MainActivity and the page view, and every
 * later method reads those stored references. The first call builds a fixed menu list and wires
 * the buttons. Later calls only refresh the user panel. Menu clicks dispatch on the row's title
 * text, and most entries pass through isLogin, which opens the login screen instead when nobody is
 * logged in. Logging out notifies the server, deletes the saved user file, clears the static login
 * flag and restores the logged-out controls.
 */
package com.welvenix.smt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaza.util.AppData;
import com.nortaza.util.FilesHelp;
import com.nortaza.util.GetHttpJson;
import com.nortaza.util.UserInfoHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MySMTVirtualActivity {
	FilesHelp fh = new FilesHelp();
	/**
	 * Set on the first startVirtualActivity call so that initView, with its listener wiring and
	 * list building, runs only once.
	 */
	boolean isStart = false;
	
	Button btn;
	ImageView iv;
	TextView tv;
	View view;
	
	ListView listView;
	MainActivity context;
	List<Map<String, String>> arrayList;
	MySMTAdapter msmtAdapter;
	/**
	 * Paired by index with imgArr, so imgArr must be at least as long or initView throws.
	 * onItemClick matches these exact strings, so a renamed title needs its branch renamed too.
	 */
	String[] titleArr = { "我的合同", "我的信息", "我的客服", "免费热线", "设置", "服务条款", "隐私政策" };
	int[] imgArr = { R.drawable.ico_my_contract, R.drawable.ico_my_infomation, R.drawable.ico_my_customer_service,
			R.drawable.ico_freehotline, R.drawable.ico_settings, R.drawable.ico_my_contract, R.drawable.ico_my_contract };

	/**
	 * One listener serves the login button, the logout button and the back image, told apart by
	 * view id.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mySmt_login:
				Intent intent = new Intent(context, UserLoginActivity.class);
				// Request code 2 marks a login request, the same code isLogin uses, so the
				// activity result can be handled in one place.
				context.startActivityForResult(intent, 2);
				break;
			case R.id.mySMT_userLoginOut:
				AlertDialog.Builder build = new AlertDialog.Builder(context);
				// Logout runs only from the positive button; the negative button has no listener
				// and just dismisses the dialog.
				build.setTitle("提示").setMessage("是否退出?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						userLoginOut();
					}
				});
				build.setNegativeButton("取消", null);
				build.create().show();
				break;
			case R.id.head_back3:
				context.mTabPager.setCurrentItem(0);
				break;
			}
		}

	};

	/**
	 * On repeat calls the context and view arguments are ignored and the ones stored by the first
	 * call are used. Only the logged-in state is reapplied here; logging out updates the controls
	 * itself.
	 */
	public void startVirtualActivity(MainActivity context, View view) {
		if (isStart) {
			if (UserInfoHelp.isLogin)
				setLoginStatus();
		} else {
			isStart = true;
			listView = (ListView) view.findViewById(R.id.mySmy_listView);
			this.context = context;
			this.view = view;
			initView();
		}
	}

	public void initView() {
		// setLoginStatus reads this.view, so startVirtualActivity must have stored the view before
		// this runs.
		if (UserInfoHelp.isLogin)
			setLoginStatus();

		btn = (Button) view.findViewById(R.id.mySmt_login);
		btn.setOnClickListener(listener);
		
		btn = (Button) view.findViewById(R.id.mySMT_userLoginOut);
		btn.setOnClickListener(listener);
		
		iv = (ImageView) view.findViewById(R.id.head_back3);
		iv.setOnClickListener(listener);
		
		// Each row map holds "title" and "img", with img being the drawable resource id written as
		// decimal text.
		arrayList = new ArrayList<Map<String, String>>();
		for (int i = 0; i < titleArr.length; i++) {
			HashMap<String, String> tempHashMap = new HashMap<String, String>();
			tempHashMap.put("title", titleArr[i]);
			tempHashMap.put("img", String.valueOf(imgArr[i]));
			System.out.println(String.valueOf(imgArr[i]));
			arrayList.add(tempHashMap);
		}
		msmtAdapter = new MySMTAdapter(arrayList, context);

		listView.setAdapter(msmtAdapter);
		listView.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * Dispatches on the row's title rather than its position, so reordering titleArr keeps each
	 * item's action.
	 */
	protected AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			String title = arrayList.get(position).get("title");
			if ("平台通知".equals(title)) {
				if (isLogin())
					context.mTabPager.setCurrentItem(2);
			} else if ("我的合同".equals(title)) {
				if (isLogin()) {
					Intent intent = new Intent(context, ContractActivity.class);
					context.startActivityForResult(intent, 1);
				}
			} else if ("我的信息".equals(title)) {
				if (isLogin()) {
					Intent intent = new Intent(context, UserAccountsDetailActivity.class);
					context.startActivityForResult(intent, 1);
				}
			} else if ("我的客服".equals(title)) {
				if (isLogin()) {
					Intent intent = new Intent(context, MyKefuActivity.class);
					context.startActivityForResult(intent, 1);
				}
			} else if ("免费热线".equals(title)) {
				Intent intent = new Intent(context, FreeHotlineActivity.class);
				context.startActivityForResult(intent, 1);
			} else if ("设置".equals(title)) {
				if (isLogin()) {
					Intent intent = new Intent(context, UserSettingsActivity.class);
					context.startActivityForResult(intent, 1);
				}
			} else if ("服务条款".equals(title)) {
				Intent intent = new Intent(context, IndexPageActivity.class);
				// Both legal-text items open IndexPageActivity and differ only in the "type"
				// extra.
				intent.putExtra("type", "fwtk");
				context.startActivityForResult(intent, 1);
			} else if ("隐私政策".equals(title)) {
				Intent intent = new Intent(context, IndexPageActivity.class);
				intent.putExtra("type", "ystk");
				context.startActivityForResult(intent, 1);
			}
		}
	};

	/**
	 * Shows the user panel with name and email on two lines, hides the login button and shows the
	 * logout button. userLoginOut undoes each step.
	 */
	public void setLoginStatus() {
		
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.mySMT_userLL);
		ll.setVisibility(View.VISIBLE);
		
		tv = (TextView) view.findViewById(R.id.mySMT_userInfo);
		tv.setText(UserInfoHelp.name+"\n"+UserInfoHelp.email);

		btn = (Button) view.findViewById(R.id.mySmt_login);
		btn.setVisibility(View.GONE);
		
		btn = (Button) view.findViewById(R.id.mySMT_userLoginOut);
		btn.setVisibility(View.VISIBLE);
	}
	
	private void userLoginOut() {
		// 通知推送服务该用户已退出，应答交给MainActivity.doHttpCallback -> BaiduPushHttpCallback
		new GetHttpJson().httpPostJson(context, "logout", AppData.serverUrl + "push", "user_id=" + UserInfoHelp.id);
		fh.deleteFile("UserInfo.txt", context);
		UserInfoHelp.isLogin = false;
		
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.mySMT_userLL);
		ll.setVisibility(View.GONE);
		
		tv = (TextView) view.findViewById(R.id.mySMT_userInfo);
		tv.setText(UserInfoHelp.name+"\n"+UserInfoHelp.email);
		
		btn = (Button) view.findViewById(R.id.mySmt_login);
		btn.setVisibility(View.VISIBLE);

		btn = (Button) view.findViewById(R.id.mySMT_userLoginOut);
		btn.setVisibility(View.GONE);
		Toast.makeText(context, "您已退出登录", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Ignores isSuccess and only prints on a "success" status. A reply without a status field, or
	 * one that is not JSON, ends in the printed JSONException.
	 */
	public void BaiduPushHttpCallback(String Method,String Json,boolean isSuccess)
	{
		System.out.println(Json);
		try {
			JSONObject jsonObj = new JSONObject(Json);
			String status = jsonObj.getString("status");
			if("success".equals(status)){
				System.out.println("成功退出百度单对单推送");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when logged in. Otherwise it shows a toast, starts the login screen with
	 * request code 2 and returns false, so the caller skips its own action.
	 */
	public  boolean isLogin() {
		boolean flag = false;
		if (!UserInfoHelp.isLogin) {
			Toast.makeText(context, "请先登录!", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(context, UserLoginActivity.class);
			context.startActivityForResult(intent, 2);
		} else {
			flag = true;
		}
		return flag;
	}
}
