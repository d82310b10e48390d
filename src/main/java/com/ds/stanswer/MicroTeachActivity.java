/*
 * Shows knowledge items for one subject at a time, where the subjects come from a comma-separated
 * list. It loads them page by page through RequestService and merges each answer into a list that
 * the inner adapter draws. initView picks the first subject and sends the first request. The
 * subject dialog switches subject, resets the page to 1 and sets ischange, so the next answer
 * clears the list before merging. Pulling up, or a MyBroadcast receive, moves to the next page
 * only when the list is full and then requests again.
 */
package com.ds.stanswer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ds.stanswer.enter.Knowledge;
import com.ds.stanswer.net.RequestListener;
import com.ds.stanswer.net.RequestService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MicroTeachActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	
	private static int position = 0;
	
	private ListView listView;
	private PullToRefreshView refreshView;
	private MyAdapter adapter;
	
	private MicroTeachActivity activity;
	private DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	private List<Knowledge> list = new ArrayList<Knowledge>();
	
	private TextView txtGrade;
	private String[] strList; 
	private String subject;
	/**
	 * One-based page number sent to queryKnowledge; onFooterRefresh and MyBroadcast treat a full
	 * page as 10 items.
	 */
	private int pageno =1;
	
	private AlertDialog mDialog;
	int mSelectedItem;
	private int mSelection=0; 

	/**
	 * Set when the subject changes; the next answer for the current subject clears the list first
	 * and then resets this flag.
	 */
	private boolean ischange=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.microteach_activity);
		activity = this;
		initView();
	}

	private void initView(){
		listView = (ListView) findViewById(R.id.microteach_list);
		refreshView = (PullToRefreshView) findViewById(R.id.microteach_pull_refresh_view);
		txtGrade = (TextView) findViewById(R.id.microteach_gradetxt);
		adapter = new MyAdapter(this);
		listView.setAdapter(adapter);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		// The first comma-separated entry becomes the starting subject and is shown in txtGrade.
		strList = UILApplication.SUBJECT.split(",");
		subject = strList[0];
		txtGrade.setText(subject);
		requestQuestionBySubject();
	}
	
	private void requestQuestionBySubject(){
			// The subject at send time is kept so that the callback can compare it with the
			// subject current when the answer arrives.
			final String asked = subject;
			RequestService.queryKnowledge(activity,UILApplication.GRADE, UILApplication.TEL, subject, String.valueOf(pageno), new RequestListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onComplete(boolean isSuc, Object data) {
				// An answer for a subject that has been left since is dropped.
				if(!asked.equals(subject)){
					return;
				}
				// Clearing here rather than in the dialog keeps the old rows on screen until the
				// new subject's answer arrives, even if that answer failed.
				if(ischange){
					list.clear();
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
					ischange = false;
				}
				if(isSuc){
					List<Knowledge> listKnowledge = (List<Knowledge>) data;
					// Only items whose id matches no id already in the list are appended, so
					// asking for the same page again adds just the new rows; e.g. list ids 1..7
					// and answer ids 1..9 append 8 and 9.
					List<Knowledge> temlist = new ArrayList<Knowledge>();
					for (int i = 0; i < listKnowledge.size(); i++) {
						boolean flag = true;
						for (int j = 0; j < list.size(); j++) {
							if(listKnowledge.get(i).getId()==list.get(j).getId()){
								flag = false;
								break;
							}
						}
						if(flag){
							temlist.add(listKnowledge.get(i));
						}
					}
					list.addAll(temlist);
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
				}
				
			}
		});
	}
	
	public void takePhotoCamera(View v) {
		strList = UILApplication.SUBJECT.split(",");
		// Reset to 0 to match the initially checked entry, so confirming without tapping picks the
		// first subject.
		mSelectedItem = 0;
		mDialog = new AlertDialog.Builder(v.getContext()).setTitle("请选择科目")
				.setSingleChoiceItems(strList, 0, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,int which) {
								mSelectedItem = which;
							}
						


				}).setPositiveButton("确定", 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Confirming the subject already shown sends no request and only
								// clears ischange.
								if(!txtGrade.getText().toString().equals(strList[mSelectedItem])){
									txtGrade.setText(strList[mSelectedItem]);
									subject = strList[mSelectedItem];
									// A new subject starts again from page 1, and ischange makes
									// the callback drop the old subject's rows.
									pageno = 1;
									ischange = true;
									requestQuestionBySubject();
								}else{
									ischange = false;
								}
							}
						}).setNegativeButton("取消",
						 new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which){
								dialog.dismiss();}})
								.create();
		mDialog.show();
	}
	
	// 上拉加载更多
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The indicator is ended before the request is sent, so it hides at once rather than when
		// data arrives.
		view.onFooterRefreshComplete();
		// With pageno 2 and 20 items, page 3 is requested; with 17 items, page 2 is asked for
		// again and the duplicate filter keeps only the missing rows.
		if(pageno*10==list.size()){
			pageno = pageno + 1;
		}
		requestQuestionBySubject();
	}
	// 下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pulling down only ends the indicator; no data is requested.
		view.onHeaderRefreshComplete();
	}

	class MyAdapter extends BaseAdapter {
		private Context context;

		public MyAdapter(Context context) {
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
			return 0;
		}

		// Create a new view for each item referenced by the Adapter
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_microteach, null);
				viewholder = new ViewHolder();
				viewholder.tv_text = (TextView) convertView
						.findViewById(R.id.tv_text);
				viewholder.imgv_img = (ImageView) convertView
						.findViewById(R.id.imgv_img);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			
			// When an item has no image, the pending load is cancelled and the bitmap cleared, so
			// a recycled row does not keep the previous item's picture.
			if(!TextUtils.isEmpty(getPicUrl(list.get(position).getImageUrl()))){
				imageLoader.displayImage(getPicUrl(list.get(position).getImageUrl()), viewholder.imgv_img, options);
			}else{
				imageLoader.cancelDisplayTask(viewholder.imgv_img);
				viewholder.imgv_img.setImageBitmap(null);
			}
			if(list.get(position).getTitle()!=null&&list.get(position).getTitle().length()>0){
				// Titles starting with "第" are shown unchanged; all others get four leading
				// spaces.
				if(list.get(position).getTitle().startsWith("第")){
					viewholder.tv_text.setText(list.get(position).getTitle());
				}else{
					viewholder.tv_text.setText("    "+list.get(position).getTitle());
				}
			}else{
				viewholder.tv_text.setText("");
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),MicroTeachInfoActivity.class);
					intent.putExtra("subject", subject);
					startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * Returns null for a null or empty value. For a comma-separated value only the first entry
		 * is used, e.g. "a.jpg,b.jpg" gives the base address plus "a.jpg"; otherwise the whole
		 * value is appended.
		 */
		private String getPicUrl(String pic){
			String picUrl = null;
			if(!TextUtils.isEmpty(pic)){
				if(pic.contains(",")){
					String[] pics = pic.split(",");
					picUrl = "http://www.microteach.example/"+pics[0];
				}else{
					picUrl = "http://www.microteach.example/"+pic;
				}
				
			}
			return picUrl;
		}
		
		
		class ViewHolder {
			ImageView imgv_img;
			TextView tv_text;

		}

	}

	public class MyBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Uses the same paging rule as onFooterRefresh: move to the next page only when the
			// current one is full, then request.
			if (pageno * 10 == list.size()) {
				pageno = pageno + 1;
			}
			requestQuestionBySubject();
		}
	}

}
