/*
 * Shows the app version and a hotline number fetched from getFreeHotline, and offers to call it.
 * The success callback puts the number on the button and stores a dash-free copy in tel. The
 * button's click listener is attached only at that point, so the confirm dialog cannot open before
 * a successful reply. The footer icons set RESULT_OK with "id" "0", "1" or "2" on backIntent and
 * finish.
 */
package com.welvenix.smt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaza.util.Utils;
import com.nortaza.util.WebServiceHelp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeHotlineActivity extends Activity implements
		WebServiceHelp.WebServiceCallback {

	TextView tv;
	ImageView iv;
	Button btn;
	Intent backIntent;
	/**
	 * Starts empty and holds the number with dashes removed. For example, "400-123-4567" becomes
	 * "4001234567".
	 */
	String tel = "";
	String tempNamespace = "http://mine.ws.app.nortaza.com/";
	WebServiceHelp wsh = new WebServiceHelp(this, "Mine?wsdl", tempNamespace);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_hotline);
		initView();
	}

	private void initView() {
		tv = (TextView) findViewById(R.id.head_title);
		tv.setText("免费热线");
		iv = (ImageView) findViewById(R.id.head_back);
		iv.setOnClickListener(listener);
		backIntent = new Intent();
		iv = (ImageView) findViewById(R.id.foot_img_mysmt);
		// My-SMT is shown as the selected tab and gets no listener, so the switch below has no
		// case for it.
		iv.setImageResource(R.drawable.ico_mysmt_selected);
		iv = (ImageView) findViewById(R.id.foot_img_home);
		iv.setOnClickListener(listener);
		iv = (ImageView) findViewById(R.id.foot_img_businesscenter);
		iv.setOnClickListener(listener);
		iv = (ImageView) findViewById(R.id.foot_img_notification);
		iv.setOnClickListener(listener);

		tv = (TextView) findViewById(R.id.freeHotLine_version);
		String versionName = Utils.getVersionName(this);
		// The version name is appended directly after the app name, with no separator.
		tv.setText("世贸通" + versionName);

		Map<String, String> map = new HashMap<String, String>();
		map.put("arg0", "YOUR_APP_ID");
		map.put("arg1", "YOUR_APP_KEY");
		wsh.RequestWebService("getFreeHotline", map);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.head_back:
				FreeHotlineActivity.this.finish();
				break;
			case R.id.foot_img_home:
				FreeHotlineActivity.this.setResult(RESULT_OK, backIntent);
				backIntent.putExtra("id", "0");
				FreeHotlineActivity.this.finish();
				break;
			case R.id.foot_img_businesscenter:
				FreeHotlineActivity.this.setResult(RESULT_OK, backIntent);
				backIntent.putExtra("id", "1");
				FreeHotlineActivity.this.finish();
				break;
			case R.id.foot_img_notification:
				FreeHotlineActivity.this.setResult(RESULT_OK, backIntent);
				backIntent.putExtra("id", "2");
				FreeHotlineActivity.this.finish();
				break;
			// Reachable only after doWebServiceCallback has attached this listener to the button.
			case R.id.freeHotLine:
				AlertDialog.Builder build = new AlertDialog.Builder(
						FreeHotlineActivity.this);
				build.setTitle("提示")
						.setMessage("请确认是否拨打\n" + tel)
						.setPositiveButton("确认拨打",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// ACTION_CALL dials directly rather than opening the
										// dialer, and Android requires the CALL_PHONE permission
										// for it.
										Intent phoneIntent = new Intent(
												"android.intent.action.CALL",
												Uri.parse("tel:" + tel));
										startActivity(phoneIntent);
									}
								});
				build.setNegativeButton("取消", null);
				build.create().show();
				break;
			}
		}
	};

	@Override
	public void doWebServiceCallback(String Method, String Json,
			boolean isSuccess) {
		if (isSuccess) {
			try {
				// A missing "content" key throws JSONException, which is printed. The button then
				// keeps its layout text and gets no listener.
				String content = new JSONObject(Json).getString("content");
				tel = content.replace("-", "");
				btn = (Button) findViewById(R.id.freeHotLine);
				btn.setText(content);
				btn.setOnClickListener(listener);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
