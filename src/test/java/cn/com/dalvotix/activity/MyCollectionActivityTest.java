/*
 * Drives the collections screen against the stub server held by the rule, covering its goods,
 * promotions and recipes tabs. The @Before step logs in and stores a region id and name, so each
 * test runs with a current city that the goods tab compares with each collected item's city. Each
 * test either edits the account JSON on the server or collects from another screen before building
 * the collections screen, then waits for its asynchronous loads and checks the activities it
 * starts. The LoadingWebView shadow set in @Config covers the web view that the recipe test reads
 * back.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.datastructure.DmCollectList;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.storage.Storage;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Screens.LoadingWebView.class)
public class MyCollectionActivityTest {
	/**
	 * JUnit rule holding the stub server; tests change its data JSON before building a screen, so
	 * the screen's first load already sees the change.
	 */
	@Rule
	public final Screens.Server host = new Screens.Server();

	@Before
	public void inFuzhou() {
		// Logs in before anything else, so every screen built later in a test starts signed in.
		Screens.logIn();
		// The city chosen on the home page.
		Storage.saveRegionId(RuntimeEnvironment.getApplication(), "350100");
		// The stored name is quoted back in the city-switch alert checked in the first test, so
		// the two must match.
		Storage.saveRegionName(RuntimeEnvironment.getApplication(), "福州市");
	}

	/** R16, R5: my collected goods; one of this city opens, one of another city offers the city switch; one goes to the cart. */
	@Test
	public void collectedGoodsOpenOrSwitchCity() {
		// Gives the logged-in account two collected goods before the screen exists; the list then
		// shows G1014 in row 0 and G1002 in row 1, which the taps below depend on.
		StubServer.find(host.server.data.getAsJsonArray("accounts"), "mobile", "13800000001")
				.add("collect_goods", JsonParser.parseString("[\"G1014\", \"G1002\"]"));
		MyCollectionActivity screen = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.ListView_for_goods);
		// Rows arrive asynchronously, so the count is polled rather than read straight after
		// setup.
		Screens.waitFor(() -> list.getCount() == 2);
		TextView badge = screen.findViewById(R.id.TextView_for_goods_number);
		// The cart badge reads 3 before this test adds anything; the add below moves it to 4.
		Screens.waitFor(() -> "3".equals(badge.getText().toString()));
		// Row 0's city differs from the stored one, which is why tapping it later raises the
		// switch alert instead of opening the goods.
		assertEquals("厦门市", ((TextView) Screens.row(list, 0).findViewById(R.id.TextView_for_region_name)).getText().toString());

		// Row 1 is of the current city, so the tap opens the goods page for a result and passes
		// the goods id.
		list.performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult page = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Html5Page.class.getName(), page.intent.getComponent().getClassName());
		assertEquals("G1002", page.intent.getStringExtra("bu_goods_id"));

		// The add button sits inside the row, so pressing it adds to the cart without opening the
		// goods; the badge and the toast confirm it.
		Screens.row(list, 1).findViewById(R.id.ImageButton_for_add_goods).performClick();
		Screens.waitFor(() -> "4".equals(badge.getText().toString()));
		assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());

		list.performItemClick(null, 0, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("您目前在福州市站，要操作厦门市收藏的商品"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's work is posted to the main looper, so it is idled before the
		// started activity and the finishing state are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SelectCityActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	/** R17: a flyer collected on its page is listed under promotions and opens its topic page; with none collected the list says so. */
	@Test
	public void collectedFlyersOpenTheirPage() {
		// Built before anything is collected, so the promotions load comes back empty and the
		// empty view shows.
		MyCollectionActivity empty = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		Screens.waitFor(() -> empty.findViewById(R.id.empty).getVisibility() == View.VISIBLE);

		// The flyer is collected on its own screen, so the collections screen below has to be
		// built afterwards to load it.
		PromotionActivity flyer = PromotionActivityTest.open("D1:1");
		flyer.getRightButton().performClick();
		Screens.waitFor(() -> flyer.getString(R.string.collect_success).equals(ShadowToast.getTextOfLatestToast()));

		MyCollectionActivity screen = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		// Switching to the promotions tab starts that tab's load; the list then holds only the one
		// flyer.
		screen.findViewById(R.id.RadioButton_for_promotion).performClick();
		ListView list = screen.findViewById(R.id.ListView_for_promotion);
		Screens.waitFor(() -> list.getCount() == 1);
		list.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult topic = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(PromotionActivity.class.getName(), topic.intent.getComponent().getClassName());
		// The collected flyer travels to the topic page as a serialized object in the extra, not
		// as an id.
		assertEquals("夏日水果节", ((DmCollectList) topic.intent.getSerializableExtra("dmCollectList")).getTitle());
	}

	/** R18: the recipe tab shows the collected-recipes page; a recipe tapped on it opens in the page host. */
	@Test
	public void collectedRecipesOpen() {
		MyCollectionActivity screen = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		screen.findViewById(R.id.rb_menu).performClick();
		// Switching to the recipe tab makes the web view load the collected-recipes address; the
		// helper returns that web view once it has.
		WebView page = Screens.loaded("/collectionList?session_id=");
		assertEquals(View.VISIBLE, page.getVisibility());
		// The JSON between the two marker strings carries the title that the started page
		// receives.
		String recipe = "http://203.0.113.10/menuDetail?id=7&#myrainbowparams#"
				+ "{\"clientaction\":\"1\",\"actionid\":\"101\",\"params\":{\"title\":\"红烧肉\"}}#myrainbowparams#";
		// Calling the web view client's shouldOverrideUrlLoading directly acts as a tap on a link
		// inside the page.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, recipe);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(Html5Page.class.getName(), detail.getComponent().getClassName());
		assertEquals("page_menu_detail", detail.getStringExtra("target_page"));
		assertEquals("红烧肉", detail.getStringExtra("title"));
		// The detail address keeps the part before the markers and gains a session id, so only its
		// prefix is checked.
		assertTrue(detail.getStringExtra("url").startsWith("http://203.0.113.10/menuDetail?id=7&session_id="));
	}
}
