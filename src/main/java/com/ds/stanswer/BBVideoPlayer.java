/*
 * Reads the "url" and "cache" extras and downloads the url on a background thread with an
 * HttpManager client, writing the body into the cache file and sending the percent done to tvcache
 * after each chunk. When the task returns a path, the view shows the full-progress text and the
 * VideoView plays the local file. A non-200 answer or an IOException returns null, and the failure
 * text is shown instead. Both views are looked up before the task starts, so its UI callbacks can
 * use them.
 */
package com.ds.stanswer;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import com.ds.stanswer.net.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * Downloads the video at the extra "url" into the file named by "cache", showing the progress,
 * then plays the cached file.
 */
public class BBVideoPlayer extends Activity {

	private VideoView videoView;
	private TextView tvcache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbvideoplayer);
		videoView = (VideoView) findViewById(R.id.bbvideoview);
		tvcache = (TextView) findViewById(R.id.tvcache);
		new CacheTask().execute(getIntent().getStringExtra("url"), getIntent().getStringExtra("cache"));
	}

	class CacheTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			File cache = new File(params[1]);
			// Creates any missing folders above the cache file so the FileOutputStream below can
			// open it.
			cache.getParentFile().mkdirs();
			try {
				HttpResponse response = HttpManager.getNewHttpClient().execute(new HttpGet(params[0]));
				// Any status other than 200 ends the task with null, and onPostExecute turns that
				// into the failure text.
				if (response.getStatusLine().getStatusCode() != 200) {
					return null;
				}
				HttpEntity entity = response.getEntity();
				long total = entity.getContentLength();
				InputStream is = entity.getContent();
				FileOutputStream fos = new FileOutputStream(cache);
				byte[] buffer = new byte[8 * 1024];
				long done = 0;
				for (int length; (length = is.read(buffer)) != -1;) {
					fos.write(buffer, 0, length);
					done += length;
					// Integer percent, e.g. 300000 of 1200000 bytes gives 300000*100/1200000 = 25.
					// An unknown (-1) or zero length reports 0 for every chunk. The long
					// arithmetic keeps done*100 from overflowing an int.
					publishProgress(total > 0 ? (int) (done * 100 / total) : 0);
				}
				fos.close();
				is.close();
				return cache.getPath();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			tvcache.setText("已缓存" + values[0] + "%");
		}

		@Override
		protected void onPostExecute(String path) {
			if (path == null) {
				tvcache.setText("视频加载失败");
				return;
			}
			tvcache.setText("已缓存100%");
			videoView.setVideoPath(path);
			videoView.start();
		}
	}
}
