/*
 * Creates the MediaPlayer only once the SurfaceView's holder reports its surface, because
 * setDisplay needs that holder. prepare() blocks the main thread until the source is ready. An
 * IOException is only printed, which leaves the player unstarted.
 */
package com.ds.stanswer;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Plays the stream at the extra "path" on the surface once it exists, and releases the player
 * when the screen goes.
 */
public class MediaPlayerVideo extends Activity implements SurfaceHolder.Callback {

	private MediaPlayer mediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mediaplayer_2);
		SurfaceView surface = (SurfaceView) findViewById(R.id.surface);
		surface.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A player exists only after surfaceCreated has run, which is why onDestroy checks it for
		// null before releasing.
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(getIntent().getStringExtra("path"));
			mediaPlayer.setDisplay(holder);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}
}
