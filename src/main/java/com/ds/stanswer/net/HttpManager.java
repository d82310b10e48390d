/*
 * openUrl builds one request from a method name, optional headers, params and a file. Any method
 * other than "GET" is sent as POST. It runs the request on a fresh client from getNewHttpClient
 * and reads the whole body as UTF-8. The body is returned only for status 200, so callers get null
 * for any other status and an IOException for network failures. getNewHttpClient is also used
 * directly by code that streams a response itself.
 */
package com.ds.stanswer.net;

import android.content.Context;

import com.ds.stanswer.enter.FileInfo;

import java.io.IOException;
import java.net.ProxySelector;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpManager {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/**
	 * Sends the request and returns the body of a 200 answer, else null. GET puts the params on
	 * the query string; POST sends them as a form, or as a multipart form beside the file when
	 * infos is given.
	 */
	public static String openUrl(Context context, String url, ArrayList<BasicNameValuePair> header,
			String method, ArrayList<BasicNameValuePair> params, FileInfo infos) throws IOException {
		HttpRequestBase request;
		if ("GET".equals(method)) {
			if (params != null) {
				// Joins with & when the url already has a query, e.g. "a.do?x=1" plus tel=1
				// becomes "a.do?x=1&tel=1".
				url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(params, UTF_8);
			}
			request = new HttpGet(url);
		} else {
			HttpPost post = new HttpPost(url);
			if (infos != null) {
				MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(UTF_8);
				if (params != null) {
					for (BasicNameValuePair param : params) {
						// Params with a null value are left out of the multipart form; the plain
						// form below passes the list as given.
						if (param.getValue() != null) {
							builder.addTextBody(param.getName(), param.getValue(),
									ContentType.create("text/plain", UTF_8));
						}
					}
				}
				builder.addBinaryBody(infos.getName(), infos.getFile());
				post.setEntity(builder.build());
			} else if (params != null) {
				post.setEntity(new UrlEncodedFormEntity(params, UTF_8));
			}
			request = post;
		}
		if (header != null) {
			for (BasicNameValuePair pair : header) {
				if (pair.getValue() != null) {
					request.addHeader(pair.getName(), pair.getValue());
				}
			}
		}
		HttpResponse response = getNewHttpClient().execute(request);
		// The body is read before the status check, so the entity is consumed whatever the status.
		String body = EntityUtils.toString(response.getEntity(), UTF_8);
		return response.getStatusLine().getStatusCode() == 200 ? body : null;
	}

	/**
	 * A client whose routes follow the device's proxy setting.
	 */
	public static HttpClient getNewHttpClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		// Routes every request through ProxySelector.getDefault(), so a proxy set for the whole
		// process applies here.
		client.setRoutePlanner(new ProxySelectorRoutePlanner(
				client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
		return client;
	}
}
