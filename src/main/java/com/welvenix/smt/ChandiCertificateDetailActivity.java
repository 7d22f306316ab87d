/*
 * Shows a form for adding or editing one certificate of origin and sends it to the Certificate
 * SOAP service. When the intent carries an ID, the activity asks getCerDetail for the stored
 * record; the reply fills the fields and sets which rows are visible. Otherwise the form starts
 * empty. Choosing a type in the popup list updates certype and the row layout, and the save button
 * validates the inputs, packs them into ChandiJson and sends it through saveCer. Both replies come
 * back through doWebServiceCallback, which branches on the method name; fields such as certype and
 * factoryName are the shared state read by validation, JSON building and display.
 */
package com.welvenix.smt;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ChandiCertificateDetailActivity extends BaseActivity implements
		WebServiceHelp.WebServiceCallback {

	/**
	 * Rows for the type popup, one map per option with the single key "title"; rebuilt each time
	 * the popup opens.
	 */
	List<Map<String, String>> arrayList;
	CustomBaseAdapert cbAdapter;
	AlertDialog dlg;
	ListView listView;
	/**
	 * Parameters for saveCer; the same keys are overwritten on every save, so repeated saves reuse
	 * one map.
	 */
	Map<String, String> map = new HashMap<String, String>(); // 保存
	Map<String, String> detailMap = new HashMap<String, String>(); // 详细信息
	String tempNamespace = "http://certificate.ws.app.nortaza.com/";
	String tempMethod = "";
	/**
	 * Two helpers on the same endpoint, one for saving and one for loading; each passes this
	 * activity as its callback target.
	 */
	WebServiceHelp wsh = new WebServiceHelp(
			ChandiCertificateDetailActivity.this, "Certificate?wsdl",
			tempNamespace);
	WebServiceHelp detailWsh = new WebServiceHelp(
			ChandiCertificateDetailActivity.this, "Certificate?wsdl",
			tempNamespace);

	/**
	 * All form values start as empty strings so the "".equals checks and JSON building never see
	 * null.
	 */
	String id = "", orderid = "";
	String certype = "", factoryName = "", factoryCode = "";
	String factoryContact = "", factoryTel = "", vesselvoyage = "";
	String factoryAddr = "";

	String ChandiJson = "";
	String pageTitle = "添加产地证";
	/**
	 * Records which list the popup is showing; only 0 (certificate type) is set anywhere.
	 */
	int clickType = 0; // 0: 产地证类型
	/**
	 * Parallel arrays given to the adapter: the map key "title" goes with the item_text view,
	 * which onItemClick reads back.
	 */
	String[] optionMapTitle = { "title" };
	int[] optionViewId = { R.id.item_text };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chandi_certificate);
		init();
	}

	public void init() {
		getIntentData();
		// An empty id means a new certificate; any other id switches the title to edit mode and
		// loads the record before the controls are set up, so pageTitle is already changed when
		// initControls shows it.
		if (!"".equals(id)) {
			pageTitle = "修改产地证";
			// 有ID时加载已有产地证信息
			getChanDiDetailInfo();
		}
		initControls();
	}

	private void getIntentData() {
		intent = getIntent();
		// Keys are "ID" and "orderId"; missing extras come back as null and are turned into ""
		// below.
		id = intent.getStringExtra("ID");
		orderid = intent.getStringExtra("orderId");
		if (id == null)
			id = "";
		if (orderid == null)
			orderid = "";
	}

	private void initControls() {
		tv = (TextView) findViewById(R.id.head_title_edit);
		tv.setText(pageTitle);
		iv = (ImageView) findViewById(R.id.head_back2); // 返回按钮
		iv.setOnClickListener(listener);
		btn = (Button) findViewById(R.id.head_btn_edit); // 保存按钮
		btn.setText("保存");
		btn.setOnClickListener(listener);
		// 产地证类型
		btn = (Button) findViewById(R.id.chanDi_btn_cerType);
		btn.setOnClickListener(listener);
	}

	/**
	 * 点击事件
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.head_back2:
				finish();
				break;
			case R.id.head_btn_edit: { // 保存
				// checkIsEmpty also copies the text boxes into the fields, so it must run before
				// combinateJson or stale values would be sent.
				if (checkIsEmpty()) {
					combinateJson();
					saveChandiCertificate();
				}
			}
				break;
			case R.id.chanDi_btn_cerType: {
				alertListView(v.getId());
			}
				break;

			}

		}
	};

	/**
	 * 判断某些元素是否需要显示
	 */
	private void judgeCertype() {
		// 类型含FROM或为亚太时，隐藏船名航次和生产商地址
		if (certype.contains("FROM") || "亚太".equals(certype)) {
			// For these types the phone row becomes the last visible row, so it gets the rounded
			// bottom background while vessel and address rows are hidden.
			ll = (LinearLayout) findViewById(R.id.chanDi_ll_factoryTel);
			ll.setBackgroundResource(R.drawable.bg_fillet_bottom);
			ll = (LinearLayout) findViewById(R.id.chanDi_ll_vesselVoyage);
			ll.setVisibility(View.GONE);
			ll = (LinearLayout) findViewById(R.id.chanDi_ll_factoryAddr);
			ll.setVisibility(View.GONE);
		} else if ("东盟".equals(certype)) { // 东盟
			// For 东盟 the vessel row is the last visible one and takes the rounded bottom; the
			// phone row's background is cleared.
			ll = (LinearLayout) findViewById(R.id.chanDi_ll_factoryTel);
			ll.setBackgroundResource(0);
			ll = (LinearLayout) findViewById(R.id.chanDi_ll_vesselVoyage);
			ll.setBackgroundResource(R.drawable.bg_fillet_bottom);
			ll = (LinearLayout) findViewById(R.id.chanDi_ll_vesselVoyage);
			ll.setVisibility(View.VISIBLE);
			// 隐藏生产商地址
			ll = (LinearLayout) findViewById(R.id.chanDi_ll_factoryAddr);
			ll.setVisibility(View.GONE);
		} else {
			// 显示生产商地址
			ll = (LinearLayout) findViewById(R.id.chanDi_ll_factoryTel);
			// All rows are shown here, so the rounded background is removed from both phone and
			// vessel rows.
			ll.setBackgroundResource(0);
			ll = (LinearLayout) findViewById(R.id.chanDi_ll_vesselVoyage);
			ll.setBackgroundResource(0);
			ll.setVisibility(View.VISIBLE);
			ll = (LinearLayout) findViewById(R.id.chanDi_ll_factoryAddr);
			ll.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 保存时，检查必填项
	 * 
	 * @return
	 */
	private boolean checkIsEmpty() {
		boolean isEnable = true;
		et = (EditText) findViewById(R.id.chanDi_factoryName);
		factoryName = et.getText().toString().trim();
		et = (EditText) findViewById(R.id.chanDi_factoryCode);
		factoryCode = et.getText().toString().trim();
		et = (EditText) findViewById(R.id.chanDi_factoryContact);
		factoryContact = et.getText().toString().trim();
		et = (EditText) findViewById(R.id.chanDi_factoryTel);
		factoryTel = et.getText().toString().trim();

		// Checks stop at the first empty field, so only one toast shows per attempt; e.g. empty
		// name and code only reports the name.
		if ("".equals(certype)) {
			Toast.makeText(getApplicationContext(), "请选择产地证类型!",
					Toast.LENGTH_SHORT).show();
			isEnable = false;
		} else if ("".equals(factoryName)) {
			Toast.makeText(getApplicationContext(), "请输入工厂名称!",
					Toast.LENGTH_SHORT).show();
			isEnable = false;
		} else if ("".equals(factoryCode)) {
			Toast.makeText(getApplicationContext(), "请输入组织机构代码!",
					Toast.LENGTH_SHORT).show();
			isEnable = false;
		} else if ("".equals(factoryContact)) {
			Toast.makeText(getApplicationContext(), "请输入联系人姓名!",
					Toast.LENGTH_SHORT).show();
			isEnable = false;
		} else if ("".equals(factoryTel)) {
			Toast.makeText(getApplicationContext(), "请输入联系人电话!",
					Toast.LENGTH_SHORT).show();
			isEnable = false;
		} else if (certype.contains("FROM") || "亚太".equals(certype)) {
			isEnable = true;
		} else {
			// 其余类型需验证船名航次
			et = (EditText) findViewById(R.id.chanDi_vesselVoyage);
			vesselvoyage = et.getText().toString().trim();
			if ("".equals(vesselvoyage)) {
				Toast.makeText(getApplicationContext(), "请输入船名航次!",
						Toast.LENGTH_SHORT).show();
				isEnable = false;
			} else if ("东盟".equals(certype)) { // 东盟可以跳过地址验证
				isEnable = true;
			} else {
				et = (EditText) findViewById(R.id.chanDi_factoryAddr);
				factoryAddr = et.getText().toString().trim();
				if ("".equals(factoryAddr)) {
					Toast.makeText(getApplicationContext(), "请输入生产商英文名称地址!",
							Toast.LENGTH_SHORT).show();
					isEnable = false;
				}
			}
		}
		return isEnable;
	}

	/**
	 * 拼接json
	 */
	private void combinateJson() {
		try {
			JSONObject jsonObj = new JSONObject();
			// id is "" for a new certificate and the loaded record's ID when editing.
			jsonObj.put("id", id);
			jsonObj.put("orderid", orderid);
			jsonObj.put("certype", certype);
			jsonObj.put("factoryName", factoryName);
			jsonObj.put("factoryCode", factoryCode);
			jsonObj.put("factoryContact", factoryContact);
			jsonObj.put("factoryTel", factoryTel);
			jsonObj.put("vesselvoyage", vesselvoyage);
			jsonObj.put("factoryAddr", factoryAddr);

			ChandiJson = jsonObj.toString();
			System.out.println(ChandiJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将产地证信息填入界面
	 */
	private void showCertificate() {
		// Only fills the inputs; judgeCertype must be called afterwards so the visible rows match
		// the loaded type.
		btn = (Button) findViewById(R.id.chanDi_btn_cerType);
		btn.setText(certype);
		et = (EditText) findViewById(R.id.chanDi_factoryName);
		et.setText(factoryName);
		et = (EditText) findViewById(R.id.chanDi_factoryCode);
		et.setText(factoryCode);
		et = (EditText) findViewById(R.id.chanDi_factoryContact);
		et.setText(factoryContact);
		et = (EditText) findViewById(R.id.chanDi_factoryTel);
		et.setText(factoryTel);

		et = (EditText) findViewById(R.id.chanDi_vesselVoyage);
		et.setText(vesselvoyage);
		et = (EditText) findViewById(R.id.chanDi_factoryAddr);
		et.setText(factoryAddr);
	}

	/**
	 * 保存产地证信息
	 */
	private void saveChandiCertificate() {
		tempMethod = "saveCer";
		map.put("arg0", "WS_USER_PLACEHOLDER"); // 参数
		map.put("arg1", "WS_KEY_PLACEHOLDER");
		// arg2 is the parent id held statically by UserInfoHelp; arg3 is the JSON built by
		// combinateJson.
		map.put("arg2", UserInfoHelp.parentid);
		map.put("arg3", ChandiJson);
		wsh.RequestWebService(tempMethod, map);
	}

	/**
	 * 根据ID获取产地证信息
	 */
	private void getChanDiDetailInfo() {
		tempMethod = "getCerDetail";
		detailMap.put("arg0", "WS_USER_PLACEHOLDER"); // 参数
		detailMap.put("arg1", "WS_KEY_PLACEHOLDER");
		// The record is fetched by the certificate id from the intent.
		detailMap.put("arg2", id);
		detailWsh.RequestWebService(tempMethod, detailMap);
	}

	/**
	 * 下拉选框，Alert
	 * 
	 * @param viewId
	 */
	private void alertListView(int viewId) {
		View alertView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.alert_list_view, null);
		String[] tempData = null;
		// Only the type button has a list; the options come from AppData.ChandiCertificateType.
		if (viewId == R.id.chanDi_btn_cerType) {
			clickType = 0;
			tempData = AppData.ChandiCertificateType;
		}

		dlg = new AlertDialog.Builder(ChandiCertificateDetailActivity.this)
				.setView(alertView).show();
		Window window = dlg.getWindow();
		// The window content is replaced with a fresh inflation of the same layout, so the list
		// must be looked up through dlg, not alertView.
		window.setContentView(R.layout.alert_list_view);

		listView = (ListView) dlg.findViewById(R.id.alertListView_listView);
		arrayList = new ArrayList<Map<String, String>>();
		for (int i = 0; i < tempData.length; i++) {
			HashMap<String, String> tempHashMap = new HashMap<String, String>();
			tempHashMap.put(optionMapTitle[0], tempData[i]);
			arrayList.add(tempHashMap);
		}

		cbAdapter = new CustomBaseAdapert(R.layout.item_text, optionViewId,
				optionMapTitle, arrayList, ChandiCertificateDetailActivity.this);
		listView.setAdapter(cbAdapter);
		listView.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * 下拉选框点击事件
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		// The id parameter here is the row id and hides the certificate id field inside this
		// method.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The chosen value is read from the tapped row's text, trimmed, rather than from
			// tempData by position.
			tv = (TextView) view.findViewById(R.id.item_text);
			String tempStr = tv.getText().toString().trim();
			if (clickType == 0) {
				btn = (Button) findViewById(R.id.chanDi_btn_cerType);
				certype = tempStr;
				judgeCertype();
			}
			// btn was just set to the type button, so the chosen text replaces its label.
			btn.setText(tempStr);
			dlg.dismiss();
		}
	};

	@Override
	public void doWebServiceCallback(String Method, String Json,
			boolean isSuccess) {
		if (isSuccess) {
			try {
				JSONObject jsonObj = new JSONObject(Json);
				// The server's content message is shown whatever the result; only result "1"
				// closes the form, otherwise it stays open for corrections.
				if ("saveCer".equals(Method)) { // 保存产地证信息
					String result = Utils.getJsonString(jsonObj, "result");
					String content = Utils.getJsonString(jsonObj, "content");
					Toast.makeText(getApplicationContext(), content,
							Toast.LENGTH_SHORT).show();
					if ("1".equals(result)) {
						finish();
					}
				}
				if ("getCerDetail".equals(Method)) { // 根据ID获取产地证信息
					// getJSONObject throws when content is missing or not an object; the catch
					// below then leaves the form unchanged.
					JSONObject contentJsonObj = jsonObj
							.getJSONObject("content");
					certype = Utils.getJsonString(contentJsonObj, "CERTYPE");
					factoryName = Utils.getJsonString(contentJsonObj,
							"FACTORY_NAME");
					factoryCode = Utils.getJsonString(contentJsonObj,
							"FACTORY_CODE");
					factoryContact = Utils.getJsonString(contentJsonObj,
							"FACTORY_CONTACT");
					factoryTel = Utils
							.getJsonString(contentJsonObj, "FACTORY_TEL");
					vesselvoyage = Utils.getJsonString(contentJsonObj,
							"VESSELVOYAGE");
					factoryAddr = Utils.getJsonString(contentJsonObj,
							"FACTORY_ADDR");
					// Fill the inputs first, then show or hide the rows for the loaded type.
					showCertificate();
					judgeCertype();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
