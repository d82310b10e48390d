/*
 * The host's part of a phone, for the start runner and the tests: Robolectric only records an
 * activity that the app starts, so this launches it, with its intent, as a phone would, and runs
 * the main looper (in time too, for postDelayed) while background work finishes.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

public class Phone {

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static boolean waitFor(BooleanSupplier condition) {
		return waitFor(Duration.ofMillis(50), condition);
	}

	/** Runs the main looper until the condition holds, for at most 200 turns, moving its clock by the step each turn (zero keeps it still). */
	public static boolean waitFor(Duration step, BooleanSupplier condition) {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(step);
			if (condition.getAsBoolean()) {
				return true;
			}
			sleep();
		}
		return false;
	}

	/** Runs the main looper for the given real time, so that started work can finish. */
	public static void settle(long millis) {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; sleep()) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Launches the activity that the given one started, if any. */
	public static Activity next(Activity from) {
		Intent started = shadowOf(from).getNextStartedActivity();
		if (started == null || started.getComponent() == null) {
			return null;
		}
		try {
			Class<? extends Activity> type = Class.forName(started.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(type, started).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Follows the activities that the app starts until none starts another for two seconds. */
	public static Activity follow(Activity front) {
		for (long quiet = System.currentTimeMillis() + 2000; System.currentTimeMillis() < quiet;) {
			settle(100);
			Activity next = next(front);
			if (next != null) {
				front = next;
				quiet = System.currentTimeMillis() + 2000;
			}
		}
		return front;
	}

	/** The texts (or hints, where empty) of the visible text views under the given view. */
	public static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				out.append(shown).append('\n');
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

	/**
	 * Installs the phone's media scanner, which Android asks for a file's content Uri when an app
	 * of this target hands the camera a file Uri; it answers with the file's own Uri.
	 */
	public static void installMediaScanner() {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
