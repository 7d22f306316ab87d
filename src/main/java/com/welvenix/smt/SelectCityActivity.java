/*
 * Lets the user pick a region from up to three levels of a bundled JSON tree and returns the
 * chosen names joined by spaces. The raw "area" resource is decoded as GBK into json, whose "list"
 * array fills the first ListView. Picking an entry reparses json and fills the second list from
 * that entry's "sub" array, and picking there fills the third list from the chosen child's "sub".
 * Once a chosen entry has no "sub", or an empty one at level two, selection ends with result code
 * 1 and a "cityName" extra. Rows match JSON elements by position: row i of each list is element i
 * of the matching array.
 */
package com.welvenix.smt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCityActivity extends Activity {
	/**
	 * selectedProvince and selectedCity keep the JSON nodes chosen at levels one and two so the
	 * deeper handlers can index into their "sub" arrays.
	 */
	JSONObject JsonObj1,selectedProvince,selectedCity;
	private SimpleAdapter adapter,adapter2,adapter3;
	ArrayList<HashMap<String, Object>> arrayList1;
	ArrayList<HashMap<String, Object>> arrayList2;
	ArrayList<HashMap<String, Object>> arrayList3;
	ListView listView;
	String json,cityName;
	Button btn;
	/**
	 * selectName accumulates the path; picking "A", then "B", then "C" yields "A B C".
	 */
	String selectP,selectC,selectName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_activity_city);
		init();
	}
	private void init() {
		// If the resource cannot be read, json is empty, the JSONObject constructor in
		// parseJsonMulti throws, and the catch leaves the first list without an adapter.
		json=readStream(getResources().openRawResource(R.raw.area));
		parseJsonMulti(json);
	}
	private void parseJsonMulti(String json) {
		try {
			JSONObject root=new JSONObject(json);
			JSONArray jsonObjArr1=root.getJSONArray("list");
			arrayList1=new ArrayList<HashMap<String,Object>>();
			for(int i=0;i<jsonObjArr1.length();i++){
				JsonObj1=jsonObjArr1.optJSONObject(i);
				HashMap<String, Object> tempHashMap=new HashMap<String, Object>();
				// getString throws when an entry has no "name", which abandons the whole
				// first-level list inside the catch.
				String name = JsonObj1.getString("name");
				tempHashMap.put("name", name);
				arrayList1.add(tempHashMap);
			}
			listView=(ListView)findViewById(R.id.shoppingCart_listView1);
			adapter=new SimpleAdapter(this,arrayList1,
					R.layout.item_selectcity,
					new String[]{"name"},new int[]{R.id.item_selectCity_RegionName});
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(ItemClickListener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private OnItemClickListener ItemClickListener=new OnItemClickListener() {


		@Override
		public void onItemClick(AdapterView<?> parent,View view,int position,long id){
			selectP=arrayList1.get(position).get("name").toString();
			selectName=arrayList1.get(position).get("name").toString();
			// The third list is hidden on every level-one pick so rows from an earlier province do
			// not stay on screen.
			listView=(ListView)findViewById(R.id.shoppingCart_listView3);
			listView.setVisibility(View.GONE);
			try {
				listView=(ListView)findViewById(R.id.shoppingCart_listView2);
				listView.setVisibility(View.VISIBLE);
				arrayList2=new ArrayList<HashMap<String,Object>>();
				// The tree is reparsed from the json string on each click; position indexes the
				// same "list" array that built arrayList1.
				JSONObject root=new JSONObject(json);
				JSONArray jsonObjArr1=root.getJSONArray("list");
				selectedProvince=jsonObjArr1.optJSONObject(position);
				// A level-one entry with no "sub" key is a final choice and returns at once.
				if(!selectedProvince.has("sub")){
					Intent intent=new Intent(SelectCityActivity.this,UserRegister2Activity.class);
					intent.putExtra("cityName", selectName);
					// Result code 1 is used instead of RESULT_OK, so the caller must check for 1.
					setResult(1,intent);
					finish();
					return;
				}
				JSONArray jsonObjArr2=selectedProvince.getJSONArray("sub");
				for(int j=0;j<jsonObjArr2.length();j++){
					JSONObject JsonObj=jsonObjArr2.optJSONObject(j);
					HashMap<String, Object> tempHashMap=new HashMap<String, Object>();
					String name=JsonObj.getString("name");
					tempHashMap.put("name", name);
					arrayList2.add(tempHashMap);
				}
				adapter2=new SimpleAdapter(SelectCityActivity.this,arrayList2,
						R.layout.item_selectcity,
						new String[]{"name"},new int[]{R.id.item_selectCity_RegionName});
				listView.setAdapter(adapter2);
				listView.setOnItemClickListener(ItemClickListener2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	private OnItemClickListener ItemClickListener2=new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent,View view,int position,long id){
			selectC=arrayList2.get(position).get("name").toString();
			// Rebuilt from selectP rather than appended, so repeated level-two taps replace the
			// second name instead of stacking up.
			selectName=selectP+" "+selectC;
			try {
				arrayList3=new ArrayList<HashMap<String,Object>>();
				JSONArray jsonObjArr2=selectedProvince.getJSONArray("sub");
				selectedCity=jsonObjArr2.optJSONObject(position);
				if(selectedCity.has("sub")){
					JSONArray jsonObjArr3=selectedCity.getJSONArray("sub");
					for(int j=0;j<jsonObjArr3.length();j++){
						JSONObject JsonObj=jsonObjArr3.optJSONObject(j);
						HashMap<String, Object> tempHashMap=new HashMap<String, Object>();
						String name=JsonObj.getString("name");
						tempHashMap.put("name", name);
						arrayList3.add(tempHashMap);
					}
					// An empty "sub" array is treated like a missing one: the selection ends at
					// two levels.
					if(jsonObjArr3.length()==0){
						listView=(ListView)findViewById(R.id.shoppingCart_listView3);
						listView.setVisibility(View.GONE);
						Intent intent=new Intent(SelectCityActivity.this,UserRegister2Activity.class);
						intent.putExtra("cityName", selectName);
						setResult(1,intent);
						finish();
					}else{
						listView=(ListView)findViewById(R.id.shoppingCart_listView3);
						listView.setVisibility(View.VISIBLE);
						adapter3=new SimpleAdapter(SelectCityActivity.this,arrayList3,
								R.layout.item_selectcity,
								new String[]{"name"},new int[]{R.id.item_selectCity_RegionName});
						listView.setAdapter(adapter3);
						listView.setOnItemClickListener(ItemClickListener3);
					}
				}else{
					Intent intent=new Intent(SelectCityActivity.this,UserRegister2Activity.class);
					intent.putExtra("cityName", selectName);
					setResult(1,intent);
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	private OnItemClickListener ItemClickListener3=new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent,View view,int position,long id){
			System.out.println(arrayList3.get(position).get("name"));
			// Appends the third name, e.g. "A B" becomes "A B C", before returning the result.
			selectName+=" "+arrayList3.get(position).get("name").toString();
			Intent intent=new Intent(SelectCityActivity.this,UserRegister2Activity.class);
			intent.putExtra("cityName", selectName);
			setResult(1,intent);
			finish();
		}
	};

	private String readStream(InputStream is) {
		String res;
		try{ 
			// The buffer is sized from available() and filled with a single read call.
			byte[] buf=new byte[is.available()];
			is.read(buf);
			// The bytes are decoded as GBK; any exception during reading or decoding yields an
			// empty string instead.
			res=new String(buf,"GBK");		
			is.close();
		}catch(Exception e){
			res="";
		}
		return res;
	}
}
