/*
 * Robolectric tests that drive WebViewActivity through its intent extras, its title-bar views and
 * the WebView clients it registers. The engine's part is played by calling those clients by hand,
 * and the page's requests reach the screen through Screens.ask as a code such as 021 plus a
 * parameter string. Each test opens fresh screens through open. The Server rule provides a stub
 * server whose data the screen fetches, such as the cart count. Results are read from the next
 * started intent, the latest toast, view visibility, values kept in Storage and StorageYhId, and
 * the WebView shadow's record of loads, reloads and back steps.
 */
package cn.com.dalvotix.html5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.activity.MainActivity;
import cn.com.dalvotix.sinashare.ShareBackActivity;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.storage.StorageYhId;
import cn.com.dalvotix.ui.regist.LoginActivity;
import com.alipay.sdk.app.PayTask;

/**
 * Screens.LoadingWebView is the WebView shadow here, so shadowOf(page) below reads its record of
 * the last loaded url, reload and goBack counts, and the clients the screen set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Screens.LoadingWebView.class)
public class WebViewActivityTest {
	/**
	 * JUnit builds a new test instance per method, so each test gets its own Server; its base()
	 * address is what the share test builds the photo url from.
	 */
	@Rule
	public final Screens.Server host = new Screens.Server();
	private final Application app = RuntimeEnvironment.getApplication();

	/** W1: the page's title and progress show; a failed load says so and a tap reloads; Back walks the page's history, then closes. */
	@Test
	public void browsesPage() {
		// The intent carries only a url, and setup is enough for the screen to load it, as the
		// next line checks.
		WebViewActivity screen = open(new Intent().putExtra("url", "https://www.shop.example/dm/D1"));
		WebView page = screen.mWebView;
		assertEquals("https://www.shop.example/dm/D1", shadowOf(page).getLastLoadedUrl());
		// onPageStarted then onProgressChanged with 40 must show the bar holding exactly that
		// value.
		shadowOf(page).getWebViewClient().onPageStarted(page, "https://www.shop.example/dm/D1", null);
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
		ProgressBar bar = screen.findViewById(R.id.pb);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(40, bar.getProgress());
		// When the page finishes, the bar hides and the title bar takes the WebView's own title.
		Screens.finishPage("/dm/D1");
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(page.getTitle(), text(screen, R.id.tv_title_ac));

		// -2 is WebViewClient.ERROR_HOST_LOOKUP; the error hides the WebView and puts the
		// not-found text in the title.
		shadowOf(page).getWebViewClient().onReceivedError(page, -2, "", "https://www.shop.example/dm/D1");
		assertEquals("找不到页面", text(screen, R.id.tv_title_ac));
		assertEquals(View.GONE, page.getVisibility());
		// One tap on the error panel must give exactly one reload.
		screen.findViewById(R.id.rl_webview_error_ac).performClick();
		assertEquals(1, shadowOf(page).getReloadInvocations());

		// The left title button acts as Back: with history it steps back once; with none it
		// finishes the screen.
		shadowOf(page).setCanGoBack(true);
		screen.findViewById(R.id.btn_left).performClick();
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		shadowOf(page).setCanGoBack(false);
		screen.findViewById(R.id.btn_left).performClick();
		assertTrue(screen.isFinishing());
	}

	/** W1: Back from a paid order's page opens the order, from a card purchase the wallet; without an order, or from a start link, Home. */
	@Test
	public void backFromPaidPagesGoesOn() {
		// An orderSucceed url with orderid 1001 sends Back to /my-account/order/1001.
		assertEquals("https://www.shop.example/my-account/order/1001",
				back(new Intent().putExtra("url", "https://www.shop.example/checkout/orderSucceed/1001?token=").putExtra("orderid", "1001"))
						.getStringExtra("url"));
		// A checkyhcard url with orderid 8801 sends Back to the wallet page for the same id, with
		// go_home set.
		Intent wallet = back(new Intent().putExtra("url", "https://www.shop.example/checkyhcard/8801?token=").putExtra("orderid", "8801"));
		assertEquals("https://www.shop.example/yhcard/myWallet/8801", wallet.getStringExtra("url"));
		assertTrue(wallet.getBooleanExtra("go_home", false));
		// The same success url without an orderid falls back to MainActivity.
		Intent home = back(new Intent().putExtra("url", "https://www.shop.example/checkout/orderSucceed/1001?token="));
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("go_home", false));
		// The start entrance makes even a plain flyer page go to MainActivity on Back.
		assertEquals(MainActivity.class.getName(),
				back(new Intent().putExtra("url", "https://www.shop.example/dm/D1").putExtra("entrance", "start")).getComponent().getClassName());
	}

	/** W2: the title bar's cart opens the web cart, which hides the count, and home goes to Home; logged in, the count comes from the server. */
	@Test
	public void titleBarCartAndHome() {
		WebViewActivity screen = open(new Intent().putExtra("url", "https://www.shop.example/dm/D1"));
		// Before Screens.logIn runs, the cart url carries an empty token and plain http.
		screen.findViewById(R.id.btn_cart).performClick();
		Intent cart = shadowOf(screen).getNextStartedActivity();
		assertTrue(cart.getStringExtra("url").startsWith("http://www.shop.example/cart?token=&salesApplication=App"));
		// Opening that cart intent as a screen: once /cart? finishes, the count and cart button
		// hide and the no-cart title shows.
		WebViewActivity cartScreen = open(cart);
		Screens.finishPage("/cart?");
		assertEquals(View.GONE, cartScreen.findViewById(R.id.btn_cart).getVisibility());
		assertEquals(View.GONE, cartScreen.findViewById(R.id.tv_cart_count).getVisibility());
		assertEquals(View.VISIBLE, cartScreen.findViewById(R.id.tv_nocart_title).getVisibility());
		// The home button starts MainActivity with CLEAR_TOP and go_home, and finishes the cart
		// screen.
		cartScreen.findViewById(R.id.btn_kuozhan).performClick();
		Intent home = shadowOf(cartScreen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("go_home", false));
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(cartScreen.isFinishing());

		// With a login and store S001 saved, a fresh screen shows the server's count; waitFor
		// polls until the text reads 3.
		Screens.logIn();
		StorageYhId.saveYHID(app, "S001");
		WebViewActivity counted = open(new Intent().putExtra("url", "https://www.shop.example/dm/D1"));
		Screens.waitFor(() -> "3".equals(text(counted, R.id.tv_cart_count)));
		assertEquals(View.VISIBLE, counted.findViewById(R.id.tv_cart_count).getVisibility());
	}

	/** W17: logged in, the page reloads; logged out, login opens and the page comes back with the new session; a cancelled login leaves. */
	@Test
	public void pageAsksForLogin() {
		// The url's token is empty; request 021 with status 10000 starts LoginActivity instead of
		// reloading.
		WebViewActivity screen = open(new Intent().putExtra("url", "https://www.shop.example/my-account/order/1001?token=&salesApplication=App"));
		WebView page = screen.mWebView;
		Screens.ask(page, "021", "params:{status:'10000'}");
		Intent login = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		LoginActivity loggedIn = Screens.logIn();
		// Passing the login's result back reloads the same url with the new session id placed
		// after token=.
		shadowOf(screen).receiveResult(login, Activity.RESULT_OK, shadowOf(loggedIn).getResultIntent());
		String session = cn.com.dalvotix.config.Config.getSessionId(app);
		assertEquals("https://www.shop.example/my-account/order/1001?token=" + session + "&salesApplication=App", shadowOf(page).getLastLoadedUrl());

		// Status 20000 reloads without a login, so the url keeps its empty token.
		Screens.ask(page, "021", "params:{status:'20000'}");
		assertEquals("https://www.shop.example/my-account/order/1001?token=&salesApplication=App", shadowOf(page).getLastLoadedUrl());

		// A third 10000 followed by a cancelled login result finishes the screen.
		Screens.ask(page, "021", "params:{status:'10000'}");
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertTrue(screen.isFinishing());
	}

	/** W18: a hidden page logs the web session in with the app's token; what that page asks is handled as the screen's own. */
	@Test
	public void pageAsksForWebLogin() {
		WebViewActivity screen = open(new Intent().putExtra("url", "https://www.shop.example/dm/D1"));
		Screens.logIn();
		// Request 003 makes a second WebView load the oauthlogin path with the session token;
		// Screens.loaded finds it by that path.
		Screens.ask(screen.mWebView, "003", "params:{}");
		WebView hidden = Screens.loaded("/oauthlogin/oauthlg?token=" + cn.com.dalvotix.config.Config.getSessionId(app) + "&");
		// The hidden view must be a different WebView from the screen's own.
		assertTrue(hidden != screen.mWebView);
		assertTrue(shadowOf(hidden).getLastLoadedUrl().startsWith("https://www.shop.example/"));
		// Request 019 sent from the hidden view still toasts on this screen.
		Screens.ask(hidden, "019", "params:{error:'登录已同步'}");
		assertEquals("登录已同步", ShadowToast.getTextOfLatestToast());
	}

	/** W19: the share popup: WeChat is not installed here; Weibo without a stored authorisation asks for one, with one opens the post screen. */
	@Test
	public void sharesPage() {
		WebViewActivity screen = open(new Intent().putExtra("url", "https://www.shop.example/dm/D1"));
		// wx_content is for WeChat and sina_content for Weibo; photo points at the stub server.
		String share = "params:{title:'夏日水果节',wx_content:'当季水果低至八折',photo:'" + host.server.base()
				+ "/images/D1.png',page_url:'http://www.shop.example/dm/D1',sina_content:'夏日水果节 http://www.shop.example/dm/D1'}";
		Screens.ask(screen.mWebView, "017", share);
		// The request is sent again before each button because each share request opens its own
		// popup, found with Screens.lastWindow.
		Screens.lastWindow().findViewById(R.id.weixin).performClick();
		Screens.waitFor(() -> screen.getString(R.string.micro_message_is_not_installed).equals(ShadowToast.getTextOfLatestToast()));

		Screens.ask(screen.mWebView, "017", share);
		Screens.lastWindow().findViewById(R.id.weibo_share_button).performClick();
		// Without a stored Weibo authorisation, tapping Weibo starts no screen.
		assertNull(shadowOf(screen).getNextStartedActivity());

		Screens.authoriseWeibo();
		Screens.ask(screen.mWebView, "017", share);
		Screens.lastWindow().findViewById(R.id.weibo_share_button).performClick();
		// With authorisation, ShareBackActivity gets sina_content as mText and photo as mImageUrl.
		Intent post = shadowOf(screen).getNextStartedActivity();
		assertEquals(ShareBackActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("夏日水果节 http://www.shop.example/dm/D1", post.getStringExtra("mText"));
		assertEquals(host.server.base() + "/images/D1.png", post.getStringExtra("mImageUrl"));
	}

	/** W20: UnionPay and Alipay answer unpaid here (cancel message); paid, the order's success page opens, a card order's card page. */
	@Test
	public void paysOrderFromPage() {
		WebViewActivity screen = open(new Intent().putExtra("url", "https://www.shop.example/checkout/payment"));
		// pay_method 100 with request 015 goes to UnionPay; Screens.unionPay answers with the
		// result passed to it.
		Screens.ask(screen.mWebView, "015", "orderid:'1001',params:{pay_method:'100',pay_str:'TN1001'}");
		Screens.unionPay(screen, "cancel", host.server);
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
		// A cancelled payment only toasts; no screen starts.
		assertNull(shadowOf(screen).getNextStartedActivity());

		Screens.ask(screen.mWebView, "015", "orderid:'1001',params:{pay_method:'100',pay_str:'TN1001'}");
		Screens.unionPay(screen, "fail", host.server);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

		Screens.ask(screen.mWebView, "015", "orderid:'1001',params:{pay_method:'100',pay_str:'TN1001'}");
		Screens.unionPay(screen, "success", host.server);
		// Success starts the orderSucceed page for 1001 and passes the orderid on.
		Intent done = shadowOf(screen).getNextStartedActivity();
		assertTrue(done.getStringExtra("url").startsWith("https://www.shop.example/checkout/orderSucceed/1001?token="));
		assertEquals("1001", done.getStringExtra("orderid"));

		// Request 016 with pay_method 200 goes to Alipay; with no result set on PayTask, the toast
		// is the cancel message, so waitFor polls for it.
		Screens.ask(screen.mWebView, "016", "orderid:'8802',params:{pay_method:'200',pay_str:'ALI8802'}");
		Screens.waitFor(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
		// A resultStatus of 9000 is the reply this test treats as paid; order 8802 then opens its
		// checkyhcard page.
		PayTask.setNextResult("resultStatus={9000};memo={};result={}");
		Screens.ask(screen.mWebView, "016", "orderid:'8802',params:{pay_method:'200',pay_str:'ALI8802'}");
		Screens.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(screen).getNextStartedActivity().getStringExtra("url").startsWith("https://www.shop.example/checkyhcard/8802?token="));
	}

	/** W21, W22, W24: a new cart count shows in the title bar, a missing one shows the page's error; messages show; go home. */
	@Test
	public void cartCountMessagesAndHome() {
		WebViewActivity screen = open(new Intent().putExtra("url", "https://www.shop.example/dm/D1"));
		Screens.finishPage("/dm/D1");
		// Request 018 with total 5 both shows the count and keeps it in StorageYhId.
		Screens.ask(screen.mWebView, "018", "params:{total:'5'}");
		assertEquals("5", text(screen, R.id.tv_cart_count));
		assertEquals("5", StorageYhId.getSHOPINGCART_NUM(app));
		// Without a total, 018 toasts errormsg instead.
		Screens.ask(screen.mWebView, "018", "params:{errormsg:'库存不足'}");
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		// Requests 019 and 014 each toast their error field.
		Screens.ask(screen.mWebView, "019", "params:{error:'商品不存在'}");
		assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
		Screens.ask(screen.mWebView, "014", "params:{error:'不是订单号'}");
		assertEquals("不是订单号", ShadowToast.getTextOfLatestToast());

		// Request 022 starts MainActivity with go_home.
		Screens.ask(screen.mWebView, "022", "params:{}");
		Intent home = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("go_home", false));
	}

	/** W23: the page switches the delivery address and store; the phone keeps them, and an address without a store asks for one later. */
	@Test
	public void pageSwitchesAddress() {
		WebViewActivity screen = open(new Intent().putExtra("url", "https://www.shop.example/my-account/address"));
		// Request 020 with a full address: poscode becomes both the store id and bu code, cityname
		// the region, and addressid the history id.
		Screens.ask(screen.mWebView, "020", "params:{poscode:'S002',posname:'仓山万达店',provincecode:'350000',provincename:'福建省',"
				+ "citycode:'350100',cityname:'福州市',districtcode:'350104',districtname:'仓山区',address:'浦上大道',lng:'119.27',"
				+ "lat:'26.04',address_detail:'1号楼',addressid:'A7'}");
		assertEquals("S002", StorageYhId.getYHID(app));
		assertEquals("S002", Storage.getBuCode(app));
		assertEquals("福州市", Storage.getRegionName(app));
		assertEquals("26.04", StorageYhId.getLAT(app));
		assertEquals("A7", StorageYhId.getHistoryAddressId(app));
		// UrlHelper builds its html5 parameters from the stored values, so they end with addressid
		// A7 and posCode S002.
		assertTrue(cn.com.dalvotix.net.client.UrlHelper.getHybrisHtml5Params().endsWith("&addressid=A7&posCode=S002"));

		// An address with only a city: the store-missing flag becomes "1" and the history address
		// id is cleared.
		Screens.ask(screen.mWebView, "020", "params:{cityname:'厦门市'}");
		assertEquals("1", StorageYhId.getYHID_IS_NULL(app));
		assertEquals("", StorageYhId.getHistoryAddressId(app));
	}

	/**
	 * setup runs the screen through create, start and resume, so it has loaded its url when
	 * returned.
	 */
	private static WebViewActivity open(Intent intent) {
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	/** Back on a page with no history; gives the screen that opens instead. */
	private static Intent back(Intent intent) {
		// onKeyDown is called directly, and setCanGoBack is never set on this page, so Back cannot
		// step through history and must finish.
		WebViewActivity screen = open(intent);
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
		return shadowOf(screen).getNextStartedActivity();
	}

	/**
	 * Reads a TextView's text by id, for title and count checks.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
