/*
 * Robolectric tests of the web-backed tabs in MainActivity: category (tab index 1, fragment tag
 * tab2), promotion (2, tab3) and my account (3, tab4). The LoadingWebView shadow lets tests read
 * each WebView's last loaded URL and call its WebViewClient. Screens.ask sends a page request with
 * an action id, and Screens.finishPage marks a page as loaded. All tests share one
 * ActivityController field, built once for each test instance. tab() runs setup on it and must be
 * the first call in a test; later pause().resume() calls replay the return to the same activity,
 * which reloads a page when the session or store changed. Login results are handed back with
 * receiveResult and the result intent of Screens.logIn.
 */
package cn.com.dalvotix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.activity.MainActivity;
import cn.com.dalvotix.activity.SearchActivity;
import cn.com.dalvotix.html5.WebViewActivity;
import cn.com.dalvotix.html5.WebViewFragment;
import cn.com.dalvotix.storage.StorageYhId;
import cn.com.dalvotix.ui.regist.LoginActivity;
import cn.com.dalvotix.ui.setting.MySystemSettingsActivity;
import com.alipay.sdk.app.PayTask;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Screens.LoadingWebView.class, Screens.RealTabHost.class, Screens.RealTabSpec.class})
public class WebTabsTest {
	@Rule
	public final Screens.Server host = new Screens.Server();
	private final Application app = RuntimeEnvironment.getApplication();
	// JUnit makes a new instance for each test, so each test gets its own controller; tab() calls
	// setup on it, so it may run only once per test.
	private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

	/** W3, W22: the category page; search after it loads; a failed load comes back on return; links open new web screens; messages show. */
	@Test
	public void categoryTab() {
		MainActivity main = tab(1);
		WebViewFragment category = fragment(main, "tab2");
		// Logged out, so the token is empty and salesApplication=App follows.
		assertTrue(shadowOf(category.mWebView).getLastLoadedUrl().startsWith("http://www.mall.example/productcategory?token=&salesApplication=App"));
		// The search button works only once the page has loaded, so the load is finished first.
		Screens.finishPage("/productcategory");
		category.getView().findViewById(R.id.btn_right).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// A link inside the tab does not load in place; it opens a separate WebViewActivity with
		// the URL as an extra.
		shadowOf(category.mWebView).getWebViewClient().shouldOverrideUrlLoading(category.mWebView, "http://www.mall.example/c/C21");
		Intent link = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
		assertEquals("http://www.mall.example/c/C21", link.getStringExtra("url"));
		// Action 019 with an error param shows that text as a toast.
		Screens.ask(category.mWebView, "019", "params:{error:'暂无商品'}");
		assertEquals("暂无商品", ShadowToast.getTextOfLatestToast());

		// A load error (-2) swaps the title to the not-found text; after the store changes to
		// S002, the pause and resume reload the page with posCode=S002.
		shadowOf(category.mWebView).getWebViewClient().onReceivedError(category.mWebView, -2, "", "");
		assertEquals("找不到页面", ((TextView) category.getView().findViewById(R.id.tv_title_frag)).getText().toString());
		StorageYhId.saveYHID(app, "S002");
		controller.pause().resume();
		assertTrue(shadowOf(category.mWebView).getLastLoadedUrl().endsWith("&posCode=S002"));
	}

	/** W4, W21, W23: the promotion page; its new cart count shows on the Cart tab; a new store from the page reloads it on return. */
	@Test
	public void promotionTab() {
		MainActivity main = tab(2);
		WebViewFragment promotion = fragment(main, "tab3");
		String first = shadowOf(promotion.mWebView).getLastLoadedUrl();
		assertTrue(first.startsWith("https://www.shop.example/search/promotionlist?token="));
		Screens.finishPage("/search/promotionlist");
		promotion.getView().findViewById(R.id.btn_right).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Action 018 with a total sets the Cart tab's badge and makes it visible; with errormsg
		// instead it only shows the message.
		Screens.ask(promotion.mWebView, "018", "params:{total:'6'}");
		TextView badge = main.findViewById(R.id.cart_img);
		assertEquals("6", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
		Screens.ask(promotion.mWebView, "018", "params:{errormsg:'请先登录'}");
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		// Returning with nothing changed keeps the same URL, so there is no reload with new
		// params.
		controller.pause().resume();
		assertEquals(first, shadowOf(promotion.mWebView).getLastLoadedUrl());
		// Action 020 saves the page's store code and clears the saved history address, so the next
		// resume reloads with posCode=S002.
		Screens.ask(promotion.mWebView, "020", "params:{poscode:'S002',cityname:'福州市',addressid:'A7'}");
		assertEquals("S002", StorageYhId.getYHID(app));
		assertEquals("", StorageYhId.getHistoryAddressId(app));
		controller.pause().resume();
		assertTrue(shadowOf(promotion.mWebView).getLastLoadedUrl().endsWith("&posCode=S002"));
	}

	/** W5: my account page loads on every visit; settings open from its title bar; its links open new web screens. */
	@Test
	public void mineTab() {
		MainActivity main = tab(3);
		// The my-account WebView is found by its loaded path, not through a fragment field as the
		// other two tabs are.
		WebView mine = Screens.loaded("/my-account");
		// Logged out, so the token is empty.
		assertTrue(shadowOf(mine).getLastLoadedUrl().startsWith("https://www.mall.example/my-account?token=&"));
		Screens.finishPage("/my-account");
		// Typed as a plain Fragment: the generic helper casts to whatever the caller assigns.
		Fragment fragment = fragment(main, "tab4");
		fragment.getView().findViewById(R.id.btn_right).performClick();
		assertEquals(MySystemSettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		shadowOf(mine).getWebViewClient().shouldOverrideUrlLoading(mine, "https://www.mall.example/my-account/orders");
		assertEquals("https://www.mall.example/my-account/orders", shadowOf(main).getNextStartedActivity().getStringExtra("url"));

		// After login, leaving for tab 1 and coming back reloads the account page with the new
		// session id, so it loads on every visit.
		Screens.logIn();
		select(main, 1);
		select(main, 3);
		assertTrue(shadowOf(mine).getLastLoadedUrl().startsWith("https://www.mall.example/my-account?token="
				+ cn.com.dalvotix.config.Config.getSessionId(app) + "&"));
	}

	/** W17, W18: a tab's page asks for login and reloads with the new session; the Mine tab's cancelled login goes back; web re-login. */
	@Test
	public void tabPagesAskForLogin() {
		MainActivity main = tab(1);
		WebViewFragment category = fragment(main, "tab2");
		// Action 021 with status 10000 starts login; a RESULT_OK carrying the login result reloads
		// the page with the new session token.
		Screens.ask(category.mWebView, "021", "params:{status:'10000'}");
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		shadowOf(main).receiveResult(login, Activity.RESULT_OK, shadowOf(Screens.logIn()).getResultIntent());
		String session = cn.com.dalvotix.config.Config.getSessionId(app);
		assertTrue(shadowOf(category.mWebView).getLastLoadedUrl().startsWith("http://www.mall.example/productcategory?token=" + session));
		// Action 003 opens the oauth login page with the session; the category tab's goes to the
		// store host and the Mine tab's to the mall host.
		Screens.ask(category.mWebView, "003", "params:{}");
		assertTrue(Screens.loaded("https://www.store.example/oauthlogin/oauthlg?token=" + session + "&") != null);

		select(main, 3);
		WebView mine = Screens.loaded("/my-account");
		Screens.ask(mine, "003", "params:{}");
		assertTrue(Screens.loaded("https://www.mall.example/oauthlogin/oauthlg?token=" + session + "&") != null);
		// When the Mine tab's login is cancelled, the tabs go back to tab 1, the tab shown before;
		// idling the main looper runs the posted tab switch before the check.
		Screens.ask(mine, "021", "params:{status:'10000'}");
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, main.getCurrentTab());
	}

	/** W20: a tab's page pays by UnionPay or Alipay; both answer unpaid here, and a paid order opens its success page. */
	@Test
	public void tabPagePaysOrder() {
		MainActivity main = tab(2);
		WebViewFragment promotion = fragment(main, "tab3");
		// Action 015 with pay_method 100 pays through UnionPay; Screens.unionPay answers cancel
		// (toast) and then success, which opens the order success page for order 1001.
		Screens.ask(promotion.mWebView, "015", "orderid:'1001',params:{pay_method:'100',pay_str:'TN1001'}");
		Screens.unionPay(main, "cancel", host.server);
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
		Screens.ask(promotion.mWebView, "015", "orderid:'1001',params:{pay_method:'100',pay_str:'TN1001'}");
		Screens.unionPay(main, "success", host.server);
		assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("url").startsWith("https://www.store.example/checkout/orderSucceed/1001?token="));

		// Action 016 with pay_method 200 pays through Alipay. Its answer comes later, hence
		// waitFor. With no result set it ends in the cancelled toast; the result set by
		// PayTask.setNextResult opens the success page for 1002.
		Screens.ask(promotion.mWebView, "016", "orderid:'1002',params:{pay_method:'200',pay_str:'ALI1002'}");
		Screens.waitFor(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
		PayTask.setNextResult("resultStatus={9000};memo={};result={}");
		Screens.ask(promotion.mWebView, "016", "orderid:'1002',params:{pay_method:'200',pay_str:'ALI1002'}");
		Screens.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("url").startsWith("https://www.store.example/checkout/orderSucceed/1002?token="));
	}

	/** The main tabs with the given tab shown. */
	private MainActivity tab(int index) {
		MainActivity main = controller.setup().get();
		select(main, index);
		return main;
	}

	// Clicks the tab view and idles the main looper, so the fragment switch the tab host posts has
	// run before the caller looks up fragments or URLs.
	private static void select(MainActivity main, int index) {
		TabWidget tabs = main.findViewById(android.R.id.tabs);
		tabs.getChildTabViewAt(index).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Unchecked: the caller picks T, and a tag bound to another fragment type fails at the
	// caller's assignment with a ClassCastException.
	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T fragment(MainActivity main, String tag) {
		return (T) main.getSupportFragmentManager().findFragmentByTag(tag);
	}
}
