/*
 * Fetches text over HTTP on a new thread through BasicHttpClient and reports back through a
 * Handler. The worker stores the body in the shared jsonResult field, then posts message 1 (got a
 * body) or 2 (null or empty). The Handler runs Callback, which passes the stored name and JSON to
 * the context cast to HttpCallback. A context that does not implement HttpCallback throws
 * ClassCastException. Overlapping requests on one instance share name, context and jsonResult.
 */
package com.nortaza.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 获取网络Json
 */
public class GetHttpJson {
	Context context;
	String name="",jsonResult="";
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * the object must be built on a thread with a Looper.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				// isSuccess is always true here; failures only show a toast and never reach the
				// callback.
				Callback((HttpCallback)context,jsonResult,true);
				break;
			case 2:
				Toast.makeText(context, "服务器出现异常", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	public interface HttpCallback{
		public void doHttpCallback(String name,String json,boolean isSuccess);
	}
	public void Callback(HttpCallback WSCallback,String Json,boolean isSuccess){
		WSCallback.doHttpCallback(name, Json, isSuccess);
	}
	public void httpPostJson(Context context,String name,String url,final String Parameters){
		// With no network, only a toast is shown: no thread starts and no callback fires.
		if(!WebServiceHelp.checkNetWork(context)){
			Toast.makeText(context, "无法连接网络!", Toast.LENGTH_LONG).show();
		}else{
			this.name = name;
			this.context = context;
			
			new Thread(){

				@Override
				public void run() {
					BasicHttpClient baseHttpClient = new BasicHttpClient();
					jsonResult = baseHttpClient.httpPost(url,Parameters);
					if(!"".equals(jsonResult)&&jsonResult!=null){
						mHandler.sendEmptyMessage(1);
						Thread.currentThread().interrupt();
					}else{
						mHandler.sendEmptyMessage(2);
					}
				}
				
			}.start();
		}
	}
	public void httpJson(Context context,String name,String url){
		if(!WebServiceHelp.checkNetWork(context)){
			Toast.makeText(context, "无法连接网络!", Toast.LENGTH_LONG).show();
		}else{
			this.name = name;
			this.context = context;
			new Thread(){

				@Override
				public void run() {
					BasicHttpClient baseHttpClient = new BasicHttpClient();
					jsonResult = baseHttpClient.httpGet(url);
					if(!"".equals(jsonResult)&&jsonResult!=null){
						mHandler.sendEmptyMessage(1);
					}else{
						mHandler.sendEmptyMessage(2);
					}
					Thread.currentThread().interrupt();
				}
				
			}.start();
		}
	}
}
