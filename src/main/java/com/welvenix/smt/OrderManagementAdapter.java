/*
 * Turns the order row maps into list rows, filling title, date, amount and status, with Chinese
 * labels added before date and status. Each position's view is inflated once and kept in
 * viewCache, and convertView is not reused. A row therefore keeps the text it had when first built
 * until the adapter is replaced, which OrderManagementActivity does on every refresh and search.
 */
package com.welvenix.smt;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

class OrderManagementAdapter extends BaseAdapter{
	private OrderManagementActivity mContext;
	/**
	 * Held by reference, so rows the activity appends appear after notifyDataSetChanged.
	 */
	private List<Map<String, String>> mapList;
	private LayoutInflater inflater = null;
	SparseArray<View> viewCache = new SparseArray<>();

	public OrderManagementAdapter(List<Map<String, String>> list, OrderManagementActivity context){
        mContext = context;
        inflater = LayoutInflater.from(context);
        mapList = list;
    }
	
	@Override
	public int getCount() {
		return mapList!=null ? mapList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mapList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A position not yet cached builds its view from mapList on its first request.
		View vi = viewCache.get(position);
		if(vi==null){  
		    Map<String, String> map = mapList.get(position);
		    vi = inflater.inflate(R.layout.item_order_management, null);
		    
		    TextView tv = (TextView) vi.findViewById(R.id.item_orderManagement_title);
		    tv.setText(map.get("title"));
		    
		    tv = (TextView) vi.findViewById(R.id.item_orderManagement_date);
		    tv.setText("下单日期："+map.get("date"));
		    
		    tv = (TextView) vi.findViewById(R.id.item_orderManagement_money);
		    tv.setText(map.get("money"));
		    
		    tv = (TextView) vi.findViewById(R.id.item_orderManagement_status);
		    tv.setText("状态："+map.get("status"));
		    viewCache.put(position, vi);  
		 }
		
		return vi;
	}

}
