/*
 * Collects a search keyword and a start and end date, then hands them back to the calling activity
 * as a result Intent. The "type" extra chosen by the caller decides the screen title, the key
 * label and hints, whether the keyword row shows, and which activity class the result Intent
 * names. The date rows and their buttons both pass the matching button to a
 * DateTimePickDialogUtil, and that button's text is later read back as the date. The fields iv,
 * btn, tv and ll are reused as scratch references, so each handler looks its view up again instead
 * of relying on what a field last held.
 */
package com.welvenix.smt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortaza.util.AppData;
import com.util.view.DateTimePickDialogUtil;

public class SelectCenterActivity extends Activity {
	ImageView iv;
	Button btn;
	EditText et;
	LinearLayout ll;
	TextView tv;
	DateTimePickDialogUtil dateTimePicKDialog;
	/**
	 * Set to true once a picker has been opened for the start date (isSelectE does the same for
	 * the end date); nothing here resets either flag.
	 */
	boolean isSelectS=false;
	boolean isSelectE=false;
	/**
	 * Holds the "type" extra from the launching Intent; if it is absent this is null, every equals
	 * check fails, the default title stays and the search button returns nothing.
	 */
	String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_center);
		initView();
	}
	private void initView() {
		this.iv=(ImageView)findViewById(R.id.head_back);
		this.iv.setOnClickListener(listener);
		// ll is overwritten straight away, so both date rows share one listener and onClick tells
		// them apart only by view id.
		this.ll=(LinearLayout)findViewById(R.id.selectCenter_startTime);
		this.ll.setOnClickListener(listener);
		this.ll=(LinearLayout)findViewById(R.id.selectCenter_endTime);
		this.ll.setOnClickListener(listener);
		
		this.btn=(Button)findViewById(R.id.selectCenter_select);
		this.btn.setOnClickListener(listener);
		this.btn=(Button)findViewById(R.id.selectCenter_btn_startTime);
		this.btn.setOnClickListener(listener);
		this.btn=(Button)findViewById(R.id.selectCenter_btn_endTime);
		this.btn.setOnClickListener(listener);
		// Read before the title branches below, because those branches and every later search
		// click depend on it.
		this.type=this.getIntent().getStringExtra("type");
		if("收款查询".equals(type)){
			this.ll=(LinearLayout)findViewById(R.id.selectCenter_ll_search);
			// For this type the keyword row is hidden, so the returned key is
			// whatever the hidden field holds.
			this.ll.setVisibility(View.GONE);
		}
		// The generic title is set first and then overwritten by whichever branch matches type; an
		// unmatched type keeps it.
		this.tv=(TextView)findViewById(R.id.head_title);
		this.tv.setText("查询中心");
		// Each branch points tv and btn at other views, so after this chain tv may refer to the
		// key field rather than the header title.
		if("订单管理".equals(type)){
			this.tv.setText("查询中心-订单管理");
			this.tv=(TextView)findViewById(R.id.selectCenter_keyName);
			this.tv.setText("发票号码");
		}else if("快件管理".equals(type)){
			this.tv.setText("查询中心-快件管理");
			this.tv=(TextView)findViewById(R.id.selectCenter_keyName);
			this.tv.setText("快件单号");
			this.tv=(TextView)findViewById(R.id.selectCenter_key);
			this.tv.setHint("请输入快件单号");
			this.btn=(Button)findViewById(R.id.selectCenter_btn_startTime);
			this.btn.setHint("请选择开始寄件日期");
			this.btn=(Button)findViewById(R.id.selectCenter_btn_endTime);
			this.btn.setHint("请选择结束寄件日期");
		}else if("收款查询".equals(type)){
			this.tv.setText("查询中心-收款查询");
			this.btn=(Button)findViewById(R.id.selectCenter_btn_startTime);
			this.btn.setHint("请选择开始收款日期");
			this.btn=(Button)findViewById(R.id.selectCenter_btn_endTime);
			this.btn.setHint("请选择结束收款日期");
		}else if("付款查询".equals(type)){
			this.tv.setText("查询中心-付款查询");
			this.tv=(TextView)findViewById(R.id.selectCenter_keyName);
			this.tv.setText("发票号码");
			this.tv=(TextView)findViewById(R.id.selectCenter_key);
			this.tv.setHint("请输入发票号码");
			this.btn=(Button)findViewById(R.id.selectCenter_btn_startTime);
			this.btn.setHint("请选择开始付款日期");
			this.btn=(Button)findViewById(R.id.selectCenter_btn_endTime);
			this.btn.setHint("请选择结束付款日期");
		}else if("投保管理".equals(type)){
			this.tv.setText("查询中心-投保管理");
			this.tv=(TextView)findViewById(R.id.selectCenter_keyName);
			this.tv.setText("买方名称");
			this.tv=(TextView)findViewById(R.id.selectCenter_key);
			this.tv.setHint("输入买方英文名");
			this.btn=(Button)findViewById(R.id.selectCenter_btn_startTime);
			this.btn.setHint("请选择开始申请日期");
			this.btn=(Button)findViewById(R.id.selectCenter_btn_endTime);
			this.btn.setHint("请选择结束申请日期");
		}else if("出运管理".equals(type)){
			this.tv.setText("查询中心-出运管理");
			this.tv=(TextView)findViewById(R.id.selectCenter_keyName);
			this.tv.setText("发票号码");
			this.tv=(TextView)findViewById(R.id.selectCenter_key);
			this.tv.setHint("请输入发票号码");
			this.btn=(Button)findViewById(R.id.selectCenter_btn_startTime);
			this.btn.setHint("请选择开始申请日期");
			this.btn=(Button)findViewById(R.id.selectCenter_btn_endTime);
			this.btn.setHint("请选择结束申请日期");
		}else if("收汇管理".equals(type)){
			this.tv.setText("查询中心-收汇管理");
			this.tv=(TextView)findViewById(R.id.selectCenter_keyName);
			this.tv.setText("发票号码");
			this.tv=(TextView)findViewById(R.id.selectCenter_key);
			this.tv.setHint("请输入发票号码");
			this.btn=(Button)findViewById(R.id.selectCenter_btn_startTime);
			this.btn.setHint("请选择开始申请日期");
			this.btn=(Button)findViewById(R.id.selectCenter_btn_endTime);
			this.btn.setHint("请选择结束申请日期");
		}
	}
	/**
	 * One listener serves the back arrow, both date rows, both date buttons and the search button,
	 * switching on the clicked view's id.
	 */
	private OnClickListener listener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.selectCenter_startTime:
				btn=(Button)findViewById(R.id.selectCenter_btn_startTime);
				// A new picker helper is built on every click, and it is given the button whose
				// text will later be read as the chosen date.
				dateTimePicKDialog=new DateTimePickDialogUtil(SelectCenterActivity.this,AppData.date);
				dateTimePicKDialog.dateTimePicKDialog(btn);
				isSelectS=true;
				break;
			case R.id.selectCenter_btn_startTime:
				btn=(Button)findViewById(R.id.selectCenter_btn_startTime);
				dateTimePicKDialog=new DateTimePickDialogUtil(SelectCenterActivity.this,AppData.date); 
				dateTimePicKDialog.dateTimePicKDialog(btn);
				isSelectS=true;
				break;
			case R.id.selectCenter_endTime:
				dateTimePicKDialog=new DateTimePickDialogUtil(SelectCenterActivity.this,AppData.date);
				btn=(Button)findViewById(R.id.selectCenter_btn_endTime);
				dateTimePicKDialog.dateTimePicKDialog(btn);
				isSelectE=true;
				break;
			case R.id.selectCenter_btn_endTime:
				dateTimePicKDialog=new DateTimePickDialogUtil(SelectCenterActivity.this,AppData.date);
				btn=(Button)findViewById(R.id.selectCenter_btn_endTime);
				dateTimePicKDialog.dateTimePicKDialog(btn);
				isSelectE=true;
				break;
			// Gathers the key and both dates, picks a target class from type, and returns them to
			// the caller.
			case R.id.selectCenter_select:
				et=(EditText)findViewById(R.id.selectCenter_key);
				String key=et.getText().toString().trim();
					Intent intent_result=null;
					if("订单管理".equals(type)){
						intent_result=new Intent(SelectCenterActivity.this, OrderManagementActivity.class);
					}else if("快件管理".equals(type)){
						intent_result=new Intent(SelectCenterActivity.this, ShipmentManagementActivity.class);
					}else if("收款查询".equals(type)||"付款查询".equals(type)){
						intent_result=new Intent(SelectCenterActivity.this, ReceivablesActivity.class);
					}else if("投保管理".equals(type)){
						intent_result=new Intent(SelectCenterActivity.this, InsureManagementActivity.class);
					}else if("出运管理".equals(type)){
						intent_result=new Intent(SelectCenterActivity.this,ChuYunManagementActivity.class);
					}else if("收汇管理".equals(type)){
						intent_result=new Intent(SelectCenterActivity.this,ShouHuiManagementActivity.class);
					}
					btn=(Button)findViewById(R.id.selectCenter_btn_startTime);
					// Dates come from the button text, not the hint, so a date that was never
					// picked yields the button's layout text rather than the hints set in
					// initView.
					String startTime=btn.getText().toString().trim();
					btn=(Button)findViewById(R.id.selectCenter_btn_endTime);
					String endTime=btn.getText().toString().trim();
					// unknown query type: stay on this screen
					if(intent_result==null){
						break;
					}
					intent_result.putExtra("key", key);
					intent_result.putExtra("startTime", startTime);
					intent_result.putExtra("endTime", endTime);
					// setResult only hands the Intent back to the caller; the class named in it is
					// not started here.
					setResult(RESULT_OK,intent_result);
					finish();
				break;
				
			case R.id.head_back:
				// Finishing without setResult leaves the caller with the default RESULT_CANCELED.
				finish();
				break;
			default:
				break;
			}
		}
	};
}
