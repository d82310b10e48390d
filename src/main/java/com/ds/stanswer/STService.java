/*
 * A background service that, one second after it is created, asks the server for a push message
 * for UILApplication.TEL. Each successful reply becomes a status-bar notification and plays the
 * default notification sound. The polling Runnable posts itself again on the same Handler every 10
 * seconds, and onDestroy removes it to stop the loop. The push's type string decides which screen
 * the notification opens.
 */
package com.ds.stanswer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;

import com.ds.stanswer.enter.Push;
import com.ds.stanswer.net.RequestListener;
import com.ds.stanswer.net.RequestService;

public class STService extends Service {

	/**
	 * Created with the service object, so it posts to the looper of the thread that built the
	 * service; every poll runs there.
	 */
	private Handler objHandler = new Handler();
	/**
	 * Keeps the service reachable as a Context inside the anonymous listener, where "this" means
	 * the listener.
	 */
	STService service;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service only runs when it is started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		service = this;
		// Schedules only the first poll; each later poll is scheduled by mTasks itself.
		objHandler.postDelayed(mTasks, 1000l);
	}

	// Polls for a push message and re-schedules itself every 10 seconds
	private Runnable mTasks = new Runnable() {
		public void run() {

			RequestService.getPush(service, UILApplication.TEL,
					new RequestListener() {
						@Override
						public void onComplete(boolean isSuc, Object data) {
							if (isSuc) {
								Push push = (Push) data;
								String ns = Context.NOTIFICATION_SERVICE;
								NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
								int icon = R.drawable.ico;
								CharSequence tickerText = push.getCtitle();
								long when = System.currentTimeMillis();
								Notification notification = new Notification(
										icon, tickerText, when);
								Context context = getApplicationContext();
								CharSequence contentTitle = push.getCtitle();
								CharSequence contentText = push.getCdesc();
								Intent notificationIntent;
								PendingIntent contentIntent;
								// Type "0" opens AdWebActivity on host plus curl, "1" opens
								// MediaPlayerVideo with a media extra of 5, and "2" opens
								// WebActivity on anwer.jsp with curl as imgurl; any other type
								// skips setLatestEventInfo.
								if (push.getCtype().equals("0")) {
									notificationIntent = new Intent(service,
											AdWebActivity.class);
									notificationIntent.putExtra("path",
											"http://www.app-host.example/"
													+ push.getCurl());
									// Request code 0 with FLAG_UPDATE_CURRENT reuses one
									// PendingIntent per target activity and replaces its extras
									// with the newest push.
									contentIntent = PendingIntent.getActivity(
											service, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
									notification.setLatestEventInfo(context,
											contentTitle, contentText,
											contentIntent);

								} else if (push.getCtype().equals("1")) {

									notificationIntent = new Intent(service,
											MediaPlayerVideo.class);
									notificationIntent.putExtra(
											"media", 5);
									notificationIntent.putExtra("path",
											"http://www.app-host.example/"
													+ push.getCurl());
									contentIntent = PendingIntent.getActivity(
											service, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
									notification.setLatestEventInfo(context,
											contentTitle, contentText,
											contentIntent);

								} else if (push.getCtype().equals("2")) {
									notificationIntent = new Intent(service,
											WebActivity.class);
									notificationIntent.putExtra("path",
											"http://www.app-host.example/"
													+ "anwer.jsp?imgurl="
													+ push.getCurl());
									contentIntent = PendingIntent.getActivity(
											service, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
									notification.setLatestEventInfo(context,
											contentTitle, contentText,
											contentIntent);
								}

								// The fixed id 1 replaces any earlier notification, so only the
								// latest push stays visible.
								mNotificationManager.notify(1, notification);
								startSystemSong();
							}
						}
					});
			// The next poll is scheduled right after the request is issued, not when the reply
			// arrives, so polling keeps a 10-second beat even when requests fail or are slow.
			objHandler.postDelayed(mTasks, 10000l);
		}
	};

	private Vibrator vibrator;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Asks the system to recreate the service if its process is killed; onCreate then starts
		// polling again.
		return START_STICKY_COMPATIBILITY;
	}

	private void startSystemSong() {
		Uri notification = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone r = RingtoneManager.getRingtone(getApplicationContext(),
				notification);
		r.play();
	}

	@Override
	public void onDestroy() {
		// Without removing the pending callback, the Handler would keep running mTasks after the
		// service is gone.
		objHandler.removeCallbacks(mTasks);
		if (vibrator != null) {
			vibrator.cancel();
		}
		super.onDestroy();
	}
}
