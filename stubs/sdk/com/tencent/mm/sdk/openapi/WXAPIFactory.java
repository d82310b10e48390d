/*
 * Stand-in for the share SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory). The API object
 * it makes hands requests to the share app by an Intent, and reads the app's response back from
 * the Intent's extras ("errCode", "transaction").
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WXAPIFactory {

	private static final String SHARE_APP = "com.tencent.mm";

	/**
	 * Both appId and checkSignature are ignored in this stub; no signature is checked.
	 */
	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			// Registers nothing, unlike the SDK, which registers the app id with the share app;
			// only reports whether that app is installed.
			public boolean registerApp(String appId) {
				return isWXAppInstalled();
			}

			public boolean isWXAppInstalled() {
				return hasShareApp();
			}

			private boolean hasShareApp() {
				try {
					context.getPackageManager().getPackageInfo(SHARE_APP, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			public int getWXAppSupportAPI() {
				try {
					return context.getPackageManager().getPackageInfo(SHARE_APP, 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					return 0;
				}
			}

			public boolean sendReq(BaseReq req) {
				if (!hasShareApp()) {
					return false;
				}
				Intent intent = new Intent(SHARE_APP + ".SEND").setPackage(SHARE_APP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("caller", context.getPackageName());
				intent.putExtra("transaction", req.transaction);
				if (req instanceof SendMessageToWX.Req) {
					SendMessageToWX.Req send = (SendMessageToWX.Req) req;
					intent.putExtra("scene", send.scene);
					intent.putExtra("title", send.message.title);
					intent.putExtra("description", send.message.description);
					intent.putExtra("thumbData", send.message.thumbData);
					if (send.message.mediaObject instanceof WXWebpageObject) {
						intent.putExtra("webpageUrl", ((WXWebpageObject) send.message.mediaObject).webpageUrl);
					}
				}
				context.startActivity(intent);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("errCode")) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra("errCode", -1);
				resp.transaction = intent.getStringExtra("transaction");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
