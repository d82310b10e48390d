/*
 * The host's part of a phone, for the start runner and the tests: Robolectric only records an
 * activity that the app starts, so this launches it, with its intent, as a phone would, and runs
 * the main looper (in time too, for postDelayed) while background work finishes.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

public class Phone {

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static boolean waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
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

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
