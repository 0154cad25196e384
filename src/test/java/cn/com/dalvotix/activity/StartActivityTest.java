package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import cn.com.dalvotix.Screens;
import cn.com.dalvotix.storage.Storage;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Screens.LoadingWebView.class)
public class StartActivityTest {
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** S1, S4: the first start shows the app-action page, checks the version, then the welcome screen saves it. */
	@Test
	public void firstStartGoesThroughWelcomeToMain() {
		ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
		Screens.waitFor(() -> Screens.loaded("appaction") != null);
		Screens.finishPage("appaction");
		Screens.waitFor(() -> shadowOf(start.get()).peekNextStartedActivity() != null);
		Intent welcome = shadowOf(start.get()).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
		assertTrue(start.get().isFinishing());

		WelcomeActivity welcomeActivity = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
		assertEquals("1", Storage.getVersion(RuntimeEnvironment.getApplication()));
		assertEquals(MainActivity.class.getName(),
				shadowOf(welcomeActivity).getNextStartedActivity().getComponent().getClassName());
	}
}
