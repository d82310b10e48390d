/*
 * Hosts the app's five tabs, each launching its own activity, and runs the flow that decides
 * whether the camera screen opens. openCameraActivity asks the server for the user's question
 * count and may show a dialog offering either a WeChat timeline share or a paid top-up through
 * BXPay. The shared flag field carries the outcome of sharing and payment into later decisions
 * about starting CameraActivity. A background service is started with this activity and stopped
 * when it is destroyed. Switching to the personal-centre tab sends a broadcast.
 */
package com.ds.stanswer;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.bx.pay.BXPay;
import com.bx.pay.backinf.PayCallback;
import com.ds.stanswer.enter.QuestionCount;
import com.ds.stanswer.net.RequestListener;
import com.ds.stanswer.net.RequestService;
import com.ds.stanswer.utils.ConstantsUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity with Tabs
 *
 */
public class MainActivity extends TabActivity implements TabHost.OnTabChangeListener{
	
	private TabHost tabHost;
	private MainActivity _this;
	private BXPay bxpay;
	private String pay = "";
	private AlertDialog alert = null;
	/**
	 * Decides whether openCameraActivity starts CameraActivity, and keeps its value across calls.
	 * It is set false when a share is offered or a payment fails, and true when a share is sent, a
	 * payment succeeds or no notice is needed.
	 */
	boolean flag = true;
	boolean istrs = true;
	/**
	 * WeChat API handle registered in onCreate with ConstantsUtil.APP_ID; it is used only for the
	 * timeline share.
	 */
	private IWXAPI	api	= null;
	
	/**
	 * Lowest getWXAppSupportAPI() value at which a timeline share is attempted; below it a toast
	 * is shown instead.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        _this = this;
        tabHost = getTabHost();
        setTabs();
        tabHost.setOnTabChangedListener( this );
        startCustomService();
        api = WXAPIFactory.createWXAPI( getApplicationContext(), ConstantsUtil.APP_ID,false );
		api.registerApp( ConstantsUtil.APP_ID );
    }
    
    private void startCustomService(){
    	// The package is set so the intent resolves only inside this app; newer Android releases
    	// reject service intents that name neither a component nor a package.
    	Intent service = new Intent("com.ds.stanswer.SERVICE_DEMO");
    	service.setPackage(getPackageName());
    	startService(service);
    }
    
    @Override 
    protected void onDestroy() {
    	super.onDestroy();
    	// Stopped with an intent matching the one that started it, so the service runs no longer
    	// than this activity.
    	stopService(new Intent("com.ds.stanswer.SERVICE_DEMO").setPackage(getPackageName()));
    }
    
    private void setTabs()
    {
    		// Tab tags are tab plus the label, so onTabChanged depends on the last label staying
    		// as it is; the third and fifth tabs both open CenterInfoActivity.
    		addTab("微课件", R.drawable.tab_mic, MsActivity.class);
            addTab("学习方法", R.drawable.tab_classic, LearnActivity.class);
            addTab("提问", R.drawable.tab_home, CenterInfoActivity.class);
            addTab("我的提问", R.drawable.tab_mytw, HomeActivity.class);
            addTab("个人中心", R.drawable.tab_center, CenterInfoActivity.class);
    }
    
    private void addTab(String labelId, int drawableId, Class<?> c)
    {
            Intent intent = new Intent(this, c);
            TabHost.TabSpec spec = tabHost.newTabSpec("tab" + labelId);  
           
            // Inflated against the tab widget without attaching it, so its layout params apply
            // while addTab does the attaching.
            View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
            TextView title = (TextView) tabIndicator.findViewById(R.id.title);
            title.setText(labelId);
            ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
            icon.setImageResource(drawableId);             
            
            spec.setIndicator(tabIndicator);
            spec.setContent(intent);
            tabHost.addTab(spec);
    }
    private String buildTransaction(final String type) {
		// Gives each WeChat request a distinct transaction id, such as webpage followed by the
		// current milliseconds; a null type gives the milliseconds alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
    
	public void openCameraActivity( View view ) {
		// Product code passed to pay() if the user chooses the top-up button.
		pay = "0003";
		RequestService.getQuestionCount( _this, UILApplication.TEL, new RequestListener() {
			@Override
			public void onComplete( boolean isSuc, Object data ) {
				if ( isSuc ) {
					final QuestionCount result = (QuestionCount) data;
					if(result.isIsshow()){
						AlertDialog.Builder builder = new AlertDialog.Builder( _this );
						builder.setMessage( result.getCtitle() )
						         .setTitle( "友情提示" )
						         .setCancelable( true );
						// A count of 999 or the share flag selects the share button and blocks the
						// camera for this call. Otherwise only isIspay() adds a top-up button, and
						// flag keeps whatever value earlier calls left.
						if(result.getAccount() == 999 || result.isIsshare()){
							flag  = false;
							builder.setNegativeButton( "分享到朋友圈", new DialogInterface.OnClickListener() {
								@Override
								public void onClick( DialogInterface dialog, int which ) {
									// alert is assigned below before the dialog is shown, so by
									// the time of a click it refers to this dialog.
									if(alert.isShowing()){
										if ( api.isWXAppInstalled() ){
											String url = "http://www.study-portal.example/web/web_ad.do?"+result.getShowurl();
											if ( api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION ) {
												WXWebpageObject webpage = new WXWebpageObject();
												if ( url != null ) {
													webpage.webpageUrl = url ;
												}
												WXMediaMessage msg = new WXMediaMessage( webpage );
												msg.title = result.getShowtitle();
												msg.description = result.getShowdesc();
												Bitmap thumb = BitmapFactory.decodeResource( _this.getResources(),
														R.drawable.ico );
												msg.thumbData = Util.bmpToByteArray( thumb, true );
												
												SendMessageToWX.Req req = new SendMessageToWX.Req();
												req.transaction = buildTransaction( "webpage" );
												req.message = msg;
												req.scene = SendMessageToWX.Req.WXSceneTimeline;
												// Only a request that WeChat accepts sets flag back
												// to true, which lets the next tap open the camera.
												if ( api.sendReq( req ) ){//已安装微信,且支持朋友圈
													flag = true;
												}
											}else{
												Toast.makeText( MainActivity.this, "很抱歉,您的微信当前版本不支持发送到好友圈!", Toast.LENGTH_LONG ).show();
											}
										}else {
											Toast.makeText( MainActivity.this, "您没有安装微信,请您安装微信后分享", Toast.LENGTH_LONG ).show();
										}
									}
								}
							});
						}else{
							 if(result.isIspay()){
								 builder.setPositiveButton( "确定充值", new DialogInterface.OnClickListener() {
									 @Override
									 public void onClick( DialogInterface dialog, int id ) {
										 pay(pay);
									 }
								 });
							 }
						}
						alert = builder.create();
						alert.show();
					}else{
						flag = true;
					}
					// Runs right after the dialog is shown, so when flag is already true the
					// camera opens with the dialog still behind it.
					if(flag){
						Intent intent = new Intent( _this, CameraActivity.class );
						startActivity( intent );
					}
				}
			}
		});
	}
	/**
	 * 支付接口
	 */
    private void pay(String payCode){
		// Created on the first payment and reused afterwards.
		if(bxpay==null)
		{
			bxpay=new BXPay(this);
		}
		Map <String,String> devPrivate=new HashMap<String, String>();
		devPrivate.put("开发者要传的KEY值","开发者要传的VALUE值");
		bxpay.setDevPrivate(devPrivate);
		bxpay.pay(payCode,new PayCallback() {
			@SuppressWarnings("rawtypes")
			@Override
			public void pay(Map resultInfo) {
				String result=(String) resultInfo.get("result");
				String payType=(String) resultInfo.get("payType");
				String payCode=(String) resultInfo.get("payCode");
				String price=(String) resultInfo.get("price");
				String logCode=(String) resultInfo.get("logCode");
				String showMsg=(String) resultInfo.get("showMsg");
				// Only the exact result value success counts as paid; every other value takes the
				// failure dialog.
				if(result.equals("success")){
					//这边弹出来 一个 支付结束框显示支付结果
					new AlertDialog.Builder(MainActivity.this)
	                .setTitle("支付结果返回：")
	                .setMessage(Html.fromHtml("支付结果成功<br>感谢您为情感慨解囊<br>为此您将成为我们无上的上帝<br>从此我们将全心全意为您服务<br>亲！您需要什么！！！<br>请告诉我们吧！<br>"))
	                .setPositiveButton("确定",null)
	                .show();
					// A successful payment is reported to the server, and the user sees that
					// report only if it fails.
					submitPay(result, payType,payCode,price,logCode,showMsg);
					flag = true;
				}
				else//如果不等于success 表示支付有问题
				{
					new AlertDialog.Builder(MainActivity.this)
	                 .setTitle("支付结果返回：")
	                 .setMessage(Html.fromHtml("支付结果："+result+"<br>支付结果描述："+showMsg+"<br>"))
	                 .setPositiveButton("确定",null)
	                 .show();
					flag = false;
					//showMsg 这个结果描述 会显示支付错误额原因
				}
			}
		}); 
    }
    
    private void submitPay(String result,String payType,String payCode,String price,String logCode,String showMsg){
    	RequestService.submitPay( _this, UILApplication.TEL, result, payType, payCode, price, logCode, showMsg, new RequestListener(){
    		@Override
    		public void onComplete( boolean isSuc, Object data ) {
    			// Only failures are surfaced, with the server's message in a dialog that must be
    			// confirmed.
    			if ( !isSuc ) {
    				String result = (String) data;
    				AlertDialog.Builder builder = new AlertDialog.Builder(_this);
    				builder.setMessage(result)
    						    .setTitle("失败提示:")
    						    .setCancelable(false)
    						    .setPositiveButton("确定",
    						           new DialogInterface.OnClickListener() {
    						    	   public void onClick(DialogInterface dialog, int id) {
    						           }
    						       });
    				AlertDialog alert = builder.create();
    				alert.show();
    			}
    		}
    	});
    }
    
	@Override
	public void onTabChanged( String tabId ) {
		// Matches the tag that addTab builds for the personal-centre label, so the broadcast is
		// sent each time that tab is selected.
		if(tabId.equals( "tab个人中心" )){
			Intent intent = new Intent( "com.ds.stanswer.centerinfo.changeinfo" );
			intent.putExtra( "msg", "hello receiver." );
			sendBroadcast( intent );
		}
	}
	
}
