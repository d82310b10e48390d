/*
 * The start runner: the host here is Robolectric. It starts the server stand-in, points the proxy
 * setting at it, launches the manifest's MAIN/LAUNCHER activity with the manifest's application,
 * follows each activity that the app starts, and prints the activity then in front with the texts
 * of its visible views. Run it with the README's start command.
 */
package standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		AnswerServer server = new AnswerServer();
		server.useAsProxy();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity front = Phone.follow(Robolectric.buildActivity(type, launch).setup().get());
		System.out.println("== " + context.getApplicationContext().getClass().getSimpleName()
				+ " / in front: " + front.getClass().getName());
		System.out.print(Phone.texts(front.getWindow().getDecorView()));
		server.stop();
	}
}
