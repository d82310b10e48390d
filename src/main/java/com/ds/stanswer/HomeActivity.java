/*
 * Lists the user's questions for one subject, chosen from the comma-separated
 * UILApplication.SUBJECT, with each row showing the question's picture, title and answering state.
 * requestQuestionBySubject sends the ids already listed and the page number to RequestService and
 * appends the reply to the shared list that MyAdapter renders. It runs at start-up, every ten
 * seconds while the activity is started, on each "com.ds.stanswer.camera" broadcast, on a footer
 * pull and after a new subject is picked in takePhotoCamera. A subject change sets ischange so
 * that the next reply for that subject first empties the list, and replies for an earlier subject
 * are dropped.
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
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.stanswer.enter.Question;
import com.ds.stanswer.net.RequestListener;
import com.ds.stanswer.net.RequestService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	
   /**
    * STREAM_VIDEO is sent as the "media" extra when an answer has a voice url.
    */
   public static final int LOCAL_AUDIO = 1;
   public static final int LOCAL_VIDEO = 4;
   public static final String MEDIA = "media";
   public static final int RESOURCES_AUDIO = 3;
   public static final int RESOURCES_VIDEO = 6;
   public static final int STREAM_AUDIO = 2;
   public static final int STREAM_VIDEO = 5;

   private HomeActivity activity;
   private TextView txtGrade;
   private ListView listView;
   private MyAdapter adapter;//适配器
   private List<Question> list=new ArrayList<Question>();//存放实体类
   private DisplayImageOptions options;//图片加载优化
   private String[] strList;
   int mSelectedItem;
   private AlertDialog mDialog;
   /**
    * Page sent with every request; reset to 1 on a subject change and raised by the footer pull or
    * the broadcast only when the list holds exactly pageno*10 questions.
    */
   private int pageno=1;
   /**
    * Comma-joined ids of all listed questions, rebuilt before each request.
    */
   private String ids="";
   private PullToRefreshView refreshView;
   private MyBroadcast mybroadcast;
   private String subject;
   /**
    * Set when a new subject is picked; the first reply for that subject clears the list before
    * appending, and then the flag is reset.
    */
   private boolean ischange=false;
   
   protected ImageLoader imageLoader = ImageLoader.getInstance();

   @Override
   public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.home_activity);
       activity=this;
       initView();
   }
   
   private void initView()
   {
	   listView=(ListView) findViewById(R.id.list);
	   refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
       refreshView.setOnHeaderRefreshListener(this);
       refreshView.setOnFooterRefreshListener(this);
	   txtGrade = (TextView) findViewById(R.id.gradetxt);
	   adapter=new MyAdapter(this);
	   listView.setAdapter(adapter);
	   strList = UILApplication.SUBJECT.split(",");
	   // The first subject in the list is the starting one.
	   subject=strList[0];
	   txtGrade.setText(subject);
	   // 获取当前科目的试题
	   requestQuestionBySubject(true);
   }

   @Override
	protected void onStart() {
		mybroadcast=new MyBroadcast();
        IntentFilter filter = new IntentFilter(); 
        filter.addAction("com.ds.stanswer.camera");
        registerReceiver(mybroadcast, filter);
        // Starts the ten-second poll. mTasks posts itself again, so onStop has to remove it, which
        // it does along with unregistering the receiver registered here.
        objHandler.postDelayed(mTasks, 10000);
	    super.onStart();
	}

   @Override
   protected void onStop() {
       unregisterReceiver(mybroadcast);
       objHandler.removeCallbacks(mTasks);
       super.onStop();
   }

   private Handler objHandler = new Handler();// 创建Handler对象   
   private Runnable mTasks = new Runnable()// 创建Runnable对象   
   {
       @Override
       public void run()
       {
    	   // 获取当前科目的试题
    	   requestQuestionBySubject(false);
           // Posting again here keeps the poll going until onStop removes the callback.
           objHandler.postDelayed(mTasks, 10000);// 10*1000为延时执行的毫秒数   
       }
   };
   
   // 获取当前科目的试题
   private void requestQuestionBySubject(boolean flag)
   {
	   if(list!=null){
		   ids="";
		   // Two questions with ids 7 and 9 give "7,9," with a trailing comma; an empty list gives
		   // an empty string.
		   for (int i = 0; i < list.size(); i++) {
			   ids=ids+list.get(i).getId()+",";
		   }
       }
	   // Kept so that the callback can tell whether the subject changed while the request was out.
	   final String asked = subject;
	   RequestService.requestQuestionBySubject(activity, UILApplication.GRADE,UILApplication.TEL, subject, String.valueOf(pageno),flag, ids, new RequestListener() {
		
		@Override
		public void onComplete(boolean isSuc, Object data) {
			// An answer for a subject that has been left since is dropped.
			if(!asked.equals(subject))
			{
				return;
			}
			
			if(ischange)
			{
				// This runs even when the request failed, so after a subject change the old
				// subject's rows are emptied as soon as its first reply comes back.
				list.clear();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
		    	}
				ischange=false;
			}
			
			if (isSuc) {
				
				List<Question> listtemp = (List<Question>)data;
				// Appended as received; nothing here skips ids already listed.
				list.addAll(listtemp);
				if(adapter!=null){
	    		   adapter.notifyDataSetChanged();
	    	   }
			}
		}
	});
   }
   
    //自定义的广播实现类
  	public class MyBroadcast extends BroadcastReceiver
  	{
  		@Override
  		public void onReceive(Context context, Intent intent) {
  			// Same page rule as onFooterRefresh: page 1 holding ten questions moves on to page 2.
  			if(pageno*10==list.size())
  			{
  				pageno++;
  			}
		    requestQuestionBySubject(true);
  		}  		
  	}
   
   public void takePhotoCamera(View v) {
	   
	    strList = UILApplication.SUBJECT.split(",");
	   
	    // The dialog always opens with the first subject selected, whatever is current, and
	    // mSelectedItem starts at 0 to match.
	    mSelectedItem = 0;
	    mDialog = new AlertDialog.Builder(v.getContext()).setTitle("请选择科目")
	      .setSingleChoiceItems(strList, 0, new DialogInterface.OnClickListener() {

	       @Override
	       public void onClick(DialogInterface dialog, int which) {
	        // Tracks the radio choice; it is read only when the confirm button is pressed.
	        mSelectedItem = which;
	       }
	      })
	      .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	       @Override
	       public void onClick(DialogInterface dialog, int which) {
	    	   // Picking the subject already shown changes nothing and sends no request.
	    	   if(!txtGrade.getText().toString().equals(strList[mSelectedItem]))
	    	   {
	    		   txtGrade.setText(strList[mSelectedItem]);
	    		   subject=strList[mSelectedItem];
	    		   // A new subject starts again from page 1; the list is cleared when its reply
	    		   // arrives, not here.
	    		   pageno=1;
	    		   ischange=true;
	    		   requestQuestionBySubject(true);
	    	   }else{
	    		   ischange=false;
	    	   }
	    	   
	       }
	      })
	      .setNegativeButton("取消",new DialogInterface.OnClickListener() {
	       @Override
	       public void onClick(DialogInterface dialog, int which) {
	        dialog.dismiss();
	       }
	      }).create();
	    mDialog.show();
   }

/**
 * getCount and getItem read the activity's list directly, so every change to it is followed by
 * notifyDataSetChanged.
 */
class MyAdapter extends BaseAdapter {
	   private Context context;

	   public MyAdapter(Context context) {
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
	           convertView = LayoutInflater.from(context).inflate(R.layout.adapter_main, null);
	           holder = new ViewHolder();
	           holder.image=(ImageView) convertView.findViewById(R.id.main_image);
	           convertView.setTag(holder);
	           holder.lookanswer=(TextView) convertView.findViewById(R.id.home_answer_lookanswer);
	           holder.teacher_time=(TextView) convertView.findViewById(R.id.home_answer_teacher_time_text);
	           holder.title_text =(TextView) convertView.findViewById(R.id.home_title_text);
	           holder.line=(LinearLayout) convertView.findViewById(R.id.home_answer_line);
	       } else {
	           holder = (ViewHolder) convertView.getTag();
	       }
	       // This returns null when the question has no image, so the row's picture is cleared.
	       if(!TextUtils.isEmpty(getPicUrl(list.get(position).getImageUrl()))){
	    	   imageLoader.displayImage(getPicUrl(list.get(position).getImageUrl()), holder.image, options);
	       }else{
	    	   imageLoader.cancelDisplayTask(holder.image);
	    	   holder.image.setImageBitmap(null);
	       }
	       if(list.get(position).getTitle()!=null&&list.get(position).getTitle().length()>0){
	    	   holder.title_text.setText("问:"+list.get(position).getTitle());
	       }else{
	    	   holder.title_text.setText(list.get(position).getCreateTime());
	       }
	       // Statuses 0, 1 and any value not handled below show the waiting text, and 2 and 3 show
	       // the blurry-picture and given-up notices. Only 4 shows the teacher and answer time and
	       // makes the answer link visible.
	       if(list.get(position).getStatus()==0)
	       {
	    	   holder.teacher_time.setText("解题进行中,请耐心等待");
	    	   holder.lookanswer.setVisibility(View.GONE);
	    	   holder.line.setVisibility(View.GONE);
	       }else if(list.get(position).getStatus()==1)
	       {
	    	   holder.teacher_time.setText("解题进行中,请耐心等待");
	    	   holder.lookanswer.setVisibility(View.GONE);
	    	   holder.line.setVisibility(View.GONE);
	       }
	       else if(list.get(position).getStatus()==2)
	       {
	    	   holder.teacher_time.setText("亲！图片太模糊,可以多拍几张");
	    	   holder.lookanswer.setVisibility(View.GONE);
	    	   holder.line.setVisibility(View.GONE);
	       }
	       else if(list.get(position).getStatus()==3)
	       {
	    	   holder.teacher_time.setText("亲！太难了!本题已被放弃！");
	    	   holder.lookanswer.setVisibility(View.GONE);
	    	   holder.line.setVisibility(View.GONE);
	       }else if(list.get(position).getStatus()==4)
	       {
	    	   // The year and its dash ("yyyy-") are dropped, so it must be at least five
	    	   // characters long or substring throws.
	    	   holder.teacher_time.setText("已解("+list.get(position).getTeacherFisrtName()+"老师"+list.get(position).getAnswertime().substring(5)+")");
		       holder.lookanswer.setVisibility(View.VISIBLE);
		       holder.line.setVisibility(View.VISIBLE);
	       }else{
	    	   holder.teacher_time.setText("解题进行中,请耐心等待");
	    	   holder.lookanswer.setVisibility(View.GONE);
	    	   holder.line.setVisibility(View.GONE);
	       }
	       // A voice url wins over an answer image url. A voice answer opens MediaPlayerVideo as a
	       // stream, an image answer opens WebActivity on the answer page, and with neither the
	       // tap does nothing. The line is hidden unless status is 4.
	       holder.line.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(list.get(position).getVoiceUrl()!=null&&list.get(position).getVoiceUrl().length()>0)
				{
    					    Toast.makeText(HomeActivity.this, "正在为您获取解答过程,请等待...", Toast.LENGTH_SHORT).show();
					 	    Intent intent=new Intent(HomeActivity.this, MediaPlayerVideo.class);
                            intent.putExtra("media", STREAM_VIDEO);
                            intent.putExtra("path", "http://www.answers.example/"+list.get(position).getVoiceUrl());
		                    startActivity(intent);
				}else if(list.get(position).getAnImageUrl()!=null&&list.get(position).getAnImageUrl().length()>0){
					    Toast.makeText(HomeActivity.this, "正在为您获取解答过程,请等待...", Toast.LENGTH_SHORT).show();
					    Intent intent= new Intent(HomeActivity.this, WebActivity.class);
					    intent.putExtra("path", "http://www.answers.example/anwer.jsp?imgurl="+list.get(position).getAnImageUrl());
					    startActivity(intent);
				}
			}
		});
	       return convertView;
	   }
	   
	   // 多张图片时只取第一张
	   private String  getPicUrl(String pic)
	   {
		   String url=null;
		   if(!TextUtils.isEmpty(pic)){
		   	  if(pic.contains(","))
		   	  {
		   		 String [] pics=pic.split(","); 
		   		 url="http://www.answers.example/"+pics[0];
		   		 
		   	  }else{
		   		 url="http://www.answers.example/"+pic;
		   	  }
		   }
		   return url;
	   }

	   class ViewHolder {
	       ImageView image;
	       // 一个题目的二级标题
	       TextView title_text;
	       TextView lookanswer,teacher_time;
	       LinearLayout line;
	   }
}

@Override
public void onFooterRefresh(PullToRefreshView view) {
	view.onFooterRefreshComplete();
	// Page 1 holding exactly ten questions moves the request on to page 2; otherwise the same page
	// is requested again, together with the listed ids.
	if(pageno*10==list.size())
	{
		pageno++;
	}
	requestQuestionBySubject(true);
}

@Override
public void onHeaderRefresh(PullToRefreshView view) {
	// Pulling down reloads nothing; only the animation is stopped.
	view.onHeaderRefreshComplete();
}

}
