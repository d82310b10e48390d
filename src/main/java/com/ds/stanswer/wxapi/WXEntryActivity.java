/*
 * Receives WeChat SDK callbacks after a share. It registers with the configured app id and passes
 * its launch intent to the SDK. On a successful response it opens either the camera screen or a
 * video player, then always closes itself.
 */
package com.ds.stanswer.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.ds.stanswer.BBVideoPlayer;
import com.ds.stanswer.CameraActivity;
import com.ds.stanswer.UILApplication;
import com.ds.stanswer.net.RequestListener;
import com.ds.stanswer.net.RequestService;
import com.ds.stanswer.utils.ConstantsUtil;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before handleIntent, which parses the intent and calls back onReq or
        // onResp on this activity.
        api = WXAPIFactory.createWXAPI(this, ConstantsUtil.APP_ID, false);
        api.registerApp(ConstantsUtil.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

        // Only ERR_OK is handled; any other code goes straight to finish with no action.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //分享成功
                if (baseResp.transaction.startsWith("webpage")) {
                    Intent intent = new Intent(WXEntryActivity.this, CameraActivity.class);
                    startActivity(intent);
                } else {
                    // transaction 格式: 视频路径&通知ID
                    Intent intent = new Intent(WXEntryActivity.this, BBVideoPlayer.class);
                    // The text before the first '&' is a server-relative path. For example, a
                    // transaction of "video/a.mp4&42" plays _URL + "video/a.mp4".
                    intent.putExtra("url",ConstantsUtil._URL+baseResp.transaction.substring(0, baseResp.transaction.indexOf("&")));
                    // The file name comes from the current time in milliseconds, so each launch
                    // gets its own cache path.
                    intent.putExtra("cache",Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoCache/" + System.currentTimeMillis() + ".mp4");
                    startActivity(intent);
                    // The text after the first '&' ("42" in the example) is sent as the notice id
                    // together with UILApplication.TEL. The listener ignores the result.
                    RequestService.addNoticeUser(null,UILApplication.TEL,baseResp.transaction.substring(baseResp.transaction.indexOf("&")+1),new RequestListener(){

                        @Override
                        public void onComplete(boolean isSuc, Object data) {

                        }
                    });
                }
                break;
        }

        finish();
    }
}
