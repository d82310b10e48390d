/*
 * Shows a pull-to-refresh list of learning cards loaded page by page through
 * RequestService.getLearn, and opens a tapped card in AdWebActivity. Each request sends the
 * current page number and the ids of every card already held. Successful results are appended to
 * the shared list, which CardAdapter reads directly, and then notifyDataSetChanged is called.
 * Header and footer pulls only change pageno before sending the same request, and nothing here
 * ever clears the list.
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
import android.widget.Toast;

import com.ds.stanswer.enter.Learn;
import com.ds.stanswer.net.RequestListener;
import com.ds.stanswer.net.RequestService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LearnActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {

	private PullToRefreshView	refreshView;
	private ListView			mListView;
	private CardAdapter			adapter;
	/**
	 * Backing store that CardAdapter reads; it only grows, because results are appended and no
	 * code removes entries.
	 */
	private List<Learn>			list	= new ArrayList<Learn>();
	/**
	 * Rebuilt from the list before every request as comma-separated ids with a trailing comma, so
	 * cards 3 and 7 give 3,7, and an empty list gives an empty string.
	 */
	private String ids = "";
	private int pageno = 1;
	private DisplayImageOptions options;
	private ImageLoader		imageLoader	= ImageLoader.getInstance();

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_learn );
		mListView = (ListView) findViewById( R.id.learn_listView );
		refreshView = (PullToRefreshView) findViewById( R.id.learn_pull_refresh_view );
		refreshView.setOnHeaderRefreshListener( this );
		refreshView.setOnFooterRefreshListener( this );
		adapter = new CardAdapter( this );
		mListView.setAdapter( adapter );

		getLearn();
	}
	
	private void getLearn(){
		if ( list != null ) {
			ids = "";
			for ( int i = 0; i < list.size(); i++ ) {
				ids += list.get( i ).getId()+",";
			}
		}
		// The callback appends only a successful, non-empty result; on failure or an empty page
		// the list and the rows stay as they were.
		RequestService.getLearn( this, UILApplication.TEL, pageno, ids,new RequestListener() {
			@Override
			public void onComplete(boolean isSuc,  Object data){
				if ( isSuc ) {
					List<Learn> listLearn = (List<Learn>) data;
					if(listLearn !=null && listLearn.size()>0){
						list.addAll(listLearn);
						if(adapter != null){
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		});
	}

	@Override
	public void onFooterRefresh( PullToRefreshView view ) {
		// The pull indicator is closed at once, before the asynchronous request has finished.
		view.onFooterRefreshComplete();
		pageno++;
		// Caps pageno at one past the number of full ten-item pages held: with 25 cards, pageno
		// goes from 3 to 4, then 25/10+1 = 3 < 4, so it drops back to 3 and page 3 is asked for
		// again.
		if(list.size()/10 + 1 < pageno){
			pageno--;
		}
		getLearn();
	}

	@Override
	public void onHeaderRefresh( PullToRefreshView view ) {
		view.onHeaderRefreshComplete();
		// Restarts at page 1 but keeps the loaded cards, so their ids still go out with the
		// request and any new results are added after them.
		pageno = 1;
		getLearn();
		if(list.size()/10 + 1 < pageno){
			pageno--;
		}
	}

	class CardAdapter extends BaseAdapter {
		private Context	context;

		public CardAdapter( Context context ) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem( int position ) {
			return list.get( position );
		}

		@Override
		public long getItemId( int position ) {
			return position;
		}

		@Override
		public View getView( final int position, View convertView, ViewGroup parent ) {
			ViewHolder holder;
			if ( convertView == null ) {
				convertView = LayoutInflater.from( context ).inflate( R.layout.adapter_learn, null );
				holder = new ViewHolder();
				convertView.setTag( holder );
				holder.pic = (ImageView) convertView.findViewById( R.id.learn_pic );
				holder.title = (TextView) convertView.findViewById( R.id.learn_title );
				holder.mem = (TextView) convertView.findViewById( R.id.learn_mem );
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if ( list != null && list.size() > 0 ) {
				if(!TextUtils.isEmpty(list.get( position ).getActtitle())){
					holder.title.setText( list.get( position ).getActtitle());
				}else{
					// Blank values are set explicitly because rows are recycled; without this, a
					// reused view would keep the previous card's text.
					holder.title.setText("");
				}
				if(!TextUtils.isEmpty(list.get( position ).getActcontent())){
					holder.mem.setText( list.get( position ).getActcontent());
				}else{
					holder.mem.setText("");
				}
				if(!TextUtils.isEmpty(list.get(position).getActimg())){
					imageLoader.displayImage("http://www.study-portal.example/" + list.get(position).getActimg(), holder.pic,options);
				}else{
					// Cancelling stops an earlier image request from landing in this recycled
					// ImageView after it has been cleared.
					imageLoader.cancelDisplayTask(holder.pic);
					holder.pic.setImageBitmap(null);
				}

			}
			// The listener is replaced on every bind so that it captures this row's current
			// position; the detail URL carries the card id and UILApplication.TEL.
			convertView.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( View v ) {
					Toast.makeText( LearnActivity.this, "正在读取数据,请等待...", Toast.LENGTH_SHORT ).show();
					Intent intent = new Intent(LearnActivity.this,AdWebActivity.class);
					intent.putExtra( "path", "http://www.study-portal.example/learnManage/learnManage_learn_getLearnById.do?id=" + list.get(position).getId() + "&tel=" + UILApplication.TEL);
					startActivity( intent );
				}
			} );
			return convertView;
		}

		class ViewHolder {
			TextView	mem, title;
			ImageView	pic;
		}
	}

}
