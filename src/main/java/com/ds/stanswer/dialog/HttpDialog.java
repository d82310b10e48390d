package com.ds.stanswer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.ds.stanswer.R;

/**
 * The progress dialog shown while a request runs.
 */
public class HttpDialog extends Dialog {

	public HttpDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_http_layout);
		setCancelable(false);
	}
}
