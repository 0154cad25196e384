/*
 * Robolectric tests of Html5Page, the activity that shows server pages in its WebView (id wv). The
 * target_page extra decides its title buttons, bottom bar and how requests are built. Pages are
 * opened with open(Intent) or from an intent another page started, so a test often chains screens:
 * a topic page's action 004 yields a goods page through goodsPage. Page requests reach the
 * activity two ways: Screens.ask with an action id and params, or shouldOverrideUrlLoading with a
 * URL carrying #myrainbowparams# JSON. Login hand-offs return through receiveResult with the
 * result intent of Screens.logIn. After a login the page reloads its URL with the new session id,
 * which the tests read back from the last loaded URL.
 */
package cn.com.dalvotix.html5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.activity.BindIngeralCardActivity;
import cn.com.dalvotix.activity.ConfirmOrderActivity;
import cn.com.dalvotix.activity.GotoEvaluteActivity;
import cn.com.dalvotix.activity.MoreServiceActivity;
import cn.com.dalvotix.activity.MyOrderActivity;
import cn.com.dalvotix.activity.OrderSubmitSuccessActivity;
import cn.com.dalvotix.sinashare.ShareBackActivity;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.ui.regist.LoginActivity;
import cn.com.dalvotix.ui.shopping.CommentActivity;
import cn.com.dalvotix.ui.shopping.ShoppingCartHaveDataActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Screens.LoadingWebView.class)
public class Html5PageTest {
	@Rule
	public final Screens.Server host = new Screens.Server();
	private final Application app = RuntimeEnvironment.getApplication();

	/** W6, W7: logged out, a goods page offers collect and share, and collect asks for login; logged in, its state shows and collect toggles. */
	@Test
	public void collectsGoods() {
		// Logged out: the goods URL has an empty session_id, and the collect button starts login
		// instead of collecting.
		Html5Page page = goodsPage("G1001");
		// The share button turns visible only after the server answers for the goods, so tests
		// wait for it before clicking.
		Screens.waitFor(() -> page.findViewById(R.id.btn_title_rightleft).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, page.findViewById(R.id.btn_title_right).getVisibility());
		assertTrue(shadowOf(web(page)).getLastLoadedUrl().contains("/v3/page/goods_info?session_id=&region_id="));
		page.findViewById(R.id.btn_title_right).performClick();
		Intent login = shadowOf(page).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// A RESULT_OK with the login's result intent makes the page reload goods_info with the new
		// session id.
		shadowOf(page).receiveResult(login, Activity.RESULT_OK, shadowOf(Screens.logIn()).getResultIntent());
		assertTrue(shadowOf(web(page)).getLastLoadedUrl().contains("goods_info?session_id=" + cn.com.dalvotix.config.Config.getSessionId(app) + "&"));

		// A second page, opened while logged in, shows the collect state, and each click toggles
		// it. The first click sets result code 10001 on the page, which the opener reads.
		Html5Page mine = goodsPage("G1001");
		Screens.waitFor(() -> mine.findViewById(R.id.btn_title_rightleft).getVisibility() == View.VISIBLE);
		mine.findViewById(R.id.btn_title_right).performClick();
		Screens.waitFor(() -> mine.getString(R.string.collect_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10001, shadowOf(mine).getResultCode());
		mine.findViewById(R.id.btn_title_right).performClick();
		Screens.waitFor(() -> mine.getString(R.string.uncollect_success).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** W8, W28: a goods share: Weibo posts the server's text and picture; its QR code shows in a dialog and is saved on the phone. */
	@Test
	public void sharesGoodsWithQrCode() {
		// Saving the QR picture needs mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Weibo is authorised beforehand, so its button starts the post screen with the server's
		// text and picture.
		Screens.authoriseWeibo();
		Html5Page page = goodsPage("G1001");
		Screens.waitFor(() -> page.findViewById(R.id.btn_title_rightleft).getVisibility() == View.VISIBLE);
		page.findViewById(R.id.btn_title_rightleft).performClick();
		// The share popup is a separate window; the QR row exists once the share data has arrived.
		Screens.waitFor(() -> Screens.lastWindow().findViewById(R.id.two_code) != null);
		assertEquals(View.VISIBLE, Screens.lastWindow().findViewById(R.id.show_twocode).getVisibility());
		Screens.lastWindow().findViewById(R.id.weibo_share_button).performClick();
		Intent post = shadowOf(page).getNextStartedActivity();
		assertEquals(ShareBackActivity.class.getName(), post.getComponent().getClassName());
		// The post text is the goods name, a space, then the goods URL, as the server gives them.
		assertEquals("光明纯牛奶250ml*12 http://www.shop.example/p/G1001", post.getStringExtra("mText"));
		assertEquals(host.server.base() + "/images/G1001.png", post.getStringExtra("mImageUrl"));

		// The share popup is opened again for the QR path, separate from the Weibo post above.
		page.findViewById(R.id.btn_title_rightleft).performClick();
		Screens.waitFor(() -> Screens.lastWindow().findViewById(R.id.two_code) != null);
		Screens.lastWindow().findViewById(R.id.two_code).performClick();
		Dialog qr = qrDialog();
		assertEquals("商品二维码分享", ((TextView) qr.findViewById(R.id.two_title)).getText().toString());
		qr.findViewById(R.id.two_code_save).performClick();
		// The saved file is named after the goods name under the dalvotix folder on external
		// storage, and saving closes the dialog.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "dalvotix/光明纯牛奶250ml*12.jpg").length() > 0);
		assertTrue(!qr.isShowing());
	}

	/** W9, W28: a flyer page: its collect state, collect, the share popup whose QR code is named after the flyer, and comments. */
	@Test
	public void flyerPage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Screens.logIn();
		// The flyer URL is built from DM_DETAIL, the session, region 350100 and dm_id D1; the
		// intent's title differs from the flyer's own name.
		Html5Page page = open(new Intent().putExtra("target_page", "dm_detail_page").putExtra("title", "促销活动").putExtra("dm_id", "D1")
				.putExtra("url", Html5Constants.DM_DETAIL + cn.com.dalvotix.config.Config.getSessionId(app) + "&region_id=350100&dm_id=D1"));
		Screens.waitFor(() -> page.findViewById(R.id.btn_title_right).getVisibility() == View.VISIBLE);
		page.findViewById(R.id.btn_title_right).performClick();
		Screens.waitFor(() -> page.getString(R.string.collect_success).equals(ShadowToast.getTextOfLatestToast()));
		// Collecting a flyer sets result code 10003, where a goods page set 10001.
		assertEquals(10003, shadowOf(page).getResultCode());

		// Flyer pages share through share_btn, not the title bar, and the QR file takes the
		// server's flyer name, not the intent's title.
		page.findViewById(R.id.share_btn).performClick();
		Screens.waitFor(() -> Screens.lastWindow().findViewById(R.id.two_code) != null);
		Screens.lastWindow().findViewById(R.id.two_code).performClick();
		qrDialog().findViewById(R.id.two_code_save).performClick();
		assertTrue(new File(Environment.getExternalStorageDirectory(), "dalvotix/夏日水果节.jpg").exists());

		page.findViewById(R.id.comment_btn).performClick();
		Intent comments = shadowOf(page).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("D1", comments.getStringExtra("dm_id"));
	}

	/** W10: on an ended session Bind asks for login; from More services, Bind opens the bind screen while no card is bound, reloads after, then says it is bound. */
	@Test
	public void memberCardBind() {
		// Not logged in, with no session in the URL; the Bind button finishes this page and starts
		// login with need_login set.
		Html5Page expired = open(new Intent().putExtra("target_page", "card_detail_page").putExtra("title", "我的会员卡").putExtra("url", Html5Constants.CARD_DETAIL));
		expired.findViewById(R.id.btn_title_right).performClick();
		Screens.waitFor(expired::isFinishing);
		assertTrue(shadowOf(expired).getNextStartedActivity().getBooleanExtra("need_login", false));

		Screens.logIn();
		MoreServiceActivity more = Robolectric.buildActivity(MoreServiceActivity.class).setup().get();
		android.widget.GridView tiles = more.findViewById(R.id.gv);
		Screens.waitFor(() -> tiles.getCount() > 0);
		// Tile 4 of More services opens the member card page, and the card URL it loads carries
		// the session.
		tiles.performItemClick(null, 4, 4);
		Html5Page page = open(shadowOf(more).getNextStartedActivity());
		assertEquals("card_detail_page", page.getIntent().getStringExtra("target_page"));
		String card = shadowOf(web(page)).getLastLoadedUrl();
		assertTrue(card.contains("/v2/page/card_detail?session_id=" + cn.com.dalvotix.config.Config.getSessionId(app)));

		page.findViewById(R.id.btn_title_right).performClick();
		Screens.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent bindIntent = shadowOf(page).getNextStartedActivity();
		BindIngeralCardActivity bind = Robolectric.buildActivity(BindIngeralCardActivity.class, bindIntent).setup().get();
		((EditText) bind.findViewById(R.id.get_openmobile_EditText_for_recommend_mobile)).setText("13800000001");
		((EditText) bind.findViewById(R.id.get_bindingrealcard_EditText_for_recommend_Card)).setText("2000000000101");
		// The captcha request is complete once the server holds a code for the phone; host.code
		// then supplies that code for the form.
		bind.findViewById(R.id.get_bindcard_captcha_button).performClick();
		Screens.waitFor(() -> host.server.data.getAsJsonObject("codes").has("13800000001"));
		((EditText) bind.findViewById(R.id.get_bindcard_captcha_edittext)).setText(host.code("13800000001"));
		bind.findViewById(R.id.get_bindcard_register_button).performClick();
		Screens.waitFor(bind::isFinishing);
		web(page).loadUrl("about:blank"); // to see the page load again
		// Handing the bind screen's own result code and intent back makes the card page reload its
		// card URL; about:blank above makes that reload visible.
		shadowOf(page).receiveResult(bindIntent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
		assertEquals(card, shadowOf(web(page)).getLastLoadedUrl());

		// Once a card is bound, Bind shows the already-bound toast and starts nothing.
		page.findViewById(R.id.btn_title_right).performClick();
		Screens.waitFor(() -> page.getString(R.string.bind_ingeralcard).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	/** W11: a paid order's page offers review and tracking; tracking opens the delivery page; Back after a fresh order goes to My orders. */
	@Test
	public void orderPages() {
		// order_type 1, total_state 100 and pay_status 1 make the bottom bar show review (labelled
		// from comment_message) and tracking.
		Html5Page page = open(new Intent().putExtra("target_page", "order_detail_page").putExtra("title", "订单详情").putExtra("order_type", "1")
				.putExtra("total_state", "100").putExtra("comment_message", "评价晒单").putExtra("order_list_id", "O1").putExtra("pay_status", "1")
				.putExtra("url", Html5Constants.ORDER_DETAIL + "&region_id=350100&order_list_id=O1"));
		assertTrue(shadowOf(web(page)).getLastLoadedUrl().contains("/v2/page/order_detail?session_id="));
		TextView review = page.findViewById(R.id.evalute);
		assertEquals("评价晒单", review.getText().toString());
		review.performClick();
		Intent reviewIntent = shadowOf(page).getNextStartedActivity();
		assertEquals(GotoEvaluteActivity.class.getName(), reviewIntent.getComponent().getClassName());
		assertEquals("O1", reviewIntent.getStringExtra("id"));
		page.findViewById(R.id.delivery).performClick();
		Html5Page tracking = open(shadowOf(page).getNextStartedActivity());
		// The tracking page's URL carries the order id; session, region and bu_code stay empty
		// here because nothing was saved.
		assertTrue(shadowOf(web(tracking)).getLastLoadedUrl().contains("/v2/page/order_delivery_info?session_id=&region_id=&order_list_id=O1&bu_code="));

		// Opened with the order-submit-success entrance, the page hides its bottom bar, and Back
		// leads to My orders and finishes instead of just closing.
		Html5Page fresh = open(new Intent().putExtra("target_page", "order_detail_page").putExtra("title", "订单详情").putExtra("order_type", "1")
				.putExtra("entrance", OrderSubmitSuccessActivity.class.getSimpleName()).putExtra("url", Html5Constants.ORDER_DETAIL));
		assertEquals(View.GONE, fresh.findViewById(R.id.bottom_ll).getVisibility());
		fresh.onBackPressed();
		assertEquals(MyOrderActivity.class.getName(), shadowOf(fresh).getNextStartedActivity().getComponent().getClassName());
		assertTrue(fresh.isFinishing());
	}

	/** W12, W14: a linked page opens; a goods item of another city is refused, one of mine opens; the cart opens; cart and message notes; close. */
	@Test
	public void followsPageLinks() {
		// The saved region (350100, 福州市) is compared with the page's own region_id extra, 350200,
		// when a goods item is opened.
		Storage.saveRegionId(app, "350100");
		Storage.saveRegionName(app, "福州市");
		Html5Page page = open(new Intent().putExtra("target_page", "jump_only_page").putExtra("title", "专题").putExtra("region_id", "350200")
				.putExtra("url", "http://www.shop.example/topic"));
		WebView web = web(page);
		// A link with #myrainbowparams# and action 000 opens a new page; its url is the part
		// before the marker and its title comes from params.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://www.shop.example/topic/2#myrainbowparams#{'clientaction':'1','actionid':'000','params':{'title':'夏日'}}#myrainbowparams#");
		Intent linked = shadowOf(page).getNextStartedActivity();
		assertEquals("http://www.shop.example/topic/2", linked.getStringExtra("url"));
		assertEquals("夏日", linked.getStringExtra("title"));

		// Action 004 on a page of another city shows a dialog naming the saved city and starts
		// nothing.
		Screens.ask(web, "004", "params:{bu_goods_id:'G1014'}");
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(refused).getMessage().toString().startsWith("您目前在福州市站"));
		assertNull(shadowOf(page).getNextStartedActivity());

		// Without a region_id extra there is no conflict; the goods page opens with the saved
		// region 350100 in its URL.
		Html5Page mine = open(new Intent().putExtra("target_page", "jump_only_page").putExtra("title", "专题").putExtra("url", "http://www.shop.example/topic"));
		Screens.ask(web(mine), "004", "params:{bu_goods_id:'G1001'}");
		Intent goods = shadowOf(mine).getNextStartedActivity();
		assertEquals("goods_info_page", goods.getStringExtra("target_page"));
		assertTrue(goods.getStringExtra("url").contains("&region_id=350100&bu_goods_id=G1001&bu_code="));

		// Action 001 opens the cart, 005 shows the added toast and sets result 10001, 006 shows
		// its marked_words, and 102 closes the page.
		Screens.ask(web(mine), "001", "params:{}");
		Intent cart = shadowOf(mine).getNextStartedActivity();
		assertEquals(ShoppingCartHaveDataActivity.class.getName(), cart.getComponent().getClassName());
		Screens.ask(web(mine), "005", "params:{}");
		assertEquals(mine.getString(R.string.add_shopping_cart_success), ShadowToast.getTextOfLatestToast());
		assertEquals(10001, shadowOf(mine).getResultCode());
		Screens.ask(web(mine), "006", "params:{marked_words:'库存不足'}");
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		Screens.ask(web(mine), "102", "params:{}");
		assertTrue(mine.isFinishing());
	}

	/** W13: a page asks for login: a prompt, login, and the page comes back with the session; a login made on a goods screen opened from a page counts too. */
	@Test
	public void pageAsksForLogin() {
		Html5Page hot = open(new Intent().putExtra("target_page", "hot_goods_list_page").putExtra("title", "热销").putExtra("url", Html5Constants.SKU_LIST));
		// On the hot list, action 003 shows a prompt dialog first; idling the main looper lets it
		// appear, and OK starts login.
		Screens.ask(web(hot), "003", "params:{}");
		shadowOf(Looper.getMainLooper()).idle();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals(hot.getString(R.string.need_login_prompt_msg), ((TextView) prompt.findViewById(R.id.content_dialog)).getText().toString());
		prompt.findViewById(R.id.ok_dialog).performClick();
		Intent login = shadowOf(hot).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// A second page opens a goods screen before the login, so its result arrives only after
		// the session exists.
		Html5Page tag = open(new Intent().putExtra("target_page", "tag_goods_list_page").putExtra("title", "新品").putExtra("tag_id", "T1")
				.putExtra("url", Html5Constants.SKU_LIST));
		Screens.ask(web(tag), "004", "params:{bu_goods_id:'G1001'}");
		Intent goods = shadowOf(tag).getNextStartedActivity();

		shadowOf(hot).receiveResult(login, Activity.RESULT_OK, shadowOf(Screens.logIn()).getResultIntent());
		String session = cn.com.dalvotix.config.Config.getSessionId(app);
		// The hot list reloads with the session, type=1 and bu_code.
		assertTrue(shadowOf(web(hot)).getLastLoadedUrl().endsWith("sku_list?session_id=" + session + "&region_id=&type=1&bu_code="));
		// Even a cancelled result from the goods screen reloads the tag page with the session,
		// because a login happened meanwhile; its URL has type=7 and tag_id=T1.
		shadowOf(tag).receiveResult(goods, Activity.RESULT_CANCELED, null);
		assertTrue(shadowOf(web(tag)).getLastLoadedUrl().endsWith("sku_list?session_id=" + session + "&region_id=&type=7&tag_id=T1&bu_code="));
	}

	/** W15: buy now from a page: the server confirms the item and order confirmation opens; more than is in stock is refused. */
	@Test
	public void buysNowFromPage() {
		Screens.logIn();
		Html5Page page = goodsPage("G1001");
		Screens.waitFor(() -> page.findViewById(R.id.btn_title_rightleft).getVisibility() == View.VISIBLE);
		// Action 013 asks the server to confirm the item. 60 of G1002 is refused with the stock
		// toast; 2 opens order confirmation with the goods id and count.
		Screens.ask(web(page), "013", "params:{bu_goods_id:'G1002',total:'60'}");
		Screens.waitFor(() -> "商品库存不足".equals(ShadowToast.getTextOfLatestToast()));
		Screens.ask(web(page), "013", "params:{bu_goods_id:'G1002',total:'2'}");
		Screens.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent confirm = shadowOf(page).getNextStartedActivity();
		assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
		assertEquals("G1002", confirm.getStringExtra("goods_id"));
		assertEquals("2", confirm.getStringExtra("total"));
	}

	/** W16: recipes: the home opens the list, the list a recipe; a recipe shares with a QR code, and its login brings it back with the session. */
	@Test
	public void recipePages() {
		Storage.saveRegionId(app, "350100");
		// page_menu pages add session_id and region_id themselves. The list link (action 100),
		// ending in "?", loads as list?session_id=&region_id=350100.
		Html5Page home = open(new Intent().putExtra("target_page", "page_menu").putExtra("url", "http://recipes.shop.example?session_id=&region_id=350100"));
		shadowOf(web(home)).getWebViewClient().shouldOverrideUrlLoading(web(home),
				"http://recipes.shop.example/list?#myrainbowparams#{'clientaction':'1','actionid':'100'}#myrainbowparams#");
		Html5Page list = open(shadowOf(home).getNextStartedActivity());
		assertEquals("http://recipes.shop.example/list?session_id=&region_id=350100", shadowOf(web(list)).getLastLoadedUrl());
		// Action 101 carries the recipe's title, share texts, pictures, QR title and page URL. The
		// recipe screen shows the title, and the QR dialog shows the QR title.
		shadowOf(web(list)).getWebViewClient().shouldOverrideUrlLoading(web(list), "http://recipes.shop.example/view/7?#myrainbowparams#"
				+ "{'clientaction':'1','actionid':'101','params':{'title':'红烧鱼','description':'家常做法','description_sina':'红烧鱼 家常做法',"
				+ "'image_url':'" + host.server.base() + "/images/R7.png','qr_code_src':'" + host.server.base() + "/images/qr-R7.png',"
				+ "'two_code_title':'菜谱 红烧鱼','page_url':'http://recipes.shop.example/view/7'}}#myrainbowparams#");
		Html5Page recipe = open(shadowOf(list).getNextStartedActivity());
		assertEquals("红烧鱼", ((TextView) recipe.findViewById(R.id.txt_title)).getText().toString());

		recipe.findViewById(R.id.btn_title_right).performClick();
		assertEquals(View.VISIBLE, Screens.lastWindow().findViewById(R.id.show_twocode).getVisibility());
		Screens.lastWindow().findViewById(R.id.two_code).performClick();
		assertEquals("菜谱二维码分享", ((TextView) qrDialog().findViewById(R.id.two_title)).getText().toString());

		// On a recipe page, action 003 starts login directly, with no prompt as on the hot list,
		// and the result reloads the recipe URL with the session and saved region.
		Screens.ask(web(recipe), "003", "params:{}");
		Intent login = shadowOf(recipe).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		shadowOf(recipe).receiveResult(login, Activity.RESULT_OK, shadowOf(Screens.logIn()).getResultIntent());
		assertEquals("http://recipes.shop.example/view/7?session_id=" + cn.com.dalvotix.config.Config.getSessionId(app) + "&region_id=350100",
				shadowOf(web(recipe)).getLastLoadedUrl());
	}

	/** A goods page as the old pages open it (action 004). */
	private static Html5Page goodsPage(String id) {
		// Any logged-in state must be set before this runs, because the goods page inherits
		// whatever session exists when it is built.
		Html5Page topic = open(new Intent().putExtra("target_page", "jump_only_page").putExtra("title", "专题").putExtra("url", "http://www.shop.example/topic"));
		Screens.ask(web(topic), "004", "params:{bu_goods_id:'" + id + "'}");
		return open(shadowOf(topic).getNextStartedActivity());
	}

	private static Html5Page open(Intent intent) {
		// setup runs create, start and resume, so the page has begun loading its URL when this
		// returns.
		return Robolectric.buildActivity(Html5Page.class, intent).setup().get();
	}

	private static WebView web(Html5Page page) {
		return page.findViewById(R.id.wv);
	}

	/** The QR code dialog, once its picture has loaded. */
	private static Dialog qrDialog() {
		// Waits until the latest dialog is the QR dialog, i.e. it has the two_title view, because
		// the dialog shows only after its picture loads.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.two_title) != null);
		return ShadowDialog.getLatestDialog();
	}
}
