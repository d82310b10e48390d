/*
 * Sets up the shared ImageLoader at each process start. It also copies the saved session, account
 * and version values from PreferenceUtil into public static fields, which the rest of the app
 * reads and SplashActivity overwrites after login.
 */
package com.ds.stanswer;

import android.app.Application;
import android.content.Context;

import com.ds.stanswer.utils.PreferenceUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class UILApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		initImageLoader(getApplicationContext());

		SESSIONID = PreferenceUtil.getInstance(getApplicationContext())
				.get("sessionid");
		TEL = PreferenceUtil.getInstance(getApplicationContext())
				.get("tel");
		GRADE = PreferenceUtil.getInstance(getApplicationContext()).get(
				"grade");
		SUBJECT = PreferenceUtil.getInstance(getApplicationContext())
				.get("subject");
		// Boolean.parseBoolean gives false for anything but "true" (ignoring case), including a
		// missing value, so a fresh install starts without VIP or ISTRE.
		VIP = Boolean.parseBoolean(PreferenceUtil.getInstance(
				getApplicationContext()).get("vip"));
		ISTRE = Boolean.parseBoolean(PreferenceUtil.getInstance(
				getApplicationContext()).get("istrs"));
		VER = PreferenceUtil.getInstance(getApplicationContext())
				.get("ver");

	}

	/**
	 * These statics live only as long as the process; onCreate reloads them from preferences each
	 * time it starts.
	 */
	public static String SESSIONID;
	public static boolean ISTRE=false;
	public static boolean VIP=false;
	public static String TEL;
	public static String GRADE;
	public static String SUBJECT;
	public static String VER;

	/**
	 * Image loading runs at thread priority 3 (NORM_PRIORITY 5 minus 2) so it yields to the UI.
	 * Memory keeps one size per image, disk cache files are named by MD5, and LIFO loads the most
	 * recently requested images first.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).enableLogging()
				.build();
		ImageLoader.getInstance().init(config);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
