/*
 * Loads one record from the Zxb service's getDetail_zxbcy method and shows its values in text
 * views. initView sets up the header and sends the request with the ID from the intent. The reply
 * comes back in doWebServiceCallback, which parses the content text and copies each named value
 * into its view. The back button only closes the activity.
 */
package com.welvenix.smt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaza.util.Utils;
import com.nortaza.util.WebServiceHelp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChuYunDetail extends Activity implements WebServiceHelp.WebServiceCallback {
	ImageView iv;
	TextView tv;
	String tempNamespace = "http://zxb.ws.app.nortaza.com/";
	WebServiceHelp wsh = new WebServiceHelp(this, "Zxb?wsdl", tempNamespace);
	Map<String, String> map = new HashMap<String, String>();
	/**
	 * The callback's Method parameter hides this field inside doWebServiceCallback.
	 */
	String Method = "getDetail_zxbcy";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chuyun_detail);
		initView();
	}

	public void initView() {
		tv = (TextView) findViewById(R.id.head_title);
		tv.setText("出运详情");
		iv = (ImageView) findViewById(R.id.head_back);
		iv.setOnClickListener(listener);
		// The ID extra is passed on as is, including null when it is absent.
		String ID = getIntent().getStringExtra("ID");
		map.put("arg0", "WS_USER_PLACEHOLDER"); // 参数
		map.put("arg1", "WS_KEY_PLACEHOLDER");
		map.put("arg2", ID);
		wsh.RequestWebService(Method, map);
	}

	@Override
	public void doWebServiceCallback(String Method, String Json,
			boolean isSuccess) {
		if (isSuccess) {
			try {
				JSONObject jsonObj = new JSONObject(Json);
				// getString throws if result or content is missing, and the catch below then
				// leaves every view untouched.
				String result = jsonObj.getString("result");
				String content = jsonObj.getString("content");

				// Any result other than "1" is only printed, so the screen keeps its layout
				// values.
				if (!"1".equals(result)) {
					System.out.println("没有数据或服务器错误!");
				} else {
					// content arrives as JSON text and is parsed a second time into its own
					// object.
					JSONObject subJsonObj = new JSONObject(content);
					// Views are filled in order; getString throws at the first missing key, so
					// views before it are set and the rest stay unchanged. For example, if PAYMODE
					// is absent, the eleven views before it are filled and the later ones are not.
					tv = (TextView) findViewById(R.id.chuyun_detail_buyerengname);
					tv.setText(Utils.getJsonString(subJsonObj
							.getString("BUYERENGNAME")));
					tv = (TextView) findViewById(R.id.chuyun_detail_buyerno);
					tv.setText(Utils.getJsonString(subJsonObj
							.getString("BUYERNO")));
					tv = (TextView) findViewById(R.id.chuyun_detail_insuretype);
					tv.setText(Utils.getJsonString(subJsonObj
							.getString("INSURETYPE")));
					tv = (TextView) findViewById(R.id.chuyun_detail_islc);
					tv.setText(Utils.getJsonString(subJsonObj.getString("ISLC")));
					tv = (TextView) findViewById(R.id.chuyun_detail_invoiceno);
					tv.setText(Utils.getJsonString(subJsonObj
							.getString("INVOICENO")));
					tv = (TextView) findViewById(R.id.chuyun_detail_invoicesum);
					tv.setText(Utils.getJsonString(subJsonObj
							.getString("INVOICESUM")));
					tv = (TextView) findViewById(R.id.chuyun_detail_insuresum);
					tv.setText(Utils.getJsonString(subJsonObj
							.getString("INSURESUM")));
					tv = (TextView) findViewById(R.id.chuyun_detail_moneyid);
					tv.setText(Utils.getJsonString(subJsonObj
							.getString("MONEYID")));
					tv = (TextView) findViewById(R.id.chuyun_detail_code10);
					tv.setText(Utils.getJsonString(subJsonObj
							.getString("CODE10")));
					tv = (TextView) findViewById(R.id.chuyun_detail_feepaymode);
					tv.setText(Utils.getJsonString(subJsonObj
							.getString("FEEPAYMODE")));
					tv = (TextView) findViewById(R.id.chuyun_detail_paymode);
					tv.setText(Utils.getJsonString(subJsonObj
							.getString("PAYMODE")));
					tv = (TextView) findViewById(R.id.chuyun_detail_payterm);
					tv.setText(Utils.getJsonString(subJsonObj
							.getString("PAYTERM")));
					tv = (TextView) findViewById(R.id.chuyun_detail_trafficcode);
					tv.setText(Utils.getJsonString(subJsonObj
							.getString("TRAFFICCODE")));
					tv = (TextView) findViewById(R.id.chuyun_detail_transportdate);
					tv.setText(Utils.getJsonString(subJsonObj
							.getString("TRANSPORTDATE")));
					tv = (TextView) findViewById(R.id.chuyun_detail_accountname);
					tv.setText(Utils.getJsonString(subJsonObj
							.getString("ACCOUNTNAME")));
					tv = (TextView) findViewById(R.id.chuyun_detail_openingbank);
					tv.setText(Utils.getJsonString(subJsonObj
							.getString("OPENINGBANK")));
					tv = (TextView) findViewById(R.id.chuyun_detail_account);
					tv.setText(Utils
							.getJsonString(subJsonObj.getString("ACCOUNT")));
					tv = (TextView) findViewById(R.id.chuyun_detail_swift);
					tv.setText(Utils.getJsonString(subJsonObj.getString("SWIFT")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 点击事件：返回按钮
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// Only the header back button is handled; it closes this screen.
			case R.id.head_back: // 返回按钮
				ChuYunDetail.this.finish();
				break;
			}

		}
	};
}
