package cn.com.dalvotix.html5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TabWidget;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import cn.com.dalvotix.Screens;
import cn.com.dalvotix.activity.MainActivity;
import cn.com.dalvotix.activity.StartActivity;
import cn.com.dalvotix.datastructure.Message;
import cn.com.dalvotix.jsDatabase.MyJSDBHelper;
import cn.com.dalvotix.jsDatabase.Utils;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Screens.LoadingWebView.class, Screens.RealTabHost.class, Screens.RealTabSpec.class})
public class WebFileCacheTest {
	@Rule
	public final Screens.Server host = new Screens.Server();
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * W29: the first start copies the bundled files into the app's own storage, out of other apps' reach, and marks those that the server's list changed or adds; later starts
	 * keep them marked until fetched; a web screen fetches a changed file once, then serves it from the phone; so does a tab.
	 */
	@Test
	public void webFilesComeFromThePhone() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildActivity(StartActivity.class).setup();
		Screens.waitFor(() -> row("cart.js") != null);
		assertEquals("/* 商城页面公用脚本 */", new String(Files.readAllBytes(new File(app.getFilesDir(), "_ui/app.js").toPath()),
				StandardCharsets.UTF_8).trim());
		assertEquals("2", row("app.js").getNeedupdate());
		assertEquals("1", row("app.css").getNeedupdate());
		StubServer.find(host.server.data.getAsJsonArray("webFiles"), "key", "app.css").addProperty("version", 2);
		Robolectric.buildActivity(StartActivity.class).setup();
		Screens.waitFor(() -> "2".equals(row("app.css").getNeedupdate()));
		assertEquals("2", row("app.js").getNeedupdate());

		WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", "https://www.shop.example/dm/D1")).setup().get();
		assertNull(request(screen.mWebView, "/_ui/app.js"));
		Screens.waitFor(() -> "1".equals(row("app.js").getNeedupdate()));
		assertEquals(2, row("app.js").getVersion());
		assertEquals("/* app.js 2 */", Utils.getString(request(screen.mWebView, "/_ui/app.js").getData()));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		WebView category = Screens.loaded("/productcategory");
		assertNull(request(category, "/_ui/cart/cart.js"));
		Screens.waitFor(() -> "1".equals(row("cart.js").getNeedupdate()));
		assertEquals("/* cart.js 1 */", Utils.getString(request(category, "/_ui/cart/cart.js").getData()));
	}

	/** The page asks its web view for a file that the server serves at that path, as the engine would. */
	private WebResourceResponse request(WebView view, String path) {
		return shadowOf(view).getWebViewClient().shouldInterceptRequest(view, host.server.base() + path);
	}

	private Message row(String key) {
		MyJSDBHelper helper = new MyJSDBHelper(app);
		try {
			return helper.query(key).isEmpty() ? null : helper.query(key).get(0);
		} finally {
			helper.closeDB();
		}
	}
}
