/*
 * Shows the contents listed under one knowledge id, taken from the starting intent's "knowledgeid"
 * extra, as a header picture and title above a list that loads more when the footer is pulled.
 * getQueryContent asks RequestService for the current page. Its callback puts the first item of a
 * page 1 reply into the header and appends the rest to the shared list, skipping ids already
 * present. MyAdaper renders that list. Pulling the footer may advance pageno before requesting
 * again, while tapping the header or a row opens WebActivity on that content's page.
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

import com.ds.stanswer.enter.Content;
import com.ds.stanswer.net.RequestListener;
import com.ds.stanswer.net.RequestService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ClassicInfoActivity extends Activity implements View.OnClickListener ,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	private ListView mListView;
	private ClassicInfoActivity activity;
	private ImageView image;
	private TextView textTV;
	private DisplayImageOptions options;
	/**
	 * Rows behind the adapter; replies are only appended to it and nothing here clears it, so
	 * items from every page loaded build up.
	 */
	private List<Content> list=new ArrayList<Content>();
	/**
	 * Content shown in the header; replaced by the first item of each page 1 reply and read by
	 * onClick to build the link.
	 */
	private Content contentinfo=new Content();
	private PullToRefreshView refreshView;
	private String knowledgeid="";
	/**
	 * Page to request next; it starts at 1 and only onFooterRefresh raises it.
	 */
	private int pageno=1;
	private MyAdaper adapter;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classicinfo_activity);
		activity=this;
		image=(ImageView) findViewById(R.id.classicinfo_image);
        textTV=(TextView) findViewById(R.id.classicinfo_text);
        mListView=(ListView) findViewById(R.id.classicinfo_listview);
        refreshView=(PullToRefreshView)findViewById(R.id.classicinfo_pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        adapter = new MyAdaper(activity);
        mListView.setAdapter(adapter);
        knowledgeid=getIntent().getStringExtra("knowledgeid");
		image.setOnClickListener(this);
		// Loads page 1 at once, which fills the header as well as the list.
		getQueryContent();
	}


	@Override
	public void onFooterRefresh(PullToRefreshView view) {
    	view.onFooterRefreshComplete();
    	// the first item of page 1 is shown in the header, not in the list
    	if(pageno*10==list.size()+1)
		{
			pageno++;
		}
		getQueryContent();
	}


	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pulling down reloads nothing; only the animation is stopped.
		view.onHeaderRefreshComplete();
	}


	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.classicinfo_image:
			// Does nothing until the header holds content with a positive id.
			if(contentinfo!=null&&contentinfo.getId()>0)
			{
				Intent intent= new Intent(getApplicationContext(), WebActivity.class);
				intent.putExtra("path", "http://www.answers.example/web/web_getContent.do?tel="+UILApplication.TEL+"&contentid="+contentinfo.getId());
				startActivity(intent);
			}
			break;
		}
		
	}
	
	// 请求数据
	private void getQueryContent()
	{
		// The callback reads pageno when the reply arrives, so a footer pull in between changes
		// which branch it takes.
		RequestService.getQueryContent(activity, UILApplication.TEL, knowledgeid, "1", pageno, new RequestListener() {
			
			@Override
			public void onComplete(boolean isSuc, Object data) {

				if (isSuc) {
					List<Content> listContentinfo = (List<Content>) data;
					
					// Every page 1 response, including a repeat of page 1, replaces the header
					// with its first item and then removes it so it is not listed as well. An
					// empty page 1 leaves the header as it is.
					if (pageno==1 && !listContentinfo.isEmpty()) {
						
						contentinfo=listContentinfo.get(0);
						if(!TextUtils.isEmpty(contentinfo.getSmallImage()))
						{
							imageLoader.displayImage("http://www.answers.example/"+contentinfo.getSmallImage(),image, options);
						}
						if (contentinfo.getTitle()!=null&&contentinfo.getTitle().length()>0) {
							textTV.setText(contentinfo.getTitle());
						}
						listContentinfo.remove(0);
					}
					
					// skip items that are already in the list
					List<Content> tempList= new ArrayList<Content>(); 
			        // Each new item is compared by id with every listed item; only the old list is
			        // searched, so repeats within one reply are all kept.
			        for (int i = 0; i < listContentinfo.size(); i++) {
			        	boolean flag = true;
			        	for (int j = 0;j < list.size();j++)
			        	{
			        		if (listContentinfo.get(i).getId() == (list.get(j).getId())) {
					        	flag = false;
					        	break;
							}
			        	}	
			        	if (flag)
			        		tempList.add(listContentinfo.get(i));
					}
			        list.addAll(tempList);
			        
			    	if(adapter!=null){
			    	   adapter.notifyDataSetChanged();
			    	}
				}
			}
		});
	}


	class MyAdaper extends BaseAdapter
	{
		private Context context;

		public MyAdaper(Context context) {
			super();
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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_classicinfo, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.tv_text=(TextView) convertView.findViewById(R.id.classicinfo_ada_tv_text);
				holder.imgv_img=(ImageView) convertView.findViewById(R.id.classicinfo_ada_imgv_img);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A recycled row may still show, or be loading, an earlier picture, so the pending
			// load is cancelled and the image cleared when this item has none.
			if(!TextUtils.isEmpty(list.get(position).getSmallImage()))
			{
				imageLoader.displayImage("http://www.answers.example/"+list.get(position).getSmallImage(),holder.imgv_img, options);
			} else {
				imageLoader.cancelDisplayTask(holder.imgv_img);
				holder.imgv_img.setImageBitmap(null);
			}
			if(list.get(position).getTitle()!=null&&list.get(position).getTitle().length()>0)
			{
				holder.tv_text.setText(list.get(position).getTitle());
			} else {
				holder.tv_text.setText("");
			}
			// The listener is replaced on each bind and reads the list at click time, so it opens
			// whatever item is at this position then.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent= new Intent(getApplicationContext(), WebActivity.class);
					intent.putExtra("path", "http://www.answers.example/web/web_getContent.do?tel="+UILApplication.TEL+"&contentid="+list.get(position).getId());
					startActivity(intent);
				}
			});
			return convertView;
		}
		 class ViewHolder { 
             public TextView tv_text; 
             public ImageView imgv_img;
		 }
		
		
	}
	

}
