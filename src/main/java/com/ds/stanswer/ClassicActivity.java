/*
 * Shows a paged list of knowledge entries for one subject, chosen from the comma-separated
 * `UILApplication.SUBJECT`. Each request sends the app-wide grade, phone number, subject and
 * current page number. The response is merged into `list`, skipping ids already present, and the
 * adapter renders that list. Pulling the footer loads more. Choosing another subject in a dialog
 * resets to page 1 and sets `ischange`, so the next response clears the old entries first. Tapping
 * a row opens `ClassicInfoActivity` with that entry's id.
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
import android.widget.ListView;
import android.widget.TextView;

import com.ds.stanswer.enter.Knowledge;
import com.ds.stanswer.net.RequestListener;
import com.ds.stanswer.net.RequestService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ClassicActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private AlertDialog mDialog;
	int mSelectedItem;
	private TextView txtGrade;
	private PullToRefreshView refreshView;
	private String[] strList;
	private ListView listView;
	private static int position = 0;
	private ClassicActivity _this;
	private String subject;
	private List<Knowledge> list = new ArrayList<Knowledge>();
	private MyAdapter adapter;
	/**
	 * This is a 1-based page number, sent to the server as a string. Pages are assumed to hold 10
	 * entries.
	 */
	private int pageno=1;
	private int mSelection = 0;
	/**
	 * When set, the next response clears `list` before merging and then resets the flag.
	 */
	private boolean ischange=false;
	private DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classic_activity);
		_this = this;
		initView();
	}
	
	private void initView() {
		listView = (ListView) findViewById(R.id.classic_list);
		refreshView = (PullToRefreshView) findViewById(R.id.classic_pull_refresh_view);
		txtGrade = (TextView) findViewById(R.id.classic_gradetxt);
		adapter = new MyAdapter(this);
		listView.setAdapter(adapter);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);	
		// The first subject is the default, e.g. "A,B" starts on "A".
		strList = UILApplication.SUBJECT.split(",");			
		subject = strList[0];
		txtGrade.setText(subject);
		requestQuestionBySubject();
	}
	private void requestQuestionBySubject(){	
		RequestService.queryKnowledge(_this, UILApplication.GRADE,
				UILApplication.TEL, subject, String.valueOf(pageno),
				new RequestListener() {
					@Override
					public void onComplete(boolean isSuc, Object data) {
						// The list is cleared whether or not the request succeeded, so a failed
						// request after a subject change leaves the list empty.
						if(ischange){
							list.clear();
							if(adapter!=null)
							adapter.notifyDataSetChanged();	
							ischange=false;
						}
						if (isSuc) {							
							List<Knowledge> listKnowledge=(List<Knowledge>) data;
							List<Knowledge> tempList=new ArrayList<Knowledge>();
							// Entries whose id already appears in `list` are dropped. Two entries
							// sharing an id within one response are both kept, since `tempList` is
							// not checked.
							for (int i = 0; i < listKnowledge.size(); i++) {
								boolean flag=true;
								for (int j = 0; j < list.size(); j++) {
									if(listKnowledge.get(i).getId()==list.get(j).getId()){
										flag=false;
										break;
									}
								}
								if(flag){
									tempList.add(listKnowledge.get(i));
								}
							}
							list.addAll(tempList);
							if(adapter!=null)
							adapter.notifyDataSetChanged();	
						}
					}
				});
	}
	
	/**
	 * This handler opens the subject chooser for the view it is attached to. The subject list is
	 * re-split so later changes to `SUBJECT` show up.
	 */
	public void takePhotoCamera(final View v) {		
		strList = UILApplication.SUBJECT.split(",");			
		// The selection is reset to match the preselected index 0, so pressing OK without tapping
		// picks the first subject.
		mSelectedItem = 0;
		mDialog = new AlertDialog.Builder(v.getContext())
				.setTitle("请选择科目")
				.setSingleChoiceItems(strList, 0,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								mSelectedItem = which;						
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {		
							public void onClick(DialogInterface dialog,
									int which) {								
								// The new choice is compared with the displayed subject, so
								// picking the current subject again triggers no reload.
								if(!txtGrade.getText().toString().equals(strList[mSelectedItem])){
									txtGrade.setText(strList[mSelectedItem]);	
								subject=strList[mSelectedItem];
								ischange=true;	
								pageno=1;
								requestQuestionBySubject();
								}else{
									//未改变科目
									ischange=false;	
								}
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				}).create();
				mDialog.show();		
	}
	public class MyBroadcast extends BroadcastReceiver {		
		@Override
		public void onReceive(Context context, Intent intent) {
			// This follows the same page-advance rule as `onFooterRefresh`.
			if(pageno*10==list.size())
			pageno++;			
			requestQuestionBySubject();					
		}
	}
	
	class MyAdapter extends BaseAdapter {
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		/**
		 * Every row reports id 0; rows are identified through `list` by position instead.
		 */
		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.adapter_classic, null);			
				holder = new ViewHolder();
				holder.tv_left_text = (TextView) view
						.findViewById(R.id.classic_tv_left_text);
				holder.tv_right_text = (TextView) view
						.findViewById(R.id.classic_tv_right_text);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Titles starting with 第 are shown flush. Other titles are indented four spaces, and a
			// null or empty title shows blank.
			if(list.get(position).getTitle()!=null &&list.get(position).getTitle().length()>0){
			if(list.get(position).getTitle().startsWith("第"))
				holder.tv_left_text.setText(list.get(position).getTitle());
			else
			holder.tv_left_text.setText("    "+list.get(position).getTitle());
			}else
				holder.tv_left_text.setText("");
			view.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					// The entry's id is passed as a string extra under "knowledgeid".
					Intent intent = new Intent(getApplicationContext(),
							ClassicInfoActivity.class);
					intent.putExtra("knowledgeid",
							"" + list.get(position).getId());

					startActivity(intent);
				}
			});
			return view;

		}

		/**
		 * Builds an image URL from the first entry of a comma-separated list, e.g. "a.png,b.png"
		 * uses "a.png". A null or empty input returns null.
		 */
		private String getPicUrl(String pic) {
			String s = null;
			if (!TextUtils.isEmpty(pic)) {
				if (pic.contains(",")) {
					String[] pics = pic.split(",");
					s = "http://www.answer-site.example/" + pics[0];
				} else {
					s = "http://www.answer-site.example/" + pic;
				}
			}

			return s;
		}

		class ViewHolder {
			TextView tv_left_text;
			TextView tv_right_text;
		}

	}

	
	/**
	 * The footer spinner is closed right away. The page advances only when the list holds exactly
	 * `pageno*10` entries: with page 2 and 20 entries page 3 is requested, while with 17 entries
	 * page 2 is asked for again and the id check drops repeats.
	 */
	public void onFooterRefresh(PullToRefreshView view) {		
		view.onFooterRefreshComplete();
		if(pageno*10==list.size())
			pageno++;					
		requestQuestionBySubject();					
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {		
		view.onHeaderRefreshComplete();
	}
	
	

}
