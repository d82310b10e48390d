/*
 * A full-screen splash that decides where the app goes next. With no usable network, it shows a
 * dialog that can't be cancelled and whose button exits the process. Otherwise it records the
 * installed version name, fetches the latest version from the server, and shows an update dialog
 * if the server's version is newer. If not, or if that request fails, it logs in. Login moves to
 * LoginActivity when tel or grade isn't stored; otherwise it replays the stored credentials, saves
 * the returned member and opens MainActivity. setVer must run before update, because isUpdate
 * reads UILApplication.VER.
 */
package com.ds.stanswer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ds.stanswer.enter.Member;
import com.ds.stanswer.enter.Update;
import com.ds.stanswer.net.RequestListener;
import com.ds.stanswer.net.RequestService;
import com.ds.stanswer.utils.PreferenceUtil;

public class SplashActivity extends Activity {
	SplashActivity activity;
	Handler handler = new Handler();
	boolean isRunning = false;
	boolean isok = false;
	Update update = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);
		TextView onlinetx = ((TextView) this.findViewById(R.id.online));
		activity = this;
		onlinetx.setText("解题神器");
		onlinetx.setVisibility(View.INVISIBLE);
		setVer();
		// testWIFI accepts any active, available network, mobile data included, not only Wi-Fi.
		if (testWIFI()) {
			update();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(
					"网络连接错误\r\n" + "请检查网络是否可用\r\n" + "请在网络情况下使用")
					.setCancelable(false)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										final int id) {
									// Ends the whole process, not just this activity.
									System.exit(0);
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	private boolean testWIFI() {
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable())
			return true;
		else
			return false;
	}

	private void login() {
		// Only tel and grade are checked; an empty stored pwd still goes to the server login.
		if (TextUtils.isEmpty(PreferenceUtil.getInstance(activity).get("tel"))
				|| TextUtils.isEmpty(PreferenceUtil.getInstance(activity).get(
						"grade"))) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(activity, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}, 1000l);
		} else {
			RequestService.login(activity, PreferenceUtil.getInstance(activity)
					.get("tel"), PreferenceUtil.getInstance(activity).get(
					"pwd"), PreferenceUtil.getInstance(activity).get("grade"),
					new RequestListener() {
						@Override
						public void onComplete(boolean isSuc, Object data) {
							// Any failed login is reported as a network error and ends the app.
							if (isSuc == false) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										activity);
								builder.setMessage("网络连接错误\r\n" + "请检查网络是否可用")
										.setCancelable(false)
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													public void onClick(
															final DialogInterface dialog,
															final int id) {
														System.exit(0);
													}
												});
								AlertDialog alert = builder.create();
								alert.show();
							} else {
								Member result = (Member) data;
								PreferenceUtil.getInstance(activity).put("tel",
										result.getTel());
								PreferenceUtil.getInstance(activity).put("pwd",
										result.getPassword());
								PreferenceUtil.getInstance(activity).put(
										"grade", result.getGrade());
								PreferenceUtil.getInstance(activity).put(
										"subject", result.getSubject());
								// The flags are stored as "true" or "false" strings so
								// UILApplication can read them back with Boolean.parseBoolean on
								// the next start.
								PreferenceUtil.getInstance(activity).put("vip",
										result.isIsvip() + "");
								PreferenceUtil.getInstance(activity).put(
										"istrs", result.isIstrs() + "");
								// Updating the static fields as well lets running code, such as
								// STService's polling by TEL, see the new account without
								// rereading preferences.
								UILApplication.TEL = result.getTel();
								UILApplication.GRADE = result.getGrade();
								UILApplication.SUBJECT = result.getSubject();
								UILApplication.VIP = result.isIsvip();
								UILApplication.ISTRE = result.isIstrs();
								// The one-second delay keeps the splash on screen before
								// MainActivity replaces it.
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										Intent intent = new Intent(activity,
												MainActivity.class);
										startActivity(intent);
										finish();
									}
								}, 1000l);
							}
						}
					});
		}
	}

	private void update() {
		RequestService.update(SplashActivity.this, "0", new RequestListener() {
			@Override
			public void onComplete(boolean isSuc, Object data) {
				if (isSuc) {
					update = (Update) data;
					// isUpdate returns 1 only when the server's version is strictly newer after
					// trimming.
					if (isUpdate(update.getVersion()) >= 1) {
						showUpdate(update);
					} else {
						login();
					}
				} else {
					// A failed version check doesn't block the user; login goes ahead.
					login();
				}
			}
		});
	}

	private void setVer() {
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			String version = pi.versionName;
			// Saved so UILApplication can load VER at the next process start, before this method
			// runs again.
			PreferenceUtil.getInstance(activity).put("ver", version);
			UILApplication.VER = version;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	};

	/**
	 * Drops the last dotted segment of both strings, then compares the rest segment by segment as
	 * integers. For example, server "1.10.2" against installed "1.9.5" gives "1.10" against "1.9",
	 * and 10 - 9 = 1 returns 1. Server "1.2.7" against "1.2.3" trims to equal parts and returns 0,
	 * so a change in the last segment alone never prompts. Both strings need at least one dot and
	 * numeric segments, or substring or parseInt throws.
	 */
	private int isUpdate(String code) {
		String version = UILApplication.VER;
		PreferenceUtil.getInstance(activity).put("ver", version);
		UILApplication.VER = version;
		code = code.substring(0, code.lastIndexOf("."));
		String ver = version.substring(0, version.lastIndexOf("."));
		// compared part by part as numbers, so that 1.10 is newer than 1.9
		String[] codes = code.split("\\."), vers = ver.split("\\.");
		for (int i = 0; i < codes.length && i < vers.length; i++) {
			int newer = Integer.parseInt(codes[i]) - Integer.parseInt(vers[i]);
			if (newer != 0)
				return newer > 0 ? 1 : 0;
		}
		// When all shared segments match, the longer one wins: trimmed "1.2.3" against "1.2"
		// returns 1.
		if (codes.length > vers.length)
			return 1;
		else
			return 0;
	}

	private Dialog dg = null;

	/**
	 * Neither way out of this dialog leads to login. Cancelling it finishes the splash, and
	 * confirming opens the APK address through ACTION_VIEW and then exits the process with status
	 * 1.
	 */
	private void showUpdate(Update update) {
		AlertDialog.Builder ab = new AlertDialog.Builder(SplashActivity.this);
		ab.setTitle("更新提示:当前版本已禁止提交问题");
		if (!TextUtils.isEmpty(update.getDescs()))
			ab.setMessage(update.getDescs());
		ab.setCancelable(true);
		ab.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Uri uri = Uri.parse("http://www.app-host.example/Answer.apk");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				dialog.dismiss();
				// The view intent has already been handed to the system, so exiting here doesn't
				// cancel the download page.
				System.exit(1);
			}
		});

		dg = ab.create();
		dg.show();

	}

}
