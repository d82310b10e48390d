/*
 * Shows the signed-in member's profile and handles paid recharges. On create, `initInfo` asks the
 * server for the member stored under `UILApplication.TEL` and fills the views from the returned
 * `Member`. While the activity is started, a receiver reruns that load on each matching broadcast.
 * The two buttons start a BXPay charge. A successful charge is reported to the server by
 * `submitPay`, whose reply refreshes the same views. Both request callbacks also update the
 * app-wide `GRADE` and `VIP` flags that other screens read.
 */
package com.ds.stanswer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bx.pay.BXPay;
import com.bx.pay.backinf.PayCallback;
import com.ds.stanswer.enter.Member;
import com.ds.stanswer.net.RequestListener;
import com.ds.stanswer.net.RequestService;

import java.util.HashMap;
import java.util.Map;

public class CenterInfoActivity extends Activity implements View.OnClickListener {
	private CenterInfoActivity _this;
	private TextView pointCountTxv;
	private Button rechargeBt;
	private TextView telTxv;
	private TextView nameTxv;
	private ProgressBar classPro;
	private TextView classTxv;
	private TextView schoolTxv;
	private TextView gradeTxv;
	private Button vipBt;
	private TextView vipTxv;
	AlertDialog alert = null;
	String  msg="";
	String pay="";
	Member member =null;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_student);
		initView();
		// `_this` must be set before `initInfo`, because that call passes it as the Context to
		// `RequestService` and its failure dialog is built from it.
		_this=this;
		initInfo();
	}
	 MyBroadcast mybroadcast;
	/**
	 * A new receiver is registered on each start and unregistered in `onStop`, so change
	 * broadcasts reload the profile only while the activity is started.
	 */
	protected void onStart() {
		mybroadcast=new MyBroadcast();
		IntentFilter filter=new IntentFilter();		
		filter.addAction("com.ds.stanswer.centerinfo.changeinfo");	
		registerReceiver(mybroadcast, filter);
		super.onStart();
	}
	protected void onStop() {		
		unregisterReceiver(mybroadcast);
		super.onStop();
	}
	private void initView() {
		pointCountTxv = (TextView) findViewById(R.id.personal_student_point_count);
		rechargeBt = (Button) findViewById(R.id.personal_student_recharge_bt);		
		telTxv = (TextView) findViewById(R.id.personal_student_tel_text);
		nameTxv = (TextView) findViewById(R.id.personal_student_name_text);
		classPro = (ProgressBar) findViewById(R.id.personal_student_class_progressBar);
		// These are placeholder level values, shown until the server's class level replaces them.
		classPro.setProgress(10);
		classTxv = (TextView) findViewById(R.id.personal_student_class_count);
		classTxv.setText("初级");
		schoolTxv = (TextView) findViewById(R.id.personal_student_school_text);
		gradeTxv = (TextView) findViewById(R.id.personal_student_grade_text);
		vipBt = (Button) findViewById(R.id.personal_student_vip_bt);
		vipTxv = (TextView) findViewById(R.id.personal_student_vip_text);
		// The VIP expiry line stays hidden unless a loaded member is a VIP.
		vipTxv.setVisibility(View.INVISIBLE);
		rechargeBt.setOnClickListener(this);
		vipBt.setOnClickListener(this);

	}
	
	/**
	 * Loads the member asynchronously. On success the views are filled from the `Member`; on
	 * failure the returned message is shown in a non-cancelable dialog.
	 */
	private void initInfo(){
		RequestService.queryInfo(_this, UILApplication.TEL, new RequestListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onComplete(boolean isSuc, Object data) {
				if (isSuc) {
					member=(Member) data;
					// The views are all created together in `initView`, so checking one of them
					// stands for all.
					if(pointCountTxv!=null){
						pointCountTxv.setText(""+member.getAccount());			
						telTxv.setText(member.getTel());
						nameTxv.setText(member.getName());
						nameTxv.setText(member.getNick());
						// The class level is used both as the raw progress value and as the label,
						// e.g. level 3 gives progress 3 and "3Lv".
						classPro.setProgress(member.getClasslevel());
						classTxv.setText(member.getClasslevel()+"Lv");
						schoolTxv.setText(member.getSchool());
						gradeTxv.setText(member.getGrade());
						// The grade is stored app-wide; `ClassicActivity` sends
						// `UILApplication.GRADE` with its knowledge query.
						UILApplication.GRADE=member.getGrade();
						if(member.isIsvip()){
							// This assumes `passtime` contains a space. Only the text before the
							// first space is shown, e.g. "A B" shows "A".
							vipTxv.setText("期限"+member.getPasstime().substring(0, member.getPasstime().indexOf(" ")));
							vipTxv.setVisibility(1);
							// A member who is not a VIP leaves `UILApplication.VIP` unchanged
							// here; it is only cleared on a failed request.
							UILApplication.VIP=true;
						}
												
					}

				} else {
					// On failure the listener's data is the error text, not a `Member`.
					String result = (String) data;
					AlertDialog.Builder builder = new AlertDialog.Builder(_this);
					builder.setMessage(result)
							.setTitle("失败提示:")
							.setCancelable(false)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog, int id) {
										}
									});

					AlertDialog alert = builder.create();
					alert.show();
					UILApplication.VIP=false;
				}
			}
		});
	}
	/**
	 * Sends the BXPay result fields and the stored phone number to the server. The reply is a
	 * refreshed `Member` and is handled exactly as in `initInfo`, so a new balance or VIP term
	 * appears at once.
	 */
	private void submitPay(String result, String payType,
			 String payCode, String price,String logCode,String showMsg) {
		RequestService.submitPay(_this,UILApplication.TEL,result,payType,payCode,price,logCode,showMsg,new RequestListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onComplete(boolean isSuc, Object data) {
				if (isSuc) {
					member=(Member) data;
					if(pointCountTxv!=null){
						pointCountTxv.setText(""+member.getAccount());			
						telTxv.setText(member.getTel());
						nameTxv.setText(member.getName());
						nameTxv.setText(member.getNick());
						classPro.setProgress(member.getClasslevel());
						classTxv.setText(member.getClasslevel()+"Lv");
						schoolTxv.setText(member.getSchool());
						gradeTxv.setText(member.getGrade());
						UILApplication.GRADE=member.getGrade();
						if(member.isIsvip()){
							vipTxv.setText("期限"+member.getPasstime().substring(0, member.getPasstime().indexOf(" ")));
							vipTxv.setVisibility(1);
							UILApplication.VIP=true;
						}
												
					}

				} else {
					String result = (String) data;
					AlertDialog.Builder builder = new AlertDialog.Builder(_this);
					builder.setMessage(result)
							.setTitle("失败提示:")
							.setCancelable(false)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog, int id) {
										}
									});

					AlertDialog alert = builder.create();
					alert.show();
					UILApplication.VIP=false;
				}
			}
		});
	}
/**
 * Any broadcast with the action registered in `onStart` makes the profile reload from the server.
 */
public class MyBroadcast extends BroadcastReceiver {		
		@Override
		public void onReceive(Context context, Intent intent) {
			initInfo();
		}
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_student_recharge_bt:
			recharge("account");
			break;
		case R.id.personal_student_vip_bt:
			recharge("vip");
			break;
		default:
			break;
		}
	}
	
	private BXPay bxpay;
	/**
	 * A VIP request uses pay code "0001" and anything else uses "0004". The matching notice text
	 * is kept in `msg`.
	 */
	private void recharge(String ss) {
	if (ss.equals("vip")) {
				this.msg = "亲，系统将从您的手机话费中扣除10元话费用来延续VIP有限期限";
				this.pay = "0001";
			} else {
				this.msg = "亲，系统将从您的手机话费中扣除10元话费用来充值10金币";
				this.pay = "0004";
			}
		pay(pay);
	}
	private void pay(String payCode) {
		// The BXPay instance is created on the first charge and reused for later ones.
		if (bxpay == null) {
			bxpay = new BXPay(this);
		}

		// This map is attached to the BXPay instance before every charge.
		Map<String,String> devPrivate = new HashMap<String,String>();
		devPrivate.put("开发者要传的KEY值", "开发者要传的VALUE值");

		bxpay.setDevPrivate(devPrivate);

		bxpay.pay(payCode,new PayCallback() {
			@Override
			public void pay(Map resultInfo) {
				// The callback map's values are cast to String, so each key is expected to hold
				// text.
				String result = (String) resultInfo.get("result");
				String payType = (String) resultInfo.get("payType");
				String payCode = (String) resultInfo.get("payCode");
				String price = (String) resultInfo.get("price");
				String logCode = (String) resultInfo.get("logCode");
				String showMsg = (String) resultInfo.get("showMsg");

				// Only a "success" result is reported to the server. Any other result just shows
				// the result and its description.
				if (result.equals("success")) {
					new AlertDialog.Builder(CenterInfoActivity.this)
					.setTitle("支付结果返回：")
					.setMessage(
							Html
									.fromHtml("支付结果成功<br>感谢您为情感慨解囊<br>为此您将成为我们无上的上帝<br>从此我们将全心全意为您服务<br>亲！您需要什么！！！<br>请告诉我们吧！<br>"))
					.setPositiveButton("确定", null).show();
					// The success dialog is not modal for this call, so the server report starts
					// while the dialog is still showing.
					submitPay(result, payType,  payCode, price,logCode,showMsg);			


				} else {
					new AlertDialog.Builder(CenterInfoActivity.this)
							.setTitle("支付结果返回：")
							.setMessage(
									Html.fromHtml("支付结果：" + result
											+ "<br>支付结果描述：" + showMsg
											+ "<br>"))
							.setPositiveButton("确定", null).show();
				}
			}
		});
	}
}
