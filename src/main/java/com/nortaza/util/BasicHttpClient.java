/*
 * Sends one HTTP request through HttpURLConnection and returns the response body decoded as UTF-8,
 * turning every failure into an empty string. httpGet and httpPost are thin wrappers over request,
 * which picks GET or POST only by whether a body is given.
 */
package com.nortaza.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的 HTTP GET / POST，返回响应正文，失败时返回 ""
 */
public class BasicHttpClient {

	public String httpGet(String url) {
		return request(url, null, null);
	}

	public String httpPost(String url, String params) {
		return request(url, params, "application/x-www-form-urlencoded; charset=utf-8");
	}

	/** body 为 null 时发 GET，否则以 contentType 发 POST */
	public String request(String url, String body, String contentType) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting times out after 10 s and each read after 20 s; a timeout reaches the
			// catch below and yields "".
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				// The whole body is written and the stream closed before getResponseCode, which is
				// what actually sends the request.
				OutputStream os = conn.getOutputStream();
				os.write(body.getBytes("UTF-8"));
				os.close();
			}
			// Any status other than 200 returns "" without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// read returns -1 at end of stream, which ends the copy.
			while ((n = is.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			is.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
