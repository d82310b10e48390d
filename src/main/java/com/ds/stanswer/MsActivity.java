/*
 * Shows a pageable list of notices fetched through RequestService, and plays a notice's video in
 * BBVideoPlayer either directly or after a server check that may ask for a BXPay payment or a
 * WeChat timeline share. onCreate wires the pull-to-refresh view and CardAdapter, registers the
 * WXAPI handle, then loads the first page. Header and footer refreshes set pageno and call
 * getNotice, whose callback appends to the shared list that CardAdapter renders. The flag field is
 * shared by the pay callback, the share button and the row click handler, and decides whether the
 * video opens after the server check.
 */
package com.ds.stanswer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bx.pay.BXPay;
import com.bx.pay.backinf.PayCallback;
import com.ds.stanswer.enter.Notice;
import com.ds.stanswer.enter.QuestionCount;
import com.ds.stanswer.net.RequestListener;
import com.ds.stanswer.net.RequestService;
import com.ds.stanswer.utils.ConstantsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsActivity extends Activity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private ListView mListView;
	private PullToRefreshView refreshView;
	/**
	 * Created on the first pay call and reused after that.
	 */
	private BXPay bxpay;
	/**
	 * Pay code that the recharge button in the row dialog hands to pay().
	 */
	private String pay = "0004";
	/**
	 * Backing list for CardAdapter; it starts empty, is never replaced, and every loaded page is
	 * appended to it.
	 */
	private List<Notice> list = new ArrayList<Notice>();
	private CardAdapter adapter;
	private AlertDialog alert = null;

	/**
	 * Comma-terminated ids of the notices already in list, rebuilt before every request; for ids 3
	 * and 7 it is "3,7,", and for an empty list it stays empty.
	 */
	private String ids = "";
	/**
	 * 1-based page number sent with each notice request.
	 */
	private int pageno = 1;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Set true by a successful payment, a successful share send, or a notice the server says needs
	 * no dialog; set false by a failed payment or before a share is offered. Row clicks read it to
	 * decide whether to open the player.
	 */
	private boolean flag = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ms);
		// Stored before any callback or dialog uses it as its Context.
		_this = this;

		mListView = (ListView) findViewById(R.id.notice_listView);
		refreshView = (PullToRefreshView) findViewById(R.id.notice_pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);

		adapter = new CardAdapter(this);
		mListView.setAdapter(adapter);
		
		// The app is registered under the same APP_ID that the share button's sendReq later relies
		// on.
		api = WXAPIFactory.createWXAPI(this.getApplicationContext(),
				ConstantsUtil.APP_ID, false);
		api.registerApp(ConstantsUtil.APP_ID);
		getNotice();
	}

	// 获取通知内容
	private void getNotice() {
		if(list != null){
			ids = "";
			for(int i=0; i<list.size(); i++){
				ids += list.get(i).getId() + ",";
			}
		}
		RequestService.getNotice(this, UILApplication.TEL,pageno,ids,
				new RequestListener() {
					public void onComplete(boolean isSuc, Object data) {
						if (isSuc) {
							List<Notice> listNotice = (List<Notice>) data;
							if(listNotice != null && listNotice.size() > 0) {
								// New items are appended and earlier pages are kept, so a header
								// refresh adds to the existing rows; an empty or failed response
								// leaves the list unchanged.
								list.addAll(listNotice);
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
							}
							
						}
					}
				});
	}

	// 支付
	private void pay(String payCode) {
		if (bxpay == null) {
			bxpay = new BXPay(this);
		}
		Map<String, String> devPrivate = new HashMap<String, String>();
		devPrivate.put("开发者要传的KEY值", "开发者要传的VALUE值");
		bxpay.setDevPrivate(devPrivate);

		bxpay.pay(payCode, new PayCallback() {
			@SuppressWarnings({ "rawtypes", "unchecked" })
			@Override
			public void pay(Map hashmap) {

				// 支付返回代码，success 表示支付成功
				String result = (String) hashmap.get("result");
				// 支付方式
				String payType = (String) hashmap.get("payType");
				// 支付代码
				String payCode = (String) hashmap.get("payCode");
				// 支付价格
				String price = (String) hashmap.get("price");
				// 交易流水号
				String logCode = (String) hashmap.get("logCode");
				// 提示文字
				String showMsg = (String) hashmap.get("showMsg");
				// Only the literal "success" result counts as paid; that path also reports the
				// transaction to the server and lets the next row click open the video.
				if (result.equals("success")) {
					new AlertDialog.Builder(_this)
							.setTitle("支付结果返回：")
							.setMessage(
									Html.fromHtml("支付结果成功<br>"
											+ "感谢您为情感慨解囊<br>" + "为此您将成为我们无上的上帝<br>"
											+ "从此我们将全心全意为您服务<br>"
											+ "亲！您需要什么！！！<br>" + "请告诉我们吧！<br>"))
							.setPositiveButton("确定", null).show();
					submitPay(result, payType, payCode, price, logCode, showMsg);
					flag = true;
				} else {
					new AlertDialog.Builder(_this)
					.setTitle("支付结果返回：")
					.setMessage(Html.fromHtml("支付结果：" + result + "<br>支付结果描述：" + showMsg + "<br>"))
					.setPositiveButton("确定", null).show();
					flag = false;
				}

			}
		});
	}

	// 提交交易结果
	private void submitPay(String result, String payType, String payCode,
			String price, String logCode, String showMsg) {

		// Reports the payment fields under the current TEL; only a failure produces UI, showing
		// the server's message in a non-cancelable dialog.
		RequestService.submitPay(_this, UILApplication.TEL,result, payType, payCode, price, logCode, showMsg,
				new RequestListener() {

					public void onComplete(boolean isSuc, Object data) {
						if (!isSuc) {
							String result = (String) data;
							AlertDialog.Builder builder = new AlertDialog.Builder(
									_this);
							builder.setMessage(result).setTitle("失败提示:")
									.setCancelable(false)
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
												}
											});
							AlertDialog alert = builder.create();
							alert.show();
						}
					}
				});
	}

	public void onFooterRefresh(PullToRefreshView view) {
		view.onFooterRefreshComplete();
		// Keeps the advanced page only when the list holds enough rows at ten per page: with 10
		// items pageno goes from 1 to 2 and stays, since 10/10+1 = 2; with 15 items a move from 2
		// to 3 is undone, since 15/10+1 = 2 < 3.
		pageno++;
		if(list.size() / 10 + 1 < pageno){
			pageno--;
		}
		getNotice();
	}

	public void onHeaderRefresh(PullToRefreshView view) {
		view.onHeaderRefreshComplete();
		// Restarts at page 1; the check below cannot lower it, because list.size()/10+1 is at
		// least 1.
		pageno=1;
		getNotice();
		if(list.size() / 10 + 1 < pageno){
			pageno--;
		}
	}

	/**
	 * Renders rows straight from the outer list, so notifyDataSetChanged must follow any change to
	 * that list.
	 */
	class CardAdapter extends BaseAdapter {
		private Context context;

		public CardAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup mParent) {
			// Rows are recycled: a new view gets a ViewHolder stored as its tag, and a reused view
			// takes its holder back from the tag.
			ViewHolder holder = null;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.adapter_ms, null);
				holder = new ViewHolder();
				view.setTag(holder);

				holder.pic = (ImageView)view.findViewById(R.id.notice_pic);
				holder.title = (TextView) view.findViewById(R.id.notice_title);
				holder.mem = (TextView) view.findViewById(R.id.notice_mem);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Empty text fields are set to "" so a recycled row never keeps the previous item's
			// text.
			if(list != null && list.size() > 0) {
				if (!TextUtils.isEmpty(list.get(position).getActtitle())) {
					holder.title.setText(list.get(position).getActtitle());
				} else {
					holder.title.setText("");
				}
				if (!TextUtils.isEmpty(list.get(position).getActcontent())) {
					holder.mem.setText(list.get(position).getActcontent());
				} else {
					holder.mem.setText("");
				}
				if (!TextUtils.isEmpty(list.get(position).getActimg())) {
					imageLoader.displayImage("http://www.video-host.example/" + list.get(position).getActimg(), holder.pic, options);
				} else {
					// Cancelling the pending load and clearing the bitmap keeps a recycled row
					// from showing another notice's image.
					imageLoader.cancelDisplayTask(holder.pic);
					holder.pic.setImageBitmap(null);
				}
			}
			
			// A new listener is attached on every bind, so it captures the row's current position.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// A path without "mp4", or with it at index 0, plays straight away; otherwise
					// the server is asked whether the video needs a payment or a share first.
					if (((Notice) list.get(position)).getVideopath().indexOf("mp4") <= 0) {
						Intent intent = new Intent(context,BBVideoPlayer.class);
						intent.putExtra("url","http://www.video-host.example/"+ list.get(position).getVideopath());
						// The cache file name uses the current time in milliseconds, so each
						// playback gets its own file under VideoCache on external storage.
						intent.putExtra("cache",Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoCache/"+System.currentTimeMillis()+".mp4");
						startActivity(intent);
					} else {
						RequestService.getNoticeById(v.getContext(), UILApplication.TEL,((Notice) list.get(position)).getId(),
								new RequestListener() {

									@Override
									public void onComplete(boolean isSuc,final Object data) {
										
										if(isSuc) {
											
											final QuestionCount result = (QuestionCount) data;
											
											// When isshow is false no dialog appears, and flag is
											// set so the video opens at once.
											if (result.isIsshow()) {
												AlertDialog.Builder builder = new AlertDialog.Builder(
														_this);
												builder.setMessage(
														result.getCtitle())
														.setTitle("友情提示")
														.setCancelable(true);
												// Payment branch, taken when account is not 999 and
												// no share is required; the recharge button is added
												// only if ispay is set, otherwise the dialog only
												// shows ctitle.
												if (result.getAccount() != 999 && !result.isIsshare()) {
													if (result.isIspay()) {
														builder.setPositiveButton("确定充值",
																new DialogInterface.OnClickListener() {
																	public void onClick(
																			DialogInterface dialog,
																			int id) {
																		pay(pay);
																	}
																});
													}

												} else {
													// Clears flag before the share is offered, so the
													// video waits for a successful send.
													flag = false;
													builder.setNegativeButton("分享到朋友圈",
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	
																	// Acts only while the dialog held in the shared
																	// alert field is showing; that field is replaced
																	// each time a row dialog is built.
																	if (alert.isShowing()) {
																		if (api.isWXAppInstalled()) {
																			String url = "http://www.video-host.example/web/web_ad.do?" + result.getShowurl();
																			// Timeline sharing needs the installed app's API
																			// level to reach TIMELINE_SUPPORTED_VERSION; older
																			// versions get a toast instead.
																			if (api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
																				WXWebpageObject webpage = new WXWebpageObject();
																				if (url != null) {
																					webpage.webpageUrl = url;
																				}
																	
																				WXMediaMessage msg = new WXMediaMessage(
																						webpage);
																				msg.title = result.getShowtitle();
																				msg.description = result.getShowdesc();
																				Bitmap thumb = BitmapFactory
																						.decodeResource(
																								_this
																										.getResources(),
																								R.drawable.ico);
																				msg.thumbData = Util
																						.bmpToByteArray(
																								thumb,
																								true);
																	
																				SendMessageToWX.Req req = new SendMessageToWX.Req();
																				// The video url doubles as the transaction id of the
																				// share request.
																				req.transaction = result.getVideourl();
																				req.message = msg;
																				req.scene = SendMessageToWX.Req.WXSceneTimeline;
																				// flag is set only when sendReq reports that the
																				// request was sent.
																				if (api.sendReq(req)) {
																					flag = true;
																				}
																			} else {
																				Toast.makeText(
																						_this,
																						"很抱歉,您的微信当前版本不支持发送到好友圈!",
																						Toast.LENGTH_LONG)
																						.show();
																			}
																		} else {
																			Toast.makeText(_this, "您没有安装微信,请您安装微信后分享",
																					Toast.LENGTH_LONG)
																					.show();
																		}

																	}
																}
															});
												}
												alert = builder.create();
												alert.show();
											} else {
												flag = true;
											}
											// flag is read right after the dialog is shown, so it
											// holds the outcome of earlier steps (no dialog
											// needed, or a previous payment or share), not of this
											// dialog's buttons.
											if (flag) {
												Intent intent = new Intent(
														context,
														BBVideoPlayer.class);
												// The play URL is the fixed host prefix plus
												// videourl up to its first '&'.
												intent.putExtra(
														"url",
														"http://www.video-host.example/" + result.getVideourl().substring(0, result.getVideourl().indexOf("&")));
												intent.putExtra("cache", Environment.getExternalStorageDirectory().getAbsolutePath()+ "/VideoCache/" + System.currentTimeMillis() + ".mp4");
												startActivity(intent);
											}
										}
									}
								});
					}
					
				}
			});
			return view;
		}

		class ViewHolder {
			ImageView pic;
			TextView title;
			TextView mem;
		}
	}
	
	private MsActivity _this;
	
	/**
	 * Created and registered in onCreate; only the share button uses it.
	 */
	private IWXAPI api = null;
	/**
	 * Minimum value of getWXAppSupportAPI that allows timeline sharing.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
}
