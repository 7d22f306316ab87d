/*
 * Runs step one of an online export order: a form for invoice number, contract number,
 * manufacturer, receiver, trade, price, currency, transport and settlement choices, ports,
 * destination country and letter-of-credit number. On start it reads an order ID and operation
 * type from the intent. With an ID it loads the saved header through getOrderMainDetail2 and then
 * the goods list, mirroring both into AppData.OrderOnlineJson and AppData.CommodityDetailJson;
 * without one it asks doEdit for a default invoice code. Both "next" and "save on back" send
 * doEditOrder, and the reply handled in doWebServiceCallback decides whether to open step two,
 * save through orderSave and finish, or just show the server message. All requests share one
 * WebServiceHelp, tempMethod, the per-field member strings, flag and isBackToSave, so the order of
 * the calls matters.
 */
package com.welvenix.smt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WebServiceCallback so that wsh, which is built with this activity, can deliver each
 * reply to doWebServiceCallback together with the method name that produced it.
 */
public class OrderOnlineStep1Activity extends BaseActivity implements WebServiceHelp.WebServiceCallback {
	
	/**
	 * listView, dlg and cbAdapter are rebuilt each time alertListView opens a picker; dlg is the
	 * one dismissed when a row is tapped.
	 */
	ListView listView;
	AlertDialog dlg;
	CustomBaseAdapert cbAdapter;
	
	/**
	 * One row per picker option, each map holding the option under the key "title".
	 */
	List<Map<String, String>> arrayList;
	/**
	 * Each request type has its own argument map, and the maps are reused, so a repeated request
	 * overwrites the same arg keys rather than adding new ones.
	 */
	Map<String, String> saveMap = new HashMap<String, String>();
	Map<String, String> savedMap = new HashMap<String, String>();
	Map<String, String> judgeMap = new HashMap<String, String>();
	Map<String, String> commodityMap = new HashMap<String, String>();
	Map<String, String> map = new HashMap<String, String>();
	
	String tempNamespace = "http://order.ws.app.nortaza.com/";
	String tempMethod = "";
	/**
	 * Every operation goes to the "Order?wsdl" endpoint in tempNamespace; only the method name,
	 * kept in tempMethod, changes between requests.
	 */
	WebServiceHelp wsh = new WebServiceHelp(this, "Order?wsdl", tempNamespace);
	
	/**
	 * Member copies of the form fields. checkEmpty fills them from the views, the
	 * getOrderMainDetail2 reply fills them from the server, and combinateJson writes them into the
	 * shared order JSON.
	 */
	String id = "", flag = "", invNo = "", expPactNo = "", sccj = "", cltname = "", trademode = "", cftype = "", 
			yunfei = "", destcountry = "", crctype = "", transmode = "", fromport = "", destport = "", 
			goodsterritory = "", paymode = "", lcno = "";
	/**
	 * A null value from the intent is replaced by "1" in init, so a missing extra is treated as a
	 * modify.
	 */
	String operateType = "1"; // 订单操作类型，1=修改，否则为复制
	
	/**
	 * True only between choosing "save" in the back dialog and handling the doEditOrder reply; it
	 * makes that reply save and finish instead of opening step two.
	 */
	boolean isBackToSave = false;
	
	/**
	 * optionMapTitle and optionViewId bind the "title" key to item_text for CustomBaseAdapert;
	 * clickType (0 to 4) records which picker is open so the item click knows which button to
	 * update.
	 */
	String[] optionMapTitle = {"title"};
	int[] optionViewId = {R.id.item_text};
	int clickType = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_online);
		init();
	}
	
	/**
	 * Controls are wired first so the later requests can write into the views, and the intent is
	 * read before the branch because both id and operateType decide which request is sent.
	 */
	public void init(){
		initOrderOnlineHead("在线下单第一步", "在线下单");
		initControls();
		getIntentData();
		
		if(operateType==null)
			operateType = "1";
		
		// getStringExtra returns null when "ID" is absent, so the else branch sets id to "" and
		// later checks such as "".equals(id) behave as they would for a new order.
		if(id != null && !"".equals(id)){
			// Only modify mode locks the invoice number; a copy keeps it editable.
			if(operateType.equals("1"))
				initModifyStatus();
			
			// getSavedInfo does not set tempMethod itself, so the method name has to be chosen
			// here before it is called.
			initWebserviceParameter("getOrderMainDetail2");
			
			getSavedInfo();
		}else{
			id = ""; // 新建订单，id置空
			
			// Same pattern: getDefaultInvoiceCode sends whatever tempMethod holds, which is doEdit
			// at this point.
			initWebserviceParameter("doEdit");

			getDefaultInvoiceCode();
		}
	}
	
	/**
	 * 监听事件定义
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.head_back: // 返回
				alertIsSave();
				break;
			case R.id.head_btn_next: // 下一步
				// checkEmpty fills the member fields, then the doEditOrder check is sent and the
				// header JSON is merged at once. Whether step two opens is decided only later, in
				// doWebServiceCallback. A save left from an earlier back press no longer applies.
				if(checkEmpty(true)){
					isBackToSave = false;
					judgeReasonable();
					combinateJson();
				}
				break;
			// All five choosers use ReservationInvoiceCodeActivity with request code 1, told apart
			// by the "type" extra, which comes back in the result and routes onActivityResult.
			case R.id.OrderOnlineStep1_ReservationInvoiceCode: // 预约发票号码
				intent = new Intent(getApplicationContext(), ReservationInvoiceCodeActivity.class);
				intent.putExtra("type", "预约发票号");
				startActivityForResult(intent, 1);
				break;
			case R.id.orderOnline_btn_ArrivalCountry: // 运抵国
				intent = new Intent(getApplicationContext(), ReservationInvoiceCodeActivity.class);
				intent.putExtra("type", "运抵国");
				startActivityForResult(intent, 1);
				break;
			case R.id.orderOnline_btn_StartingPort: // 起运港
				intent = new Intent(getApplicationContext(), ReservationInvoiceCodeActivity.class);
				intent.putExtra("type", "起运港");
				startActivityForResult(intent, 1);
				break;
			case R.id.orderOnline_btn_TargetPort: // 目的港
				intent = new Intent(getApplicationContext(), ReservationInvoiceCodeActivity.class);
				intent.putExtra("type", "目的港");
				startActivityForResult(intent, 1);
				break;
			case R.id.orderOnline_ll_Receiver: // 收货人
				intent = new Intent(getApplicationContext(), ReservationInvoiceCodeActivity.class);
				intent.putExtra("type", "收货人");
				startActivityForResult(intent, 1);
				break;
			// The five fixed-option fields open an in-place list dialog instead; alertListView
			// sets clickType from the view id.
			case R.id.orderOnline_btn_TradeWay: // 贸易方式
				alertListView(v.getId());
				break;
			case R.id.orderOnline_btn_PriceTerms: // 价格条款
				alertListView(v.getId());
				break;
			case R.id.orderOnline_btn_CurrencyType: // 币种
				alertListView(v.getId());
				break;
			case R.id.orderOnline_btn_TransportWay: // 运输方式
				alertListView(v.getId());
				break;
			case R.id.orderOnline_btn_SettlementOfExchangeWay: // 结汇方式
				alertListView(v.getId());
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Copies the tapped row's text onto the button picked by clickType. For price terms, choosing
	 * "FOB" hides the shipment-fee row and any other term shows it again. checkEmpty still reads
	 * that field while it is hidden.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			tv = (TextView) view.findViewById(R.id.item_text);
			String tempStr = tv.getText().toString().trim();
			
			if(clickType==0){
				btn = (Button) findViewById(R.id.orderOnline_btn_TradeWay);
			}
			if(clickType==1){
				btn = (Button) findViewById(R.id.orderOnline_btn_PriceTerms);
				
				ll = (LinearLayout) findViewById(R.id.orderOnline_ll_ShipmentFee);
				if("FOB".equals(tempStr)){
					ll.setVisibility(View.GONE);
				}else{
					ll.setVisibility(View.VISIBLE);
				}
			}
			if(clickType==2){
				btn = (Button) findViewById(R.id.orderOnline_btn_CurrencyType);
			}
			if(clickType==3){
				btn = (Button) findViewById(R.id.orderOnline_btn_TransportWay);
			}
			if(clickType==4){
				btn = (Button) findViewById(R.id.orderOnline_btn_SettlementOfExchangeWay);
			}
			
			// alertListView always sets clickType to one of the five values handled above, so btn
			// points at a picker button here.
			btn.setText(tempStr);
			dlg.dismiss();
		}
	};

	/**
	 * The same view fields are reused for each lookup; only the listener each view gets is kept.
	 */
	private void initControls(){
		iv = (ImageView) findViewById(R.id.head_back);
		iv.setOnClickListener(listener);
		
		btn = (Button) findViewById(R.id.head_btn_next);
		btn.setOnClickListener(listener);
		
		btn = (Button) findViewById(R.id.OrderOnlineStep1_ReservationInvoiceCode);
		btn.setOnClickListener(listener);
		
		btn = (Button) findViewById(R.id.orderOnline_btn_ArrivalCountry);
		btn.setOnClickListener(listener);
		
		btn = (Button) findViewById(R.id.orderOnline_btn_TradeWay);
		btn.setOnClickListener(listener);
		
		btn = (Button) findViewById(R.id.orderOnline_btn_PriceTerms);
		btn.setOnClickListener(listener);
		
		btn = (Button) findViewById(R.id.orderOnline_btn_CurrencyType);
		btn.setOnClickListener(listener);
		
		btn = (Button) findViewById(R.id.orderOnline_btn_TransportWay);
		btn.setOnClickListener(listener);
		
		btn = (Button) findViewById(R.id.orderOnline_btn_SettlementOfExchangeWay);
		btn.setOnClickListener(listener);
		
		btn = (Button) findViewById(R.id.orderOnline_btn_StartingPort);
		btn.setOnClickListener(listener);
		
		btn = (Button) findViewById(R.id.orderOnline_btn_TargetPort);
		btn.setOnClickListener(listener);
		
		ll = (LinearLayout) findViewById(R.id.orderOnline_ll_Receiver);
		ll.setOnClickListener(listener);
		
		et = (EditText) findViewById(R.id.orderOnline_et_InvoiceNo);
		et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				System.out.println("字符长度"+count+s);
				
				// When the suffix reaches exactly four characters and the contract field already
				// holds text, the contract number is rewritten as the shown prefix plus suffix.
				// For example, an 8-character prefix plus "0007" gives a 12-character contract
				// number, which matches the length checkEmpty demands of the invoice number. An
				// empty contract field stays empty.
				if(s.length()==4){
					tv = (TextView) findViewById(R.id.orderOnline_tv_InvoiceNo);
					et = (EditText) findViewById(R.id.orderOnline_OutContractNo);
					if(et.getText().toString().trim().length()!=0){
						et.setText(tv.getText().toString().trim()+s);
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}
	
	/**
	 * Only records the method name; the request is sent by whichever request method runs next.
	 */
	private void initWebserviceParameter(String method){
		tempMethod = method;
	}
	
	/**
	 * In modify mode the reservation button is hidden and the suffix field cannot take focus, so
	 * the invoice number stays as loaded.
	 */
	private void initModifyStatus(){
		btn = (Button) findViewById(R.id.OrderOnlineStep1_ReservationInvoiceCode);
		btn.setVisibility(View.INVISIBLE);
		
		et = (EditText) findViewById(R.id.orderOnline_et_InvoiceNo);
		et.setFocusable(false);
	}
	
	/**
	 * Sends tempMethod (doEdit from init) with the fixed arg0/arg1 pair and UserInfoHelp.parentid;
	 * the reply fills the invoice prefix, suffix and contract fields.
	 */
	private void getDefaultInvoiceCode(){
		map.put("arg0", "YOUR_SERVICE_USER");
		map.put("arg1", "YOUR_SERVICE_KEY");
		map.put("arg2", UserInfoHelp.parentid);
		
		wsh.RequestWebService(tempMethod, map);
	}
	
	/**
	 * Relies on invNo having just been rebuilt by checkEmpty. arg4 is "1" when editing an existing
	 * order and "" for a new order or a copy, whose id is cleared once its details load.
	 */
	private void judgeReasonable(){
		tempMethod = "doEditOrder";
		
		judgeMap.put("arg0", "YOUR_SERVICE_USER");
		judgeMap.put("arg1", "YOUR_SERVICE_KEY");
		judgeMap.put("arg2", UserInfoHelp.parentid);
		judgeMap.put("arg3", invNo);
		judgeMap.put("arg4", "".equals(id) ? "" : "1");
		
		wsh.RequestWebService(tempMethod, judgeMap);
	}
	
	/**
	 * arg2 is the order id and arg4 is "1" only in modify mode, so a copy asks for the same order
	 * without the modify marker.
	 */
	private void getSavedInfo(){
		savedMap.put("arg0", "YOUR_SERVICE_USER");
		savedMap.put("arg1", "YOUR_SERVICE_KEY");
		savedMap.put("arg2", id);
		savedMap.put("arg3", UserInfoHelp.parentid);
		savedMap.put("arg4", operateType.equals("1") ? "1" : "");
		
		wsh.RequestWebService(tempMethod, savedMap);
	}
	
	/**
	 * Sends the whole AppData.OrderOnlineJson, so combinateJson must run first. arg5 carries flag,
	 * which is "1" only after the reservation-number confirmation and "" after any other
	 * doEditOrder reply.
	 */
	private void saveOrderInfomation(){
		tempMethod = "orderSave";
		
		saveMap.put("arg0", "YOUR_SERVICE_USER");
		saveMap.put("arg1", "YOUR_SERVICE_KEY");
		saveMap.put("arg2", UserInfoHelp.parentid);
		saveMap.put("arg3", AppData.OrderOnlineJson);
		saveMap.put("arg4", "1");
		saveMap.put("arg5", flag);
		
		wsh.RequestWebService(tempMethod, saveMap);
	}
	
	/**
	 * Uses the id as it is when called; in copy mode this happens before id is cleared, so the
	 * goods of the source order are loaded.
	 */
	private void getSavedCommodityInfo(){
		tempMethod = "getOrderGoodsList2";
		
		commodityMap.put("arg0", "YOUR_SERVICE_USER");
		commodityMap.put("arg1", "YOUR_SERVICE_KEY");
		commodityMap.put("arg2", id);
		
		wsh.RequestWebService(tempMethod, commodityMap);
	}
	
	private void getIntentData(){
		intent = getIntent();
		
		id = intent.getStringExtra("ID");
		operateType = intent.getStringExtra("operateType");
	}
	
	/**
	 * Reads every field into the members even when isNeedCheck is false, which lets the save path
	 * capture the form without validating it. Checks run in order and the first failure shows a
	 * toast and returns false. The invoice number is prefix text plus suffix and must be exactly
	 * 12 characters: an 8-character prefix plus 4 digits passes, while plus 3 gives 11 and fails.
	 * cftype and yunfei are not checked, and lcno is required only when paymode is "L/C".
	 */
	private boolean checkEmpty(boolean isNeedCheck){
		tv = (TextView) findViewById(R.id.orderOnline_tv_InvoiceNo);
		invNo = tv.getText().toString().trim();
		et = (EditText) findViewById(R.id.orderOnline_et_InvoiceNo);
		invNo = invNo + et.getText().toString().trim();
		
		et = (EditText) findViewById(R.id.orderOnline_OutContractNo);
		expPactNo = et.getText().toString().trim();
		
		et = (EditText) findViewById(R.id.orderOnline_Manufacturer);
		sccj = et.getText().toString().trim();
		
		et = (EditText) findViewById(R.id.orderOnline_et_Receiver);
		cltname = et.getText().toString().trim();
		
		btn = (Button) findViewById(R.id.orderOnline_btn_TradeWay);
		trademode = btn.getText().toString().trim();
		
		btn = (Button) findViewById(R.id.orderOnline_btn_PriceTerms);
		cftype = btn.getText().toString().trim();
		
		et = (EditText) findViewById(R.id.orderOnline_ShipmentFee);
		yunfei = et.getText().toString().trim();
		
		btn = (Button) findViewById(R.id.orderOnline_btn_ArrivalCountry);
		destcountry = btn.getText().toString().trim();
		
		btn = (Button) findViewById(R.id.orderOnline_btn_CurrencyType);
		crctype = btn.getText().toString().trim();
		
		btn = (Button) findViewById(R.id.orderOnline_btn_TransportWay);
		transmode = btn.getText().toString().trim();
		
		btn = (Button) findViewById(R.id.orderOnline_btn_StartingPort);
		fromport = btn.getText().toString().trim();
		
		btn = (Button) findViewById(R.id.orderOnline_btn_TargetPort);
		destport = btn.getText().toString().trim();
		
		btn = (Button) findViewById(R.id.orderOnline_btn_SettlementOfExchangeWay);
		paymode = btn.getText().toString().trim();
		
		et = (EditText) findViewById(R.id.orderOnline_CreditCardID);
		lcno = et.getText().toString().trim();
		
		if(!isNeedCheck){
			return true;
		}else if("".equals(invNo) || "0000".equals(invNo) || invNo.length()!=12){
			System.out.println(invNo.length());
			Toast.makeText(getApplicationContext(), "请输入正确的出口发票号!", Toast.LENGTH_SHORT).show();
			return false;
		}else if("".equals(expPactNo)){
			Toast.makeText(getApplicationContext(), "请输入外销合同号!", Toast.LENGTH_SHORT).show();
			return false;
		}else if("".equals(sccj)){
			Toast.makeText(getApplicationContext(), "请输入生产厂家!", Toast.LENGTH_SHORT).show();
			return false;
		}else if("".equals(cltname)){
			Toast.makeText(getApplicationContext(), "请输入收货人信息!", Toast.LENGTH_SHORT).show();
			return false;
		}else if("".equals(trademode)){
			Toast.makeText(getApplicationContext(), "请输入贸易方式!", Toast.LENGTH_SHORT).show();
			return false;
		}else if("".equals(destcountry)){
			Toast.makeText(getApplicationContext(), "请选择运抵国!", Toast.LENGTH_SHORT).show();
			return false;
		}else if("".equals(crctype)){
			Toast.makeText(getApplicationContext(), "请选择币别!", Toast.LENGTH_SHORT).show();
			return false;
		}else if("".equals(transmode)){
			Toast.makeText(getApplicationContext(), "请选择运输方式!", Toast.LENGTH_SHORT).show();
			return false;
		}else if("".equals(fromport)){
			Toast.makeText(getApplicationContext(), "请选择起运港!", Toast.LENGTH_SHORT).show();
			return false;
		}else if("".equals(destport)){
			Toast.makeText(getApplicationContext(), "请选择目的港!", Toast.LENGTH_SHORT).show();
			return false;
		}else if("L/C".equals(paymode) && "".equals(lcno)){
			Toast.makeText(getApplicationContext(), "请输入信用证号码!", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Merges into the existing order JSON, so keys written by saveLocalData or other steps survive
	 * and only these fifteen header keys are overwritten. An empty global string starts a new
	 * object. If the stored text does not parse, the JSONException is caught and the global is
	 * left unchanged.
	 */
	private void combinateJson(){
		try {
			JSONObject jsonObj = new JSONObject();
			if(!"".equals(AppData.OrderOnlineJson)){
				jsonObj = new JSONObject(AppData.OrderOnlineJson);
			}
			jsonObj.put("id", id);
			jsonObj.put("invno", invNo);
			jsonObj.put("exppactno", expPactNo);
			jsonObj.put("sccj", sccj);
			jsonObj.put("cltname", cltname);
			jsonObj.put("trademode", trademode);
			jsonObj.put("cftype", cftype);
			jsonObj.put("yunfei", yunfei);
			jsonObj.put("destcountry", destcountry);
			jsonObj.put("crctype", crctype);
			jsonObj.put("transmode", transmode);
			jsonObj.put("fromport", fromport);
			jsonObj.put("destport", destport);
			jsonObj.put("paymode", paymode);
			jsonObj.put("lcno", lcno);
			
			AppData.OrderOnlineJson = jsonObj.toString();
			System.out.println(AppData.OrderOnlineJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 将获取的订单明细信息保存到本地订单JSON
	 * @param subJsonObj
	 */
	private void saveLocalData(JSONObject subJsonObj){
		try {
			JSONObject jsonObj = new JSONObject(AppData.OrderOnlineJson);
			
			jsonObj.put("fotype", Utils.getJsonString(subJsonObj, "FOTYPE"));
			jsonObj.put("foname", Utils.getJsonString(subJsonObj, "FONAME"));
			jsonObj.put("focontact", Utils.getJsonString(subJsonObj, "FOCONTACT"));
			jsonObj.put("fotel", Utils.getJsonString(subJsonObj, "FOTEL"));
			jsonObj.put("hdaddress", Utils.getJsonString(subJsonObj, "HDADDRESS"));
			jsonObj.put("customsbroker", Utils.getJsonString(subJsonObj, "CUSTOMSBROKER"));
			jsonObj.put("cusbrokerno", Utils.getJsonString(subJsonObj, "CUSBROKERNO"));
			jsonObj.put("pxzg", Utils.getJsonString(subJsonObj, "PXZG"));
			jsonObj.put("zg1", Utils.getJsonString(subJsonObj, "ZG1"));
			jsonObj.put("zg2", Utils.getJsonString(subJsonObj, "ZG2"));
			jsonObj.put("zg3", Utils.getJsonString(subJsonObj, "ZG3"));
			
			AppData.OrderOnlineJson = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds the server's "content" array as a new array of objects with lower-case keys and
	 * replaces AppData.CommodityDetailJson with it; an empty array stores "[]".
	 */
	private void saveCommodityLocalData(String json){
		try {
			JSONObject jsonObj = new JSONObject(json);
			JSONArray jsonArr = jsonObj.getJSONArray("content");
			JSONArray tempJsonArr = new JSONArray();
			for(int i=0;i<jsonArr.length();i++){
				JSONObject subJsonObj = jsonArr.optJSONObject(i);
				JSONObject tempSubJsonObj = new JSONObject();
				// The array keeps a reference to tempSubJsonObj, so the puts that follow still end
				// up in the stored element.
				tempJsonArr.put(i, tempSubJsonObj);
				
				tempSubJsonObj.put("hsno", Utils.getJsonString(subJsonObj, "HS_NO"));
				tempSubJsonObj.put("goodscname", Utils.getJsonString(subJsonObj, "GOODS_CNAME"));
				tempSubJsonObj.put("goodsename", Utils.getJsonString(subJsonObj, "GOODS_ENAME"));
				tempSubJsonObj.put("marks", Utils.getJsonString(subJsonObj, "MARKS"));
				tempSubJsonObj.put("f1", Utils.getJsonString(subJsonObj, "F1"));
				tempSubJsonObj.put("itembox", Utils.getJsonString(subJsonObj, "ITEM_BOX"));
				tempSubJsonObj.put("quantity", Utils.getJsonString(subJsonObj, "QUANTITY"));
				tempSubJsonObj.put("volume", Utils.getJsonString(subJsonObj, "VOLUME"));
				tempSubJsonObj.put("itemgross", Utils.getJsonString(subJsonObj, "ITEM_GROSS"));
				tempSubJsonObj.put("itemnet", Utils.getJsonString(subJsonObj, "ITEM_NET"));
				tempSubJsonObj.put("buyamount", Utils.getJsonString(subJsonObj, "BUYAMOUNT"));
				tempSubJsonObj.put("amount", Utils.getJsonString(subJsonObj, "AMOUNT"));
				tempSubJsonObj.put("f0", Utils.getJsonString(subJsonObj, "F0"));
				tempSubJsonObj.put("unit", Utils.getJsonString(subJsonObj, "UNIT"));
			}
			
			AppData.CommodityDetailJson = tempJsonArr.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 列表框
	 * @param viewId
	 */
	private void alertListView(int viewId) {

		final View alertView = LayoutInflater.from(this).inflate(R.layout.alert_list_view, null);
		
		String[] tempData = null;	
		
		if(viewId==R.id.orderOnline_btn_TradeWay){
			clickType = 0;
			tempData = AppData.TradeWay;
		}else if(viewId==R.id.orderOnline_btn_PriceTerms){
			clickType = 1;
			tempData = AppData.PriceTerms;
		}else if(viewId==R.id.orderOnline_btn_CurrencyType){
			clickType = 2;
			tempData = AppData.CurrencyType;
		}else if(viewId==R.id.orderOnline_btn_TransportWay){
			clickType = 3;
			tempData = AppData.TransportWay;
		}else if(viewId==R.id.orderOnline_btn_SettlementOfExchangeWay){
			clickType = 4;
			tempData = AppData.SettlementOfExchange;
		}
		
		dlg = new AlertDialog.Builder(this)
		.setView(alertView)
		.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.alert_list_view);
		
		listView = (ListView) dlg.findViewById(R.id.alertListView_listView);
		arrayList = new ArrayList<Map<String, String>>();
		// Wraps each option string as {"title": option} for the adapter.
		for(int i=0;i<tempData.length;i++){
			Map<String, String> tempHashMap = new HashMap<String, String>();
			tempHashMap.put(optionMapTitle[0], tempData[i]);
			arrayList.add(tempHashMap);
		}
		
		cbAdapter = new CustomBaseAdapert(R.layout.item_text, optionViewId, optionMapTitle, arrayList, this);
		listView.setAdapter(cbAdapter);
		listView.setOnItemClickListener(onItemClickListener);
		
	}
	
	/**
	 * Request code 1 carries picker results; data is null when the picker returns without an
	 * intent, and then nothing changes. resultCode is not checked for this code. Code 10 comes
	 * from step two: a result of 10 is passed up with setResult(10) and this screen closes too, so
	 * the whole chain unwinds.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {
		case 1: // 选择结果类型（预约发票，收货人，运抵国，起运港，目的港）
			if(data!=null){
				String type = data.getStringExtra("type");
				String displayName = data.getStringExtra("displayName");
				
				if("预约发票号".equals(type)){
					// checkEmpty rebuilds invNo from the views anyway; the split below assumes the
					// picked number has at least 8 characters, the first 8 going to the prefix
					// label and the rest to the suffix.
					invNo = displayName;
					
					tv = (TextView) findViewById(R.id.orderOnline_tv_InvoiceNo);
					tv.setText(displayName.substring(0, 8));
					
					et = (EditText) findViewById(R.id.orderOnline_et_InvoiceNo);
					et.setText(displayName.substring(8));
				}
				
				if("运抵国".equals(type)){
					btn = (Button) findViewById(R.id.orderOnline_btn_ArrivalCountry);
					btn.setText(displayName);
				}
				
				if("起运港".equals(type)){
					btn = (Button) findViewById(R.id.orderOnline_btn_StartingPort);
					btn.setText(displayName);
				}
				
				if("目的港".equals(type)){
					btn = (Button) findViewById(R.id.orderOnline_btn_TargetPort);
					btn.setText(displayName);
				}
				
				if("收货人".equals(type)){
					String cltAddr = data.getStringExtra("cltAddr");
					String cltTel = data.getStringExtra("cltTel");
					
					et = (EditText) findViewById(R.id.orderOnline_et_Receiver);
					// The receiver text is three lines: the name, then "ADD:" with the address,
					// then "TEL:" with the phone.
					et.setText(displayName+"\nADD:"+cltAddr+"\nTEL:"+cltTel);
				}
			}
			break;
		case 10:
			if (resultCode == 10) {
				intent = new Intent(getApplicationContext(), OrderOnlineStep1Activity.class);
				setResult(10, intent);
				finish();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * "Save" captures the form without validation, sends doEditOrder and raises isBackToSave,
	 * which is read only in the doEditOrder reply handler. "Don't save" clears both global order
	 * strings and the step-three view, then finishes. "Cancel" only closes the dialog.
	 */
	private void alertIsSave(){
		
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setTitle("提示");
		build.setMessage("您需要保存已编辑的订单信息吗?");
		build.setPositiveButton("保存", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				checkEmpty(false);
				judgeReasonable();
				isBackToSave = true;
			}
		});
		build.setNeutralButton("不保存", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppData.OrderOnlineJson = "";
				AppData.CommodityDetailJson = "";
				
				AppData.orderOnlineStep3View = null;
				
				finish();
			}
		});
		build.setNegativeButton("取消", null);
		build.create().show();
	}

	/**
	 * Failed calls are ignored. Each branch matches one method name, and a JSONException from a
	 * malformed reply is caught and printed.
	 */
	@Override
	public void doWebServiceCallback(String Method, String Json,
			boolean isSuccess) {
		
		if(isSuccess){
			try {
				JSONObject jsonObj = new JSONObject(Json);
				// The default code is split like an invoice number: the first 8 characters go to
				// the prefix label, the rest to the suffix, and the full code also becomes the
				// contract number.
				if("doEdit".equals(Method)){
					String defaultInvoiceCode = jsonObj.getString("content");
					
					tv = (TextView) findViewById(R.id.orderOnline_tv_InvoiceNo);
					tv.setText(defaultInvoiceCode.substring(0, 8));
					
					et = (EditText) findViewById(R.id.orderOnline_et_InvoiceNo);
					et.setText(defaultInvoiceCode.substring(8));
					
					et = (EditText) findViewById(R.id.orderOnline_OutContractNo);// 外销合同号
					et.setText(defaultInvoiceCode);
				}
				// result "0" only shows the server message. For "1" the action depends on the
				// message text, and flag is reset first so that only the reservation branch sets
				// it.
				if("doEditOrder".equals(Method)){
					String result = jsonObj.getString("result");
					String content = jsonObj.getString("content");
					if("0".equals(result)){
						Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
						return;
					}else if("1".equals(result)){
						flag = "";
						if(content.contains("该订单发票号码已存在")){
							// Takes the 12 characters right after the marker text in the message
							// as the replacement invoice number, and uses the same value as the
							// contract number.
							invNo = content.split("一个发票号码：")[1].substring(0, 12);
							expPactNo = invNo;
							
							AlertDialog.Builder build = new AlertDialog.Builder(this);
							build.setTitle("提示");
							build.setMessage(content);
							build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									tv = (TextView) findViewById(R.id.orderOnline_tv_InvoiceNo);
									tv.setText(invNo.substring(0, 8));
									
									et = (EditText) findViewById(R.id.orderOnline_et_InvoiceNo);
									et.setText(invNo.substring(8));
									
									et = (EditText) findViewById(R.id.orderOnline_OutContractNo);
									et.setText(invNo);
									
									// Only a pending back-save continues: merge, save, return 10
									// and finish. Otherwise the fields are updated and the user
									// has to press next again.
									if(isBackToSave){
										isBackToSave = false;
										combinateJson();
										saveOrderInfomation();
										
										intent = new Intent(getApplicationContext(), OrderOnlineStep1Activity.class);
										setResult(10, intent);
										finish();
									}
								}
							});
							build.setNegativeButton("取消", null);
							build.create().show();
						}else if(content.contains("是预约发票号")){
							AlertDialog.Builder build = new AlertDialog.Builder(this);
							build.setTitle("提示");
							build.setMessage(content);
							build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// flag "1" is sent both to step two and as orderSave's arg5.
									flag = "1";
									
									if(isBackToSave){
										isBackToSave = false;
										combinateJson();
										saveOrderInfomation();
										
										intent = new Intent(getApplicationContext(), OrderOnlineStep1Activity.class);
										setResult(10, intent);
										finish();
									}else{
										intent = new Intent(getApplicationContext(), OrderOnlineStep2Activity.class);
										intent.putExtra("ID", id);
										intent.putExtra("flag", flag);
										startActivityForResult(intent, 10);
									}
								}
							});
							build.setNegativeButton("取消", null);
							build.create().show();
						}else{
							// On a back-save this branch also opens the order management screen
							// before finishing with result 10.
							if(isBackToSave){
								isBackToSave = false;
								combinateJson();
								saveOrderInfomation();
								
								intent = new Intent(getApplicationContext(), OrderManagementActivity.class);
								startActivity(intent);
								
								intent = new Intent(getApplicationContext(), OrderOnlineStep1Activity.class);
								setResult(10, intent);
								finish();
							}else{
								intent = new Intent(getApplicationContext(), OrderOnlineStep2Activity.class);
								intent.putExtra("ID", id);
								intent.putExtra("flag", flag);
								startActivityForResult(intent, 10);
							}
						}
					}
				}
				// On result "1" the member fields are taken from the reply, merged into the order
				// JSON, extended by saveLocalData, and then the goods list is requested. Any other
				// result shows the message and leaves the form untouched.
				if("getOrderMainDetail2".equals(Method)){
					String result = jsonObj.getString("result");
					JSONObject subJsonObject = jsonObj.optJSONObject("content");
					
					if("1".equals(result)){
						invNo = Utils.getJsonString(subJsonObject, "INVNO");
						expPactNo = Utils.getJsonString(subJsonObject, "EXPPACTNO");
						sccj = Utils.getJsonString(subJsonObject, "SCCJ");
						cltname = Utils.getJsonString(subJsonObject, "CLTNAME");
						trademode = Utils.getJsonString(subJsonObject, "TRADEMODE");
						cftype = Utils.getJsonString(subJsonObject, "CFTYPE");
						yunfei = Utils.getJsonString(subJsonObject, "YUNFEI");
						destcountry = Utils.getJsonString(subJsonObject, "DESTCOUNTRY");
						crctype = Utils.getJsonString(subJsonObject, "CRCTYPE");
						transmode = Utils.getJsonString(subJsonObject, "TRANSMODE");
						fromport = Utils.getJsonString(subJsonObject, "FROMPORT");
						destport = Utils.getJsonString(subJsonObject, "DESTPORT");
						goodsterritory = Utils.getJsonString(subJsonObject, "GOODSTERRITORY");
						paymode = Utils.getJsonString(subJsonObject, "PAYMODE");
						lcno = Utils.getJsonString(subJsonObject, "LCNO");
						combinateJson();
						saveLocalData(subJsonObject);// 将获取的订单明细信息保存
						
						getSavedCommodityInfo();
					}else{
						String content = jsonObj.getString("content");
						Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
						return;
					}
					// Clearing id after the goods request turns a copy into a new order: later
					// merges write id "" and doEditOrder sends an empty arg4.
					if(!operateType.equals("1")){
						id = "";
					}
					
					tv = (TextView) findViewById(R.id.orderOnline_tv_InvoiceNo);
					// Assumes the stored invoice number has at least 8 characters.
					tv.setText(invNo.substring(0,8));
					
					et = (EditText) findViewById(R.id.orderOnline_et_InvoiceNo);
					et.setText(invNo.substring(8));
					
					et = (EditText) findViewById(R.id.orderOnline_OutContractNo);
					// Falls back to the invoice number when no contract number is stored; the
					// empty check runs first, and equals on a null argument returns false.
					if(!"".equals(expPactNo) && expPactNo!=null){
						et.setText(expPactNo);
					}else{
						et.setText(invNo);
					}
					
					et = (EditText) findViewById(R.id.orderOnline_Manufacturer);
					et.setText(sccj);
					
					et = (EditText) findViewById(R.id.orderOnline_et_Receiver);
					et.setText(cltname);
					
					btn = (Button) findViewById(R.id.orderOnline_btn_TradeWay);
					btn.setText(trademode);
					
					btn = (Button) findViewById(R.id.orderOnline_btn_PriceTerms);
					btn.setText(cftype);
					
					et = (EditText) findViewById(R.id.orderOnline_ShipmentFee);
					et.setText(yunfei);
					
					btn = (Button) findViewById(R.id.orderOnline_btn_ArrivalCountry);
					btn.setText(destcountry);
					
					btn = (Button) findViewById(R.id.orderOnline_btn_CurrencyType);
					btn.setText(crctype);
					
					btn = (Button) findViewById(R.id.orderOnline_btn_TransportWay);
					btn.setText(transmode);
					
					btn = (Button) findViewById(R.id.orderOnline_btn_StartingPort);
					btn.setText(fromport);
					
					btn = (Button) findViewById(R.id.orderOnline_btn_TargetPort);
					btn.setText(destport);
					
					btn = (Button) findViewById(R.id.orderOnline_btn_SettlementOfExchangeWay);
					btn.setText(paymode);
					
					et = (EditText) findViewById(R.id.orderOnline_CreditCardID);
					et.setText(lcno);
				}
				// The goods reply is stored as a whole; this screen does not display it.
				if("getOrderGoodsList2".equals(Method)){
					saveCommodityLocalData(Json);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event opens the save dialog; repeat events from a held key go to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			alertIsSave();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
