/*
 * Calls SOAP operations: RequestWebService checks connectivity, builds an envelope on the calling
 * thread, then posts it as text/xml from a new thread to AppData.serverUrl plus the service name
 * and extracts the first return element's text. The result is posted to the main looper and handed
 * to the context, which must implement WebServiceCallback or the cast throws. Success is signalled
 * solely by whether a return element was found.
 */
package com.nortaza.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;
import android.widget.Toast;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.Map;
import java.util.TreeMap;

/**
 * 调用平台的 SOAP Web 服务：在子线程发送请求，在主线程把 "return" 中的 Json 交给
 * context 的 WebServiceCallback。参数 argN 按序号发送，值写作 "15,int" 时按整数 15 发送。
 */
public class WebServiceHelp {
	Context context;
	String serviceName;
	String namespace;
	/**
	 * Bound to the main looper so the callback runs on the UI thread whichever thread made this
	 * object.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());

	public interface WebServiceCallback {
		public void doWebServiceCallback(String Method, String Json, boolean isSuccess);
	}

	public WebServiceHelp(Context context, String serviceName, String namespace) {
		this.context = context;
		this.serviceName = serviceName;
		this.namespace = namespace;
	}

	public void RequestWebService(final String method, Map<String, String> args) {
		// With no connected network a toast is shown and no callback is made, so a caller waiting
		// for one stays in its pending state.
		if (!checkNetWork(context)) {
			Toast.makeText(context, "无法连接网络!", Toast.LENGTH_LONG).show();
			return;
		}
		// The envelope is built before the thread starts, so later changes a caller makes to args
		// (as XListView does with the page key) don't affect this request.
		final String envelope = buildEnvelope(method, args);
		new Thread() {
			@Override
			public void run() {
				// BasicHttpClient returns "" on any network or HTTP failure, which parseReturn
				// turns into null.
				String reply = new BasicHttpClient().request(AppData.serverUrl + serviceName, envelope,
						"text/xml; charset=utf-8");
				final String json = parseReturn(reply);
				// A null result is delivered as "" with isSuccess false.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						((WebServiceCallback) context).doWebServiceCallback(method, json == null ? "" : json,
								json != null);
					}
				});
			}
		}.start();
	}

	String buildEnvelope(String method, Map<String, String> args) {
		// 按 arg 序号排列（arg10 在 arg9 之后）
		TreeMap<Integer, String> ordered = new TreeMap<Integer, String>();
		for (Map.Entry<String, String> e : args.entrySet()) {
			// Keys must be "arg" followed by digits: substring(3) drops the prefix and
			// Integer.valueOf throws on any other key. Ordering by the parsed number puts arg10
			// after arg9, where string order would not.
			ordered.put(Integer.valueOf(e.getKey().substring(3)), e.getValue());
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>");
		sb.append("<ns:").append(method).append(" xmlns:ns=\"").append(namespace).append("\">");
		for (Map.Entry<Integer, String> e : ordered.entrySet()) {
			String value = e.getValue() == null ? "" : e.getValue();
			String type = "";
			// A value "15,int" is sent as <argN xsi:type="xsd:int">15</argN>; other values go
			// untyped.
			if (value.endsWith(",int")) {
				value = value.substring(0, value.length() - 4);
				type = " xsi:type=\"xsd:int\"";
			}
			sb.append("<arg").append(e.getKey()).append(type).append(">").append(escape(value))
					.append("</arg").append(e.getKey()).append(">");
		}
		sb.append("</ns:").append(method).append("></soap:Body></soap:Envelope>");
		return sb.toString();
	}

	static String escape(String s) {
		// Escapes only &, < and >, which covers element text; quotes are left as they are.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** 取出应答中 return 元素的文本；应答为空、是 Fault 或没有 return 时为 null */
	static String parseReturn(String reply) {
		if (reply == null || "".equals(reply)) {
			return null;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			// With namespaces on, getName gives the local name, so a prefixed return element still
			// matches.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(new StringReader(reply));
			// The first return start tag anywhere in the reply wins; a reply without one, such as
			// a Fault, falls through to null.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "return".equals(parser.getName())) {
					return parser.nextText();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Checked before each request; true only when an active network reports itself connected.
	 */
	public static boolean checkNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
