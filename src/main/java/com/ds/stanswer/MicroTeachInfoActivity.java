/*
 * Shows the entries for the subject passed in the "subject" extra, from a single
 * getQueryMicroTeach request. The first entry returned fills the header image and title, and the
 * remaining entries replace the rows drawn by the inner adapter. Tapping the header image or any
 * row opens WebActivity with a content address built from UILApplication.TEL and that entry's
 * contentid. The header does nothing until an answer has set microTeach.
 */
package com.ds.stanswer;

import android.app.Activity;
import android.content.Context;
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

import com.ds.stanswer.enter.MicroTeach;
import com.ds.stanswer.net.RequestListener;
import com.ds.stanswer.net.RequestService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MicroTeachInfoActivity extends Activity implements View.OnClickListener{

	private ListView mListView;
	private MicroTeachInfoActivity activity;
	private MyAdaper adapter;

	private List<MicroTeach> list = new ArrayList<MicroTeach>();
	private ImageView image;
	private TextView textTV;
	/**
	 * Holds the first entry of the last successful non-empty answer; it stays null until then, and
	 * header taps are ignored while it is null.
	 */
	private MicroTeach microTeach = null;
	private String subject="";
	
	private DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.microteachinfo_activity);
		activity = this;
		image = (ImageView) findViewById(R.id.microteach_image);
		textTV = (TextView) findViewById(R.id.microteach_text);
		image.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.listview);
		adapter = new MyAdaper(activity);
		mListView.setAdapter(adapter);
		// Passed as is to the request; getStringExtra gives null when the extra is absent.
		subject = getIntent().getStringExtra("subject");
		getQueryMicroTeach();
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.microteach_image:
			if(microTeach!=null){
				Intent intent = new Intent(getApplicationContext(),WebActivity.class);
				intent.putExtra("path", "http://www.microteach.example/web/web_getContent.do?tel="+UILApplication.TEL+"&contentid="+microTeach.getContentid());
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	
	private void getQueryMicroTeach(){
		RequestService.getQueryMicroTeach(activity, UILApplication.GRADE, UILApplication.TEL, subject, new RequestListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onComplete(boolean isSuc, Object data) {
				if(isSuc){
					List<MicroTeach> listMicroTeach = (List<MicroTeach>) data;
					// An empty answer returns before any change, so the header and list stay as
					// they were.
					if(listMicroTeach.isEmpty()){
						return;
					}
					microTeach = listMicroTeach.get(0);
					// A missing image URL or title leaves the header's current image or text in
					// place rather than clearing it.
					if(!TextUtils.isEmpty(microTeach.getImgurl())){
						imageLoader.displayImage("http://www.microteach.example/"+microTeach.getImgurl(), image, options);
					}
					if(microTeach.getTitle()!=null&&microTeach.getTitle().length()>0){
						textTV.setText(microTeach.getTitle());
					}
					// The header entry is taken off the returned list so it is not repeated as a
					// row; e.g. 4 entries give one header and 3 rows.
					listMicroTeach.remove(0);
					// Each answer replaces the rows rather than merging with them.
					list.clear();
					list.addAll(listMicroTeach);
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
	
	class MyAdaper extends BaseAdapter {
		private Context context = null;

		public MyAdaper(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.adapter_microteachinfo, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_text = (TextView) convertView
						.findViewById(R.id.tv_text);
				viewHolder.imgv_img = (ImageView) convertView
						.findViewById(R.id.imgv_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// When an entry has no image, the pending load is cancelled and the bitmap cleared, so
			// a recycled row does not show an earlier entry's image.
			if(!TextUtils.isEmpty(list.get(position).getImgurl())){
				imageLoader.displayImage("http://www.microteach.example/"+list.get(position).getImgurl(), viewHolder.imgv_img, options);
			}else{
				imageLoader.cancelDisplayTask(viewHolder.imgv_img);
				viewHolder.imgv_img.setImageBitmap(null);
			}
			if(list.get(position).getTitle()!=null&&list.get(position).getTitle().length()>0){
				viewHolder.tv_text.setText(list.get(position).getTitle());
			}else{
				viewHolder.tv_text.setText("");
			}
			
			// The listener is set again on every bind and captures the final position, so a
			// recycled row opens the entry it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),WebActivity.class);
					intent.putExtra("path", "http://www.microteach.example/web/web_getContent.do?tel="+UILApplication.TEL+"&contentid="+list.get(position).getContentid());
					startActivity(intent);
				}
			});
			return convertView;
		}
		
		class ViewHolder {
			ImageView imgv_img;
			TextView tv_text;

		}
		
	}

	
}
