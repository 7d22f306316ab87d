/*
 * Second step of a shipment declaration: it shows the bank account details passed in by the
 * Intent, lets the user edit the premium ratio, and offers save, submit and abandon from a
 * top-right drop-down menu. Save and submit read the premium field and ask for confirmation. They
 * then merge the premium into the shared AppData.chuYunOnlineJson and send it through
 * WebServiceHelp, whose reply arrives in doWebServiceCallback. Back, from the header or the key,
 * returns result code 1 with the current premium; abandoning or a successful reply clears the
 * shared JSON and returns result code 10.
 */
package com.welvenix.smt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaza.util.AppData;
import com.nortaza.util.UserInfoHelp;
import com.nortaza.util.Utils;
import com.nortaza.util.WebServiceHelp;
import com.util.view.CustomBaseAdapert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChuYunStep2Activity extends BaseActivity implements
		WebServiceHelp.WebServiceCallback {
	List<Map<String, String>> arrayList;
	CustomBaseAdapert cbAdapter;
	ListView listView;
	/**
	 * Request parameters for the service call, reused on every call, with keys arg0 to arg4
	 * overwritten each time.
	 */
	Map<String, String> map = new HashMap<String, String>();
	// 公共部分
	String tempNamespace = "http://zxb.ws.app.nortaza.com/";
	// 方法名
	String tempMethod = "";
	// 服务调用初始化
	WebServiceHelp wsh = new WebServiceHelp(this, "Zxb?wsdl", tempNamespace);
	/**
	 * An empty id marks a new declaration, which opens the management list after a successful
	 * reply.
	 */
	String id = "";
	String accountName = "";
	String openingBank = "";
	String account = "";
	String swift = "";
	String premium = "";

	/**
	 * Passed with viewId to CustomBaseAdapert, whose rows are built keyed by "title".
	 */
	String[] mapTitle = { "title", };
	int[] viewId = { R.id.item_orderOnline_menu };
	/**
	 * Labels in order save, submit and abandon; onItemClickListener matches these exact strings,
	 * so a change here must be made there too.
	 */
	String[] MoreMenu = { "保存申报", "提交申报", "放弃申报" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chu_yun_step2);
		init();
	}

	/**
	 * 初如化控件(setContentView()之后才能调用)
	 */
	private void init() {
		this.initInsureOnlineHead("", "出运申报");
		// Must run before initControls, which shows the values read here.
		getIntentData();
		initControls();
	}

	/**
	 * 获取 Intent 传递过来的值
	 */
	private void getIntentData() {
		intent = getIntent();
		id = intent.getStringExtra("ID");
		accountName = intent.getStringExtra("accountName");
		openingBank = intent.getStringExtra("openingBank");
		account = intent.getStringExtra("account");
		swift = intent.getStringExtra("swift");
		premium = intent.getStringExtra("premium");
	}

	/**
	 * 初始化控件
	 */
	private void initControls() {
		// head
		iv = (ImageView) this.findViewById(R.id.head_back);
		iv.setOnClickListener(listener); // 可以通过 R.id.id值动态给不同的控件添加不同的监听器

		// content
		tv = (TextView) findViewById(R.id.chuYunStep2_describe);
		tv.setText(Html.fromHtml("及信保服务费<font color='blue'>RMB100.00/单</font>"
				+ getResources().getString(R.string.ChuYunStep2_str2)));

		tv = (TextView) findViewById(R.id.chuYunStep2_AccountName);
		tv.setText(accountName);
		tv = (TextView) findViewById(R.id.chuYunStep2_AccountBank);
		tv.setText(openingBank);
		tv = (TextView) findViewById(R.id.chuYunStep2_AccountNumber);
		tv.setText(account);
		tv = (TextView) findViewById(R.id.chuYunStep2_Swift);
		tv.setText(swift);

		// Prefilled with the premium from the Intent; readPremium reads this same field back.
		et = (EditText) findViewById(R.id.chuYunStep2_premium);
		et.setText(premium);

		iv = (ImageView) findViewById(R.id.head_magnifier);
		iv.setImageResource(R.drawable.ico_right_top_mroe);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(listener);

	}

	/**
	 * 提交数据到服务器
	 */
	private void submitChuyun(boolean isSave) {
		// The callback checks for this same method name, so both must change together.
		tempMethod = "saveAndSubmit_cy";
		// 参数
		map.put("arg0", "YOUR_APP_ID");
		map.put("arg1", "YOUR_APP_KEY");
		map.put("arg2", UserInfoHelp.parentid);
		map.put("arg3", AppData.chuYunOnlineJson);
		// isSave true sends "0" (save) and false sends "1" (submit).
		map.put("arg4", isSave ? "0" : "1");// 0是保存，1是提交
		// The reply is handled in doWebServiceCallback, which this activity implements.
		wsh.RequestWebService(tempMethod, map);
	}

	/**
	 * The premium is read before the dialog so the message shows the typed value: typing 5 shows a
	 * ratio of 5%. Nothing is merged or sent unless the user confirms, and cancel changes no
	 * state.
	 */
	private void checkAndSubmit(final boolean isSave) {
		this.readPremium();
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setTitle("提示").setMessage("当前所选保费比例为" + premium + "%")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Must run before submitChuyun, which sends AppData.chuYunOnlineJson as
						// arg3.
						combinateJson();
						submitChuyun(isSave);
					}
				});
		build.setNegativeButton("取消", null);
		build.create().show();
	}

	// 读取输入的保费比例
	private void readPremium() {
		et = (EditText) findViewById(R.id.chuYunStep2_premium);
		premium = et.getText().toString().trim();
	}

	/**
	 * Parses the shared JSON, sets or replaces its "premium" key and writes it back. If the stored
	 * string does not parse, for example after it was cleared to "", the exception is printed and
	 * the shared value stays unchanged.
	 */
	private void combinateJson() {
		JSONObject tempJsonObj;
		try {
			tempJsonObj = new JSONObject(AppData.chuYunOnlineJson);
			tempJsonObj.put("premium", premium);
			AppData.chuYunOnlineJson = tempJsonObj.toString();
			System.out.println(AppData.chuYunOnlineJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 设置快捷导航
	 */
	private void setDropDownMenu() {
		// Each call toggles the menu between shown and hidden and rebuilds its rows and adapter.
		listView = (ListView) findViewById(R.id.chuYunStep2_list_menu);
		if (listView.getVisibility() == View.VISIBLE) {
			listView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.VISIBLE);
		}
		// listitem 选择
		// 生成动态数组，加入数据
		arrayList = new ArrayList<Map<String, String>>();
		for (int i = 0; i < MoreMenu.length; i++) {
			HashMap<String, String> tempHashMap = new HashMap<String, String>();
			tempHashMap.put("title", MoreMenu[i]);
			arrayList.add(tempHashMap);
		}
		cbAdapter = new CustomBaseAdapert(R.layout.item_order_online_menu,
				viewId, mapTitle, arrayList, this);
		listView.setAdapter(cbAdapter);
		listView.setOnItemClickListener(onItemClickListener);
	}

	/*
	 * 接收返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 10:
			// requestCode - startActivityForResult() 传递过来的值
			// resultCode - 监听下一个activity 的按钮回传过来的resultcode
			if (resultCode == 10) {
				intent = new Intent(this.getApplicationContext(),
						OrderOnlineStep1Activity.class);
				setResult(10, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 接收服务返回的数据
	 */
	@Override
	public void doWebServiceCallback(String Method, String Json,
			boolean isSuccess) {
		// A failed call does nothing here, so the screen stays open.
		if (isSuccess) {
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(Json);
				if ("saveAndSubmit_cy".equals(Method)) {
					String result = Utils.getJsonString(jsonObj, "result");
					String content = Utils.getJsonString(jsonObj, "content");
					Toast.makeText(getApplicationContext(), content,
							Toast.LENGTH_SHORT).show();
					// Only result "1" closes the screen; any other result just shows the server's
					// content text.
					if ("1".equals(result)) {
						// 表示新增，直接弹出新生成的申报界面
						if ("".equals(id)) {
							this.intent = new Intent(this.getApplicationContext(),
									ChuYunManagementActivity.class);
							startActivity(this.intent);
						}
						// Cleared so the next declaration does not start from this one's data.
						AppData.chuYunOnlineJson = "";
						Intent intent = new Intent(this.getApplicationContext(),
								ChuYunStep1Activity.class);
						setResult(10, intent);
						finish();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 点击事件
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.head_back:
				// The edited premium goes back to the caller under "premium" with result code 1.
				readPremium();
				intent = getIntent();
				intent.putExtra("premium", premium);
				setResult(1, intent);
				finish();
				break;
			case R.id.head_magnifier:
				setDropDownMenu();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * item的点击事件
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The menu is visible when an item is clicked, so this toggle hides it before the
			// action runs.
			setDropDownMenu();
			if (MoreMenu[position].equals("保存申报"))
				checkAndSubmit(true);
			else if (MoreMenu[position].equals("提交申报"))
				checkAndSubmit(false);
			else if (MoreMenu[position].equals("放弃申报")) {
				AlertDialog.Builder build = new AlertDialog.Builder(
						ChuYunStep2Activity.this);
				build.setTitle("提示").setMessage("您确定要放弃出运申报吗?")
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Abandoning discards the collected JSON and returns code 10, as a
								// successful submit does.
								AppData.chuYunOnlineJson = "";
								Intent intent = new Intent(getApplicationContext(),
										ChuYunStep1Activity.class);
								setResult(10, intent);
								finish();
							}
						});
				build.setNegativeButton("取消", null);
				build.create().show();
			}

		}
	};

	/**
	 * 重新定义按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 触摸手机返回键时
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Same path as the header back button; a repeat count of 0 limits this to the first
			// event of a held key.
			readPremium();
			intent = getIntent();
			intent.putExtra("premium", premium);
			setResult(1, intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
