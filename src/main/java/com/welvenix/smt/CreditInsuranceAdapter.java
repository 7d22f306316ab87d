/*
 * Turns a list of title/img maps into rows of item_public_listview. Each position is inflated once
 * and kept in viewCache, so later getView calls return the same View and ignore convertView.
 * getCount returns 0 when the list is null.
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

class CreditInsuranceAdapter extends BaseAdapter {

	private List<Map<String, String>> mapList;

	private LayoutInflater inflater;

	/**
	 * Entries are never removed. A row's text and icon are set only when it is first inflated, so
	 * later changes to its map do not reach a cached view.
	 */
	SparseArray<View> viewCache = new SparseArray<View>();
	private CreditInsuranceActivity mContext;

	public CreditInsuranceAdapter(List<Map<String, String>> list,
			CreditInsuranceActivity context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		mapList = list;
	}

	@Override
	public int getCount() {
		return (null != mapList) ? mapList.size() : 0;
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
		View view = viewCache.get(position);
		// 每个位置的视图只创建一次并缓存
		if (view == null) {
			Map<String, String> map = mapList.get(position);
			view = inflater.inflate(R.layout.item_public_listview, null);
			TextView tv = (TextView) view
					.findViewById(R.id.item_public_title);
			tv.setText(map.get("title"));
			ImageView iv = (ImageView) view
					.findViewById(R.id.item_public_ico);
			// "img" must be a numeric drawable id string. A non-numeric value makes parseInt throw
			// NumberFormatException.
			iv.setImageResource(Integer.parseInt(map.get("img")));
			viewCache.put(position, view);
		}
		return view;
	}
}
