/*
 * Runs one HTTP request off the UI thread and reports to a RequestListener, showing an HttpDialog
 * while it runs when given a Context. doInBackground fetches the URL passed to execute and reads
 * the JSON envelope's code. It then yields a Gson-decoded object, raw text, or the server's msg.
 * onPostExecute dismisses the dialog and passes that content, with isSuc, to the listener.
 */
package com.ds.stanswer.net;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ds.stanswer.UILApplication;
import com.ds.stanswer.dialog.HttpDialog;
import com.ds.stanswer.enter.FileInfo;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncRunner extends AsyncTask<String, Integer, Object> {
	private Context mContext;
	private RequestListener listener;
	private ArrayList<BasicNameValuePair> mParams;
	private ArrayList<BasicNameValuePair> header;
	private String method;
	private FileInfo infos;
	private HttpDialog mHttpDialog;
	/**
	 * mClass is tried before type; with both null, success content is the raw response string.
	 */
	private Class mClass;
	private Type type;
	/**
	 * Set in doInBackground and read in onPostExecute; it stays false on empty bodies, non-1 codes
	 * and caught exceptions.
	 */
	private boolean isSuc = false;
	
	public AsyncRunner(Context context,ArrayList<BasicNameValuePair> header,ArrayList<BasicNameValuePair> params,Class mClass,Type type,String method,FileInfo infos,RequestListener listener) {
		this.header = header;
		mContext = context;
		this.mClass = mClass;
		this.type = type;
		this.method = method;
		this.listener = listener;
		this.infos = infos;
		// A null or empty list leaves mParams null.
		if (params!=null && !params.isEmpty()) {
			this.mParams = params;
		}else{
			params = new ArrayList<BasicNameValuePair>();
		}
	}

	public AsyncRunner(Context context,ArrayList<BasicNameValuePair> header,ArrayList<BasicNameValuePair> params,Class mClass,Type type,String method,RequestListener listener) {
		this.header = header;
		mContext = context;
		this.mClass = mClass;
		this.type = type;
		this.method = method;
		this.listener = listener;
		if (params!=null && !params.isEmpty()) {
			this.mParams = params;
		}else{
			params = new ArrayList<BasicNameValuePair>();
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mContext != null) {
			mHttpDialog = new HttpDialog(mContext);
			mHttpDialog.show();
		}
		
	}
	
	@Override
	protected Object doInBackground(String... params) {
		String url = null;
		try {
			// Only the first execute argument is used as the URL.
			url = params[0];
			String result = HttpManager.openUrl(mContext, url, header, method, mParams,infos);
			JSONObject jsonObject;
			int resultCode;
			if(TextUtils.isEmpty(result)){
				isSuc = false;
				return null;
			}
			jsonObject = new JSONObject(result);
			// A missing code or SESSIONID key makes org.json throw JSONException, which the catch
			// below turns into null content with isSuc false.
			resultCode = jsonObject.getInt("code");
			// every response carries the session id used by later requests
			UILApplication.SESSIONID = jsonObject.getString("SESSIONID");
			if (1==resultCode) {
				String res = jsonObject.getString("response");
				if(!TextUtils.isEmpty(res)){
					isSuc = true;
					if (mClass != null) {
						Gson gson = new Gson();
						return gson.fromJson(res, mClass);
					}else if(type!=null){
						Gson gson = new Gson();
						return gson.fromJson(res, type);
					}else{
						return res;
					}
				}else{
					isSuc = true;
					// Success with an empty response still returns non-null content: the string
					// "1".
					return new String("1");
				}
			}else{
				isSuc = false;
				// Failure content is the msg string, so listeners must check the flag before
				// casting.
				return jsonObject.getString("msg");
			}
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	
	@Override
	protected void onPostExecute(Object object) {
		super.onPostExecute(object);
		if (mHttpDialog!=null) {
			mHttpDialog.dismiss();
		}
		if (listener != null) {
			listener.onComplete(isSuc,object);
		}
	}

}
