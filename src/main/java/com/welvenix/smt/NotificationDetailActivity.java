/*
 * Shows one notification. onCreate takes the "ID" extra and requests its detail through
 * WebServiceHelp. The reply reaches doWebServiceCallback, which fills in the title, date and
 * content and then sends a second "modifyPlatfrom" request for the same ID. The callback tells the
 * two replies apart by method name. Without that check, each modify reply would be parsed as a
 * detail and trigger yet another modify request.
 */
package com.welvenix.smt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaza.util.UserInfoHelp;
import com.nortaza.util.Utils;
import com.nortaza.util.WebServiceHelp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationDetailActivity extends Activity implements WebServiceHelp.WebServiceCallback {
	String ID;
	
	TextView tv;
	ImageView iv;
	
	String tempNamespace = "http://mine.ws.app.nortaza.com/";
	/**
	 * Built at field initialisation with this activity, so replies to both requests come back to
	 * doWebServiceCallback.
	 */
	WebServiceHelp wsh = new WebServiceHelp(this, "Mine?wsdl", tempNamespace);
	Map<String, String> map = new HashMap<String, String>();
	
	String Method = "getPlatfromDetail";
	 
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.head_back:
				NotificationDetailActivity.this.finish();
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_detail);
		initView();
	}

	private void initView() {
		tv = (TextView) findViewById(R.id.head_title);
		tv.setText("通知详情");
		
		iv = (ImageView) findViewById(R.id.head_back);
		iv.setOnClickListener(listener);

		// The ID comes from the caller's "ID" extra, as set by NotificationNActivity's row click.
		ID = getIntent().getStringExtra("ID");
		
		map.put("arg0", "YOUR_APP_ID");
		map.put("arg1", "YOUR_APP_SECRET");
        map.put("arg2", UserInfoHelp.parentid);
        map.put("arg3", ID);
		
		wsh.RequestWebService(Method, map);
	}

	private void statusChange(){
		 // This local map shadows the field, so the detail request's map is left as it was.
		 Map<String, String> map = new HashMap<String, String>();
	        map.put("arg0", "YOUR_APP_ID");
			map.put("arg1", "YOUR_APP_SECRET");
	        map.put("arg2", UserInfoHelp.parentid);
	        map.put("arg3", ID);

	        wsh.RequestWebService("modifyPlatfrom", map);
	}
	
	@Override
	public void doWebServiceCallback(String Method, String Json, boolean isSuccess) {
		if (isSuccess) {
			try {
					JSONObject contentJsonObj;
					JSONObject jsonObj = new JSONObject(Json);
					String result = jsonObj.getString("result");
					// "content" is read before result is checked, so a reply missing it throws
					// JSONException even when result is not "1".
					String content = jsonObj.getString("content");
					if (!"1".equals(result)) {
						System.out.println("没有数据或服务器错误!");
					} else {
						if(!"modifyPlatfrom".equals(Method)){
							contentJsonObj = new JSONObject(content);
							tv = (TextView) findViewById(R.id.notificationDetail_title);
							tv.setText(Utils.getJsonString(contentJsonObj.getString("NOTICETITLE")));
							
							tv = (TextView) findViewById(R.id.notificationDetail_date);
							tv.setText(Utils.getJsonString(contentJsonObj.getString("SENDDATE")));
							
							tv = (TextView) findViewById(R.id.notificationDetail_content);
							tv.setText(Utils.getJsonString(contentJsonObj.getString("NOTICECONTENT")));
							// The modify request is sent only after a detail has been shown
							// successfully.
							statusChange();
						}
					}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
}
