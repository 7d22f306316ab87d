/*
 * Binds a list of string maps to rows of a given layout, writing the value under mapTitle[i] into
 * the view with id viewId[i]. Each position's row is built once and kept in viewCache, so later
 * calls return the same view and convertView is never used. Non-empty text fields other than
 * "name" and "qq" open a confirm dialog that places a call, and a non-empty "qq" field opens a
 * confirm dialog that starts a QQ chat.
 */
package com.welvenix.smt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Map;

class MyKefuAdapert extends BaseAdapter {
	/**
	 * Holds one row per position for the adapter's lifetime; rows already built do not reflect
	 * later changes to mapList.
	 */
	SparseArray<View> viewCache = new SparseArray<View>();
	private LayoutInflater inflater = null;
	private List<Map<String, String>> mapList;
	int[] viewId;
	int layout;
	String[] mapTitle;
	Activity context;

	public MyKefuAdapert(int layout, int[] viewId, String[] mapTitle, List<Map<String, String>> list, Activity context) {
		inflater = LayoutInflater.from(context);
		this.mapList = list;
		this.viewId = viewId;
		this.mapTitle = mapTitle;
		this.layout = layout;
		this.context = context;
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
		View itemView = viewCache.get(position);
		if (itemView == null) {
			Map<String, String> map = mapList.get(position);
			itemView = inflater.inflate(layout, null);
			for (int i = 0; i < mapTitle.length; i++) {
				View v = itemView.findViewById(viewId[i]);
				if (v instanceof TextView) {
					final TextView tv = (TextView) v;
					// A missing key leaves the layout's own text in place and attaches no
					// listener.
					if (map.get(mapTitle[i]) == null) {
						continue;
					}
					final String tempStr = map.get(mapTitle[i]);
					tv.setText(tempStr);
					// With MyKefuActivity's keys this matches "type", "tel" and "phone".
					if (!"name".equals(mapTitle[i]) && !"qq".equals(mapTitle[i]) && !"".equals(tempStr)) {
						tv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AlertDialog.Builder build = new AlertDialog.Builder(context);
								build.setTitle("提示").setMessage("请确认是否拨打\n" + tempStr).setPositiveButton("确认拨打", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The CALL action dials straight away rather than opening
										// the dialer, so the app needs the CALL_PHONE permission.
										Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + tempStr));
										context.startActivity(phoneIntent);
									}
								});
								build.setNegativeButton("取消", null);
								build.create().show();
							}
						});
					}
					if ("qq".equals(mapTitle[i]) && !"".equals(tempStr)) {
						tv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AlertDialog.Builder build = new AlertDialog.Builder(context);
								build.setTitle("提示").setMessage("请确认是否打开QQ\n" + tempStr).setPositiveButton("打开QQ", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// If no installed app handles the mqqwpa scheme, the
										// exception from startActivity is caught and a toast is
										// shown.
										try {
											String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + tempStr;
											context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
										} catch (Exception e) {
											Toast.makeText(context, "没有找到QQ相关程序,无法发起QQ聊天咨询!", Toast.LENGTH_SHORT).show();
										}
									}
								});
								build.setNegativeButton("取消", null);
								build.create().show();
							}
						});
					}
				}
				if (v instanceof ImageView) {
					ImageView iv = (ImageView) v;
					// Image fields hold a drawable resource id written as a decimal string.
					iv.setImageResource(Integer.parseInt(map.get(mapTitle[i])));
				}
			}
			viewCache.put(position, itemView);// 缓存convertView
		}
		return itemView;
	}
}
