/*
 * Lookup list for one field of the first order step, where the "type" extra names the list and
 * also serves as the title. A search sends getSelectList to the Order service with the type and
 * the trimmed search text; the reply fills arrayList and a new CustomBaseAdapert that shows NAME.
 * Tapping a row returns RESULT_OK with type and displayName, plus address and phone when type is
 * 收货人, and closes the screen.
 */
package com.welvenix.smt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.nortaza.util.UserInfoHelp;
import com.nortaza.util.Utils;
import com.nortaza.util.WebServiceHelp;
import com.util.view.CustomBaseAdapert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择界面：预约发票号、运抵国、起运港、目的港、收货人，所选一行返回给在线下单第一步
 */
public class ReservationInvoiceCodeActivity extends BaseActivity implements WebServiceHelp.WebServiceCallback {

	ListView listView;
	List<Map<String, String>> arrayList = new ArrayList<Map<String, String>>();
	Map<String, String> map = new HashMap<String, String>();
	/**
	 * Built during field initialization with this activity as context, so replies come back to
	 * doWebServiceCallback on the main thread.
	 */
	WebServiceHelp wsh = new WebServiceHelp(this, "Order?wsdl", "http://order.ws.app.nortaza.com/");

	String type = "";
	/**
	 * Only NAME is displayed, into item_left_text; ADDR and TEL stay in the row maps for the
	 * result.
	 */
	String[] mapTitle = {"NAME"};
	int[] viewId = {R.id.item_left_text};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation_invoice_code);

		type = getIntent().getStringExtra("type");
		initInsureOnlineHead("", type);

		btn = (Button) findViewById(R.id.reservationInvoiceCode_btn_search);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSelectList();
			}
		});

		listView = (ListView) findViewById(R.id.reservationInvoiceCode_listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A plain ListView with no header, so position indexes arrayList directly.
				Map<String, String> row = arrayList.get(position);
				intent = new Intent();
				intent.putExtra("type", type);
				intent.putExtra("displayName", row.get("NAME"));
				if("收货人".equals(type)){
					intent.putExtra("cltAddr", row.get("ADDR"));
					intent.putExtra("cltTel", row.get("TEL"));
				}
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		getSelectList();
	}

	private void getSelectList(){
		// Read again on each search; the shared map is reused, so each call overwrites the same
		// five args.
		et = (EditText) findViewById(R.id.reservationInvoiceCode_et_searchKey);

		map.put("arg0", "YOUR_SERVICE_USER");
		map.put("arg1", "YOUR_SERVICE_KEY");
		map.put("arg2", UserInfoHelp.parentid);
		map.put("arg3", type);
		// Empty search text is sent as "".
		map.put("arg4", et.getText().toString().trim());

		wsh.RequestWebService("getSelectList", map);
	}

	@Override
	public void doWebServiceCallback(String Method, String Json, boolean isSuccess) {
		// A failed call changes nothing and the previous list stays.
		if(isSuccess){
			try {
				JSONObject jsonObj = new JSONObject(Json);
				// When result isn't "1", content is shown as a toast message instead of being
				// parsed as a list.
				if(!"1".equals(jsonObj.getString("result"))){
					Toast.makeText(getApplicationContext(), jsonObj.getString("content"), Toast.LENGTH_SHORT).show();
					return;
				}
				// Here content is a JSON array, not a string holding an object as in the notice
				// list.
				JSONArray jsonArr = jsonObj.getJSONArray("content");
				// Cleared only after the reply has parsed this far, so an error reply leaves the
				// old rows.
				arrayList.clear();
				for(int i=0;i<jsonArr.length();i++){
					JSONObject subJsonObj = jsonArr.getJSONObject(i);
					Map<String, String> tempMap = new HashMap<String, String>();
					tempMap.put("NAME", Utils.getJsonString(subJsonObj, "NAME"));
					tempMap.put("ADDR", Utils.getJsonString(subJsonObj, "ADDR"));
					tempMap.put("TEL", Utils.getJsonString(subJsonObj, "TEL"));
					arrayList.add(tempMap);
				}
				// A new adapter for each reply over the same list; a missing NAME shows as ""
				// through getJsonString.
				listView.setAdapter(new CustomBaseAdapert(R.layout.item_left_text, viewId, mapTitle, arrayList, this));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
