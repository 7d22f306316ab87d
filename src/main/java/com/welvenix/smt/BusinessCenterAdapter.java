/*
 * Shows business-center entries as icon-and-title rows. Each entry is a map whose "title" is the
 * text and whose "img" is a drawable id written as a decimal string. A row view is built once per
 * position and then reused from viewCache, and convertView is ignored.
 */
package com.welvenix.smt;

import android.annotation.SuppressLint;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

@SuppressLint("ViewHolder")
class BusinessCenterAdapter extends BaseAdapter {
	private MainActivity mContext;
	private LayoutInflater inflater;
	private List<Map<String, String>> mapList;

	/**
	 * Keyed by position, and nothing is ever removed, so a later change to a cached position's map
	 * is not shown.
	 */
	SparseArray<View> viewCache = new SparseArray<View>();

	public BusinessCenterAdapter(List<Map<String, String>> list,
			MainActivity context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		mapList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return mapList != null ? mapList.size() : 0;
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
		View v = viewCache.get(position);
		if (v == null) {
			Map<String, String> map = mapList.get(position);
			v = inflater.inflate(R.layout.item_public_listview, null);
			TextView tv = (TextView) v.findViewById(R.id.item_public_title);
			tv.setText(map.get("title"));
			ImageView iv = (ImageView) v.findViewById(R.id.item_public_ico);
			// "img" must parse as an int, or a NumberFormatException is thrown.
			iv.setImageResource(Integer.parseInt(map.get("img")));
			viewCache.put(position, v);
		}
		return v;
	}
}
