/*
 * Supplies the my-SMT list rows: each map's "title" goes into the row's text view and its "img"
 * drawable id into the icon of item_public_listview. Rows are built once per position and kept in
 * viewCache, and convertView is not used.
 */
package com.welvenix.smt;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 用来显示我的SMT ListView
 **/
class MySMTAdapter extends BaseAdapter {
	private MainActivity mContext;
	SparseArray<View> viewCache = new SparseArray<View>();
	private LayoutInflater inflater=null;
	private List<Map<String, String>> mapList;

	public MySMTAdapter(List<Map<String, String>> list, MainActivity context) {
		this.mContext=context;
		inflater=LayoutInflater.from(context);
		this.mapList = list;
	}
	
	@Override
	public int getCount() {
		// A null list is treated as empty.
		return mapList != null ? mapList.size() : 0;
	} 
	@Override
	public Object getItem(int index) { 
		return mapList.get(index);
	}
	@Override 
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = viewCache.get(position);// 取该位置缓存的视图
		if (itemView == null) { //缓存中没有时新建
			Map<String, String> map = mapList.get(position);
			itemView = inflater.inflate(R.layout.item_public_listview, null);
			TextView tv = (TextView) itemView.findViewById(R.id.item_public_title);
			tv.setText(map.get("title"));
			ImageView iv = (ImageView) itemView.findViewById(R.id.item_public_ico);
			// "img" must be a decimal integer resource id; Integer.parseInt throws
			// NumberFormatException for anything else, including null.
			iv.setImageResource(Integer.parseInt(map.get("img")));
			viewCache.put(position, itemView);// 缓存convertView
		}
		return itemView;
	} 
}
