/*
 * The start command (README): Robolectric is the app's host here. Starts the replacement server, points the
 * app at it, puts the phone at the seed's first store (the host's location service), launches the launcher
 * activity, follows the screens it starts until the main tabs, and prints each screen it reaches: its class
 * and the texts it shows; the main tabs once more when Home has loaded that store's page. Run with
 * mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.activity.MainActivity;
import cn.com.dalvotix.activity.StartActivity;
import cn.com.dalvotix.storage.StorageYhId;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Screens.LoadingWebView.class, Screens.RealTabHost.class, Screens.RealTabSpec.class})
public class StartApp {
	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start();
		Screens.trackFrontScreen();
		Screens.locateAt(26.0890, 119.3035, "福建省", "福州市", "鼓楼区", "五四路", "300");
		try {
			Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
			show(screen);
			// No web engine runs here: the first-run page is reported loaded as soon as it is asked for.
			Screens.waitFor(() -> Screens.loaded("appaction") != null || shadowOf(screen).peekNextStartedActivity() != null);
			if (Screens.loaded("appaction") != null) {
				Screens.finishPage("appaction");
			}
			Activity current = screen;
			while (!(current instanceof MainActivity)) {
				Activity from = current;
				Screens.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null || from.isFinishing());
				Intent next = shadowOf(from).getNextStartedActivity();
				if (next == null) {
					System.out.println("== the app closed at " + from.getClass().getSimpleName());
					return;
				}
				current = (Activity) Robolectric.buildActivity(
						Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
				show(current);
			}
			Activity main = current;
			Screens.waitFor(() -> !StorageYhId.getYHID(main).isEmpty() && Screens.list(main.findViewById(R.id.home_mylistview)).getCount() > 2);
			show(main);
		} finally {
			server.stop();
		}
	}

	private static void show(Activity screen) {
		StringBuilder texts = new StringBuilder();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println("== " + screen.getClass().getName() + texts);
	}

	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n   ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
