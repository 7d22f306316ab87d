/*
 * Shows a paged list of insurance application records fetched from a web service, with three tab
 * buttons that filter the list by a type code and a search screen whose result switches the list
 * to a search query. All replies arrive in doWebServiceCallback, which dispatches on the method
 * name. The shared state is arrayList plus laAdapter: a null laAdapter makes the next list reply
 * build a fresh adapter, and a non-null one makes it append another page. Every reload therefore
 * resets both before it sends its request. A long press on a row offers edit or delete, but only
 * for certain statuses.
 */
package com.welvenix.smt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaza.util.UserInfoHelp;
import com.nortaza.util.Utils;
import com.nortaza.util.WebServiceHelp;
import com.util.view.CustomBaseAdapert;
import com.util.view.XListView;
import com.util.view.XListViewHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as both the web service callback and the pull-to-refresh listener, so every
 * request sent through wsh returns to doWebServiceCallback and every pull-down calls onRefresh.
 */
public class InsureManagementActivity extends Activity implements WebServiceHelp.WebServiceCallback,XListView.IXListViewListener{
	TextView tv;
	ImageView iv;
	Button btn;
	Intent backIntent;
	AlertDialog dlg;
	XListView listView;
	ListView optionListView;
	
	String tempNamespace="http://zxb.ws.app.nortaza.com/";
	WebServiceHelp wsh=new WebServiceHelp(this,"Zxb?wsdl",tempNamespace);
	/**
	 * Arguments for the list query, reused across requests: arg3 is the tab type code, arg4 the
	 * page number and arg5 the page size, each numeric value written as text with an ",int"
	 * suffix.
	 */
	Map<String,String> map=new HashMap<String,String>();
	/**
	 * Arguments for the search query, where arg6 is the page number that load-more advances.
	 */
	Map<String,String> mapMore=new HashMap<String,String>();
	Map<String,String> mapDelete=new HashMap<String,String>();
	/**
	 * Rows backing laAdapter; reloads replace this list rather than clearing it, so each reload
	 * gets a new adapter over a new list.
	 */
	List<Map<String,String>> arrayList=new ArrayList<Map<String,String>>();
	List<Map<String,String>> optionArrayList;
	CustomBaseAdapert laAdapter,cbAdapter;
	boolean isRefreshing=false,isTabRefreshing=false;
	String Method="getList_zxbtb",deleteInsureMethod="delectZxbData";
	String[] mapTitle=new String[]{"title","date","code","status","type"};
	int[] viewId=new int[]{R.id.item_insureManagement_title,R.id.item_insureManagement_date,R.id.item_insureManagement_code,R.id.item_insureManagement_status,R.id.item_insureManagement_type};
	/**
	 * Raw list position of the last long-pressed row, read later when an option in the dialog is
	 * chosen.
	 */
	int longClickPosition=0;
	String[] optionMapTitle={"title"};
	int[] optionViewId=new int[]{R.id.item_left_text};
	/**
	 * Menu order matters: onItemClick treats position 0 as edit and 1 as delete, while 2 only
	 * closes the dialog.
	 */
	String[] optionMenu={"修改","删除","取消"};
	boolean isFirstStart=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insure_management);
		
		initView();
	}
	
	public void initView(){
		tv=(TextView) findViewById(R.id.head_title);
		tv.setText("投保管理");
		listView=(XListView) findViewById(R.id.insureManagement_listView);
		
		iv=(ImageView) findViewById(R.id.head_magnifier);
		iv.setOnClickListener(listener);
		iv.setVisibility(View.VISIBLE);
		
		iv=(ImageView) findViewById(R.id.head_back);
		iv.setOnClickListener(listener);
		backIntent = new Intent();
		iv=(ImageView) findViewById(R.id.foot_img_businesscenter);
		iv.setImageResource(R.drawable.ico_businesscenter_selected);
		iv=(ImageView) findViewById(R.id.foot_img_home);
		iv.setOnClickListener(listener);
		iv=(ImageView) findViewById(R.id.foot_img_notification);
		iv.setOnClickListener(listener);
		iv=(ImageView) findViewById(R.id.foot_img_mysmt);
		iv.setOnClickListener(listener);
		
		btn=(Button) findViewById(R.id.receivables_btn_left);
		btn.setOnClickListener(listener);
		btn=(Button) findViewById(R.id.receivables_btn_center);
		btn.setOnClickListener(listener);
		btn=(Button) findViewById(R.id.receivables_btn_right);
		btn.setOnClickListener(listener);
	
		// The first request asks for tab type 1 and page 1, with a page size of 1*15, which is
		// "15,int"; the left tab's type code is also 1.
		map.put("arg0","YOUR_ACCOUNT");
		map.put("arg1","YOUR_TOKEN");
		// parentid is read once here, so later changes to it reach only requests that put it
		// again.
		map.put("arg2",UserInfoHelp.parentid);
		map.put("arg3", "1,int");
		map.put("arg4", "1,int");
		map.put("arg5",1*15+",int");
		wsh.RequestWebService(Method, map);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// On the first resume, onCreate has already sent the request, so refreshing here would
		// load page 1 twice; after a search result the search is already sent. Later resumes
		// reload to pick up edits made in other screens.
		if (isFirstStart==true) {
			// 第一次进入时onCreate已请求数据，无需刷新
		} else {
			onRefresh();//更新列表数据
		}
		isFirstStart=false;
	}
	
	private void showOptionMenu() {
		View alertView = LayoutInflater.from(InsureManagementActivity.this).inflate(R.layout.alert_list_view, null);
		// The dialog is shown first so that its window exists, and the list lookup below has to
		// come after setContentView to find the view in that content.
		dlg=new AlertDialog.Builder(this).setView(alertView).show();
		final Window window=dlg.getWindow();
		window.setContentView(R.layout.alert_list_view);
		
		optionArrayList = new ArrayList<Map<String, String>>();
		for (int i = 0; i < optionMenu.length; i++) {
			HashMap<String,String> tempHashMap=new HashMap<String,String>();
			tempHashMap.put(optionMapTitle[0], optionMenu[i]);
			optionArrayList.add(tempHashMap);
		}

		// The option list shares onItemClickListener with the main list, and the listener tells
		// the two apart by the parent view.
		cbAdapter=new CustomBaseAdapert(R.layout.item_left_text, optionViewId, optionMapTitle, optionArrayList,this);
		optionListView=(ListView) dlg.findViewById(R.id.alertListView_listView);
		optionListView.setAdapter(cbAdapter);
		optionListView.setOnItemClickListener(onItemClickListener);
	}
	
	private View.OnClickListener listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Each tab case highlights its own button, reverts the other two, then reloads with
			// its type code: left 1, center 2, right 0.
			case R.id.receivables_btn_left:
				v.setBackgroundResource(R.drawable.tab_btn_left_f);
				btn=(Button) findViewById(R.id.receivables_btn_left);
				btn.setTextColor(Color.WHITE);

				btn=(Button) findViewById(R.id.receivables_btn_center);
				btn.setBackgroundResource(R.drawable.tab_btn_center_e);
				btn.setTextColor(Color.rgb(56, 127, 207));
				btn=(Button) findViewById(R.id.receivables_btn_right);
				btn.setBackgroundResource(R.drawable.tab_btn_right_e);
				btn.setTextColor(Color.rgb(56, 127, 207));
				refresh("1,int");
				break;
			case R.id.receivables_btn_center:
				v.setBackgroundResource(R.drawable.tab_btn_center_f);
				btn=(Button) findViewById(R.id.receivables_btn_center);
				btn.setTextColor(Color.WHITE);

				btn=(Button) findViewById(R.id.receivables_btn_left);
				btn.setBackgroundResource(R.drawable.tab_btn_left_e);
				btn.setTextColor(Color.rgb(56, 127, 207));
				btn=(Button) findViewById(R.id.receivables_btn_right);
				btn.setBackgroundResource(R.drawable.tab_btn_right_e);
				btn.setTextColor(Color.rgb(56, 127, 207));
				refresh("2,int");
				break;
			case R.id.receivables_btn_right:
				v.setBackgroundResource(R.drawable.tab_btn_right_f);
				btn=(Button) findViewById(R.id.receivables_btn_right);
				btn.setTextColor(Color.WHITE);

				btn=(Button) findViewById(R.id.receivables_btn_left);
				btn.setBackgroundResource(R.drawable.tab_btn_left_e);
				btn.setTextColor(Color.rgb(56, 127, 207));
				btn=(Button) findViewById(R.id.receivables_btn_center);
				btn.setBackgroundResource(R.drawable.tab_btn_center_e);
				btn.setTextColor(Color.rgb(56, 127, 207));
				refresh("0,int");
				break;
			case R.id.head_back:
				finish();
				break;
			case R.id.head_magnifier:
				Intent searchIntent=new Intent(InsureManagementActivity.this,SelectCenterActivity.class);
				searchIntent.putExtra("type","投保管理");
				// Request code 1 is the one onActivityResult handles.
				startActivityForResult(searchIntent,1);
				break;
			case R.id.foot_img_home:
				// Each footer icon ends both this screen and the static CreditInsuranceActivity
				// instance, which must be set; backIntent's id extra is 0 for home, 2 for
				// notifications and 3 for mysmt.
				CreditInsuranceActivity.instance.setResult(Activity.RESULT_OK, backIntent);
				backIntent.putExtra("id", "0");
				CreditInsuranceActivity.instance.finish();
				InsureManagementActivity.this.finish();
				break;
			case R.id.foot_img_notification:
				CreditInsuranceActivity.instance.setResult(Activity.RESULT_OK, backIntent);
				backIntent.putExtra("id", "2");
				CreditInsuranceActivity.instance.finish();
				InsureManagementActivity.this.finish();
				break;
			case R.id.foot_img_mysmt:
				CreditInsuranceActivity.instance.setResult(Activity.RESULT_OK, backIntent);
				backIntent.putExtra("id", "3");
				CreditInsuranceActivity.instance.finish();
				InsureManagementActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			if (parent==optionListView) {
				dlg.dismiss();//关闭对话框
				// List positions are one higher than arrayList indices because the list's header
				// takes position 0; for example, long-pressing the third record gives position 3
				// and index 2.
				final Map<String, String> row=arrayList.get(longClickPosition-1);
				if (position==0) {
					Intent intent=new Intent(InsureManagementActivity.this,InsureOnlineStep1Activity.class);
					intent.putExtra("ID", row.get("ID"));
					startActivity(intent);
				}else if(position==1){
					AlertDialog.Builder build=new AlertDialog.Builder(InsureManagementActivity.this);
					build.setTitle("提示")
							.setMessage("您确定要删除该单据吗?")
							.setPositiveButton("删除", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The row is captured when the dialog opens, so the delete
									// request uses that row's ID even if the list reloads before
									// confirmation.
									deleteInsureInfo(row.get("ID"));
								}
							});

					build.setNegativeButton("取消",null);
					build.create().show();
				}
			}else {
				// Same one-position offset as above: tapping position 1 opens arrayList index 0.
				Map<String, String> row=arrayList.get(position-1);
				Intent intent=new Intent(InsureManagementActivity.this,InsureDetailActivity.class);
				System.out.println(row.get("ID"));
				intent.putExtra("ID", row.get("ID"));
				intent.putExtra("type", row.get("type"));
				startActivity(intent);
			}
		}
	};
	
	private AdapterView.OnItemLongClickListener onItemLongClickListener=new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
			// Stored before the menu opens so that a later edit or delete reads this row.
			longClickPosition=position;
			tv=(TextView) view.findViewById(R.id.item_insureManagement_status);
			String statusText=tv.getText().toString().trim();
			String status="未提交";
			// The status text carries a label prefix, so contains is used; only rows marked 未提交,
			// 已撤回 or 被撤回 get the menu.
			if (statusText.contains(status)||statusText.contains("已撤回")||statusText.contains("被撤回")) {
				showOptionMenu();
			}else{
				Toast.makeText(getApplicationContext(), "此单据不能修改/删除！", Toast.LENGTH_SHORT).show();
			}
			// Returning true consumes the long press, so the row's normal click does not also
			// fire.
			return true;
		}
	};

	private void deleteInsureInfo(String insureId){
		mapDelete.put("arg0","YOUR_ACCOUNT");
		mapDelete.put("arg1","YOUR_TOKEN");
		mapDelete.put("arg2","tb");
		// arg2 is the fixed string "tb" and arg3 the record ID; the reply is handled in the
		// deleteInsureMethod branch of the callback.
		mapDelete.put("arg3",insureId);
		System.out.println(mapDelete.get("arg3"));
		wsh.RequestWebService(deleteInsureMethod, mapDelete);
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		switch (requestCode){
			case 1:
				// A null result intent, for example when the search screen is left without
				// searching, leaves the list unchanged.
				if (data!=null) {
					// The right tab and type 0 are selected so that a later onRefresh, which uses
					// map, reloads the right tab's list.
					map.put("arg3", "0,int");
					btn=(Button) findViewById(R.id.receivables_btn_right);
					btn.setBackgroundResource(R.drawable.tab_btn_right_f);
					btn.setTextColor(Color.WHITE);
					btn=(Button) findViewById(R.id.receivables_btn_left);
					btn.setBackgroundResource(R.drawable.tab_btn_left_e);
					btn.setTextColor(Color.rgb(56, 127, 207));
					btn=(Button) findViewById(R.id.receivables_btn_center);
					btn.setBackgroundResource(R.drawable.tab_btn_center_e);
					btn.setTextColor(Color.rgb(56, 127, 207));
					String startTime=data.getStringExtra("startTime");
					String endTime=data.getStringExtra("endTime");
					String key=data.getStringExtra("key");
					mapMore.put("arg0","YOUR_ACCOUNT");
					mapMore.put("arg1","YOUR_TOKEN");
					mapMore.put("arg2",UserInfoHelp.parentid);
					mapMore.put("arg3",startTime);
					mapMore.put("arg4", endTime);
					mapMore.put("arg5",key);
					// Search starts at page 1 with 15 rows, matching the list query.
					mapMore.put("arg6", "1,int");
					mapMore.put("arg7",1*15+",int");
					wsh.RequestWebService("getSearchList_zxbtb",mapMore);
					// Resetting these makes the search reply build a new adapter that is wired to
					// mapMore for load-more.
					arrayList=new ArrayList<Map<String,String>>();
					laAdapter=null;
					isFirstStart=true;// 随后的onResume不再刷新，搜索结果单独显示
				}
				break;
		default:
			break;
		}
	}
	
	/**
	 * Detaches the adapter but keeps the refresh listener, so the user can still pull down to
	 * retry; laAdapter itself is left as it was.
	 */
	public void nodata(){
		tv=(TextView) findViewById(R.id.noData);
		tv.setVisibility(View.VISIBLE);
		listView.setXListViewListener(this);
		listView.setAdapter(null);
	}
	
	@Override
	public void doWebServiceCallback(String Method,String Json, boolean isSuccess) {
		if (isSuccess){
			try {
				JSONObject jsonObj= new JSONObject(Json);
				if ("getList_zxbtb".equals(Method)||"getSearchList_zxbtb".equals(Method)) {
					// Both flags are cleared by list replies and failed requests. The tab refresh
					// forces the header open in refresh(), so it has to be collapsed here by hand.
					if (isRefreshing) {
						isRefreshing=false;
						listView.finishRefresh();
					}
					if (isTabRefreshing) {
						isTabRefreshing=false;
						listView.mHeaderView.setVisiableHeight(0);
						listView.mHeaderView.setState(XListViewHeader.STATE_NORMAL);
					}
					// getString throws if either key is missing, which skips to the catch block
					// after the refresh flags above are already cleared.
					String result=jsonObj.getString("result");
					String content=jsonObj.getString("content");
					if (!"1".equals(result)) {
						System.out.println("没有数据或服务器错误!");
						nodata();
						return;
					}
					tv=(TextView) findViewById(R.id.noData);
					tv.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					JSONObject  contentJsonObj=new JSONObject(content);
					// total is handed to setLoadMore along with the request arguments and the page
					// key.
					int total=contentJsonObj.getInt("total");
					JSONArray  subJsonObjs=contentJsonObj.getJSONArray("dataList");
					// Execution continues after nodata(), so an empty first page still builds an
					// adapter below over the empty list while the no-data label stays visible.
					if (subJsonObjs.length()==0&&laAdapter==null) {
						nodata();
					}
					for(int i=0; i<subJsonObjs.length(); i++) {
						JSONObject subJsonObj=subJsonObjs.optJSONObject(i);
						HashMap<String,String> tempHashMap=new HashMap<String,String>();

						tempHashMap.put("ID",Utils.getJsonString(subJsonObj.getString("ID")));
						tempHashMap.put("title",Utils.getJsonString(subJsonObj.getString("ENGNAME")));
						tempHashMap.put("date","申请日期："+Utils.getJsonString(subJsonObj.getString("CREATDATE")));
						tempHashMap.put("code","买方代码："+Utils.getJsonString(subJsonObj.getString("BUYERNO")));
						// The long-press check reads this text back from the row view, so changing
						// the prefix does not affect that check as long as the status words
						// remain.
						tempHashMap.put("status","状态："+Utils.getJsonString(subJsonObj.getString("STATE")));
						tempHashMap.put("type",Utils.getJsonString(subJsonObj.getString("INSURETYPE")));
						arrayList.add(tempHashMap);
					}
					// Only the first page of a reload gets here; a search reply binds load-more to
					// mapMore with page key arg6, and a list reply binds it to map with arg4.
					if (laAdapter==null) {
						laAdapter = new CustomBaseAdapert(R.layout.item_insure_management, viewId, mapTitle, arrayList, this);
						listView.setXListViewListener(this);
						listView.setAdapter(laAdapter);
						listView.setOnItemClickListener(onItemClickListener);
						listView.setOnItemLongClickListener(onItemLongClickListener);
						if ("getSearchList_zxbtb".equals(Method)) {
							listView.setLoadMore(this, true,Method,mapMore,"arg6",total,wsh);//给list设置加载更多监听器
						}else {
							listView.setLoadMore(this, true,Method,map,"arg4",total,wsh);//给list设置加载更多监听器
						}
					}else {
						// Later pages were appended to the same arrayList the adapter holds, so a
						// notify is enough to show them.
						listView.finishLoadMore();
						laAdapter.notifyDataSetChanged();
					}
				}
				if (deleteInsureMethod.equals(Method)) {
					String result=jsonObj.getString("result");
					String content=jsonObj.getString("content");
					// The server's content text is shown whether or not the delete succeeded.
					Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
					if ("1".equals(result)) {
						// A successful delete reloads through onRefresh, which always uses the
						// list query in map.
						onRefresh();
					}
				}
			} catch (JSONException e) {
				// Parse errors are only printed, so the list keeps whatever it showed before.
				e.printStackTrace();
			}
		}else {
			// 请求失败：结束加载更多，并收起下拉头或标签页刷新时强制打开的头
			listView.finishLoadMore();
			// isTabRefreshing is cleared only together with isRefreshing, and refresh() always
			// sets both.
			if (isRefreshing) {
				isRefreshing=false;
				isTabRefreshing=false;
				listView.finishRefresh();
			}
		}
	}

	@Override
	public void onRefresh() {
		// Keeps the current tab type in arg3 and resets only the page, so a pull-down reloads page
		// 1 of the same tab; the flag makes the callback call finishRefresh.
		isRefreshing=true;
		laAdapter=null;
		arrayList = new ArrayList<Map<String, String>>();
		map.put("arg4", "1,int");
		wsh.RequestWebService(Method, map);
	}
	
	/**
	 * The type code stays in map, so later pull-downs and load-more pages keep this tab's filter.
	 */
	private void refresh(String type){
		isRefreshing=true;
		isTabRefreshing=true;
		laAdapter=null;
		arrayList = new ArrayList<Map<String, String>>();
		map.put("arg3",type);
		map.put("arg4", "1,int");
		// No pull gesture starts this reload, so the header is opened and set to refreshing by
		// hand; the callback collapses it again when isTabRefreshing is set.
		listView.mHeaderView.setVisiableHeight(80);
		listView.mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
		wsh.RequestWebService(Method, map);
	}
	
}
