/*
 * Shows a question's images in a swipeable pager inside a dialog, with buttons to close the
 * question, keep waiting on it, play its voice recording, or go back. setmAnswer turns the
 * question's comma-separated image names into full URLs, and onCreate hands those URLs and the
 * question to an inner PagerAdapter that builds one page per URL. A voice press starts a worker
 * thread running this dialog's run(). run() downloads the file to external storage unless it is
 * already there, then messages mHandler, which plays it through the dialog's MediaPlayer. The
 * isRunning flag links the click handler and the worker so that a press while a thread runs starts
 * no second one.
 */
package com.ds.stanswer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.ds.stanswer.R;
import com.ds.stanswer.UILApplication;
import com.ds.stanswer.enter.Question;
import com.ds.stanswer.net.HttpManager;
import com.ds.stanswer.net.RequestListener;
import com.ds.stanswer.net.RequestService;
import com.ds.stanswer.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class QuestionInfoDialog extends Dialog implements Runnable {
	
	/**
	 * Set to true only by the close request's callback, and only when its reply data is the string
	 * "200".
	 */
	public boolean isclose = false;
	
	private Context context;
	private ViewPager viewPager;
	private ArrayList<String> urls = new ArrayList<String>();
	private Question question;
	/**
	 * Shared by the click handler and run(): true from the moment a voice thread is started until
	 * run() ends its pass.
	 */
	private boolean isRunning = false;
	/**
	 * Created in onCreate, then used by mHandler for playback and by the back button to stop it.
	 */
	private MediaPlayer mMediaPlayer;
	
	public QuestionInfoDialog(Context context) {
		super(context, R.style.Dialog_Style);
		this.context = context;
	}
	
	/**
	 * Must be called before show(), since onCreate hands urls and question to the adapter.
	 * position is not used.
	 */
	public void setmAnswer(Question question, int position) {
		this.question = question;
		urls = getPicUrl(question.getAnImageUrl());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager_layout);
		setCanceledOnTouchOutside(true);
		
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// The adapter takes the urls list as its page list, so the pager shows one page per image
		// URL and none when the question has no images.
		viewPager.setAdapter(new QuestionAdater(context, urls, question, this));

		mMediaPlayer = new MediaPlayer();
		
		Toast.makeText(context, "左右滑动可以查看题目和答案", Toast.LENGTH_SHORT).show();
	}
	
	class QuestionAdater extends PagerAdapter {
		
		private List<String> answers;
		private Context context;
		private QuestionInfoDialog dialog;
		private Question entity;
		private ImageLoader imageLoader = ImageLoader.getInstance();
		private DisplayImageOptions options;

		public QuestionAdater(Context context, List<String> answers, Question entity, QuestionInfoDialog dialog) {
			this.context = context;
			this.answers = answers;
			this.dialog = dialog;
			this.entity = entity;
			// Stub, empty-URI and failed loads all show the same drawable; images are cached in
			// memory and on disk and drawn with corners rounded at radius 20.
			options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.btn_n)
			.showImageForEmptyUri(R.drawable.btn_n)
			.showImageOnFail(R.drawable.btn_n)
			.cacheInMemory()
			.cacheOnDisc()
			.displayer(new RoundedBitmapDisplayer(20))
			.build();
		}
		
		@Override
		public int getCount() {
			return answers.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so a view matches only its
			// own object.
			return view.equals(object);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		
		private void close(String id) {
			// A success with reply "200" marks the dialog closed; a failure reply is shown as a
			// toast, so data must then be a String message.
			RequestService.close(null, UILApplication.TEL, id, new RequestListener() {
				
				@Override
				public void onComplete(boolean isSuc, Object data) {
					if (isSuc) {
						if (((String)data).equals("200")) {
							System.out.println("=====Close====");
							isclose = true;
						}
					} else {
						Toast.makeText(context, (String)data, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		
		private void wait_(String id) {
			// Handles the reply like close does, but a success here changes no state.
			RequestService.wait(null, UILApplication.TEL, id, new RequestListener() {
				
				@Override
				public void onComplete(boolean isSuc, Object data) {
					if (isSuc) {
						if (((String)data).equals("200")) {
							System.out.println("=====Wait_====");
						}						
					} else {
						System.out.println("========================Wait_========================");
						Toast.makeText(context, (String)data, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_question_info, null);
			Button stopBtn = (Button) view.findViewById(R.id.first);
			Button waiteBtn = (Button) view.findViewById(R.id.second);
			Button closeBtn = (Button) view.findViewById(R.id.third);
			ImageView image = (ImageView) view.findViewById(R.id.pager_image);
			
			stopBtn.setText("关闭问题");
			closeBtn.setText("返回");
			waiteBtn.setText("播放语音");
			
			closeBtn.setVisibility(1);
			// All three buttons share one listener class that switches on the view id, and each
			// carries the question id as a string.
			stopBtn.setOnClickListener(new ClickListener(String.valueOf(entity.getId())));
			waiteBtn.setOnClickListener(new ClickListener(String.valueOf(entity.getId())));
			closeBtn.setOnClickListener(new ClickListener(String.valueOf(entity.getId())));
			// Status 0 turns the second button into a wait button by relabelling it, and onClick
			// reads that label back; otherwise the button plays voice and is hidden when the
			// question has no voice URL.
			if (entity.getStatus() == 0) {
				waiteBtn.setVisibility(Button.VISIBLE);
				waiteBtn.setText("继续等待");
			} else {
				if (TextUtils.isEmpty(entity.getVoiceUrl())) {
					waiteBtn.setVisibility(Button.GONE);
				} else {
					waiteBtn.setVisibility(Button.VISIBLE);
				}
			}
			// Each page shows the image at its own position, loaded asynchronously with the shared
			// options.
			imageLoader.displayImage(answers.get(position), image, options);
			((ViewPager) container).addView(view);
			return view;
		}
		
		class ClickListener implements View.OnClickListener {
			private String id;
			
			public ClickListener(String id) {
				this.id = id;
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.first:
					close(id);
					dialog.dismiss();
					break;
				case R.id.second:
					// The label set in instantiateItem decides whether this is a wait press or a
					// play press, so the two strings must stay identical.
					if (((Button) v).getText().toString().equals("继续等待")) {
						wait_(id);
					} else if (!isRunning) {
						Toast.makeText(context, "语音加载中,请等待", Toast.LENGTH_SHORT).show();
						isRunning = true;
						// run() loops on isRunning, so it is set before the thread starts, and a
						// press while it runs starts no second download.
						new Thread(QuestionInfoDialog.this).start();
					}
					break;
				case R.id.third:
					// Stops any playing voice before dismissing the dialog.
					if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
						mMediaPlayer.stop();
					}
					dialog.dismiss();
					break;
				}
			}
		}
	}
	
	/**
	 * Built with no Looper argument, so it handles messages on the thread that creates the dialog;
	 * run() posts message 0 here so playback happens there rather than on the worker.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Must build the same path as run() so that the file just saved is the one played; the
			// name keeps its leading slash, e.g. "x/y/a.amr" gives "/a.amr".
			String voice = question.getVoiceUrl().substring(question.getVoiceUrl().lastIndexOf("/"));
			voice = Environment.getExternalStorageDirectory() + File.separator + "qaportal" + File.separator + voice;
			switch (msg.what) {
			case 0:
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
				}
				try {
					// reset returns the player to its idle state, which setDataSource requires, so
					// a second play works after a first.
					mMediaPlayer.reset();
					mMediaPlayer.setDataSource(voice);
					mMediaPlayer.prepare();
					mMediaPlayer.start();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
					}
				});
				break;
			}
		}
	};
		
	/**
	 * Adds to the urls field itself and returns it, so names from an earlier call stay in the
	 * list. Example: "a.jpg,b.jpg" gives two URLs, each with the fixed base prefix, while an empty
	 * or null string adds nothing.
	 */
	private ArrayList<String> getPicUrl(String pic) {
		if (!TextUtils.isEmpty(pic)) {
			if (pic.contains(",")) {
				String[] pics = pic.split(",");
				for (int i=0; i<pics.length; i++) {
					urls.add("http://www.qaportal.example/" + pics[i]);
				}
			} else {
				urls.add("http://www.qaportal.example/" + pic);
			}
		}
		return urls;
	}
	
	/** Downloads the voice file if it is not cached yet, then asks the handler to play it. */
	public void run() {
		// One pass: a failed download is not tried again until the button is pressed again.
		while (isRunning) {
			// With no voice URL there is nothing to fetch, so the pass ends without playing
			// anything.
			if (TextUtils.isEmpty(question.getVoiceUrl())) {
				isRunning = false;
				break;
			}
			// The voice URL must contain a slash, since lastIndexOf would return -1 and
			// substring(-1) throws.
			String voice = question.getVoiceUrl().substring(question.getVoiceUrl().lastIndexOf("/"));
			File file = new File(Environment.getExternalStorageDirectory() + File.separator + "qaportal" + File.separator + voice);
			// Only existence is checked, so any file already at this path is played as it is.
			if (!file.exists()) {
				HttpClient client = HttpManager.getNewHttpClient();
				// The request address comes from Utils.getImageUrl, while the local file name is
				// taken from the raw voice URL.
				HttpGet get = new HttpGet(Utils.getImageUrl(question.getVoiceUrl()));
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					HttpResponse response = client.execute(get);
					HttpEntity entity = response.getEntity();
					is = entity.getContent();
					// A non-200 status writes nothing and falls through to end the pass without
					// playback.
					if (is != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						if (!file.getParentFile().exists())
							file.getParentFile().mkdirs();
						fos = new FileOutputStream(file);
						// Copies in 3072-byte chunks until read returns -1 at the end of the
						// stream.
						byte[] buffer = new byte[3 * 1024];
						while (true) {
							int length = is.read(buffer);
							if (length == -1) {
								break;
							}
							fos.write(buffer, 0, length);
						}
						fos.flush();
						is.close();
						fos.close();
						
						// isRunning is cleared before playback is requested so that a later press
						// can start a new thread.
						isRunning = false;
						mHandler.sendEmptyMessage(0);
						break;
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// A download cut off midway is not kept, or it would be played as cached.
					file.delete();
				} finally {
					try {
						if (is != null) is.close();
						if (fos != null) fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Reached after a failed or non-200 download, ending the pass with no playback.
				isRunning = false;
			} else {			
				// A file already cached plays at once, with no network request.
				isRunning = false;
				mHandler.sendEmptyMessage(0);
				break;
			}
		}
	}
}
