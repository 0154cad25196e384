/*
 * Exercises the logged-in cart against the Screens.Server rule's data. Account 1001 starts with
 * two lines, and open can add more goods ids before the screen is built. Totals are read through
 * text, which looks an id up on the activity and falls back to the list's last row, the footer, so
 * an assertion works wherever a total view lives. Quantity changes, deletion and checkout are each
 * checked on screen and then in the account's cart array returned by cartLines. Every test builds
 * its own activity through open after the rule has prepared the server.
 */
package cn.com.dalvotix.ui.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.activity.ConfirmOrderActivity;
import cn.com.dalvotix.activity.MainActivity;
import cn.com.dalvotix.datastructure.ConfirmInfo;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.model.shopping.ShoppingCartInfo;
import cn.com.dalvotix.ui.regist.LoginActivity;
import cn.com.dalvotix.utils.IntentDataHelper;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartHaveDataActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/** C1: the cart lists my lines with the promotion text and counts the ticked in-stock ones; unticking and ticking all re-count; a line opens its goods page. */
	@Test
	public void viewTickAndOpen() {
		ShoppingCartHaveDataActivity cart = open("G1003");
		ListView list = cart.findViewById(R.id.shopping_cart_data_mylistview);
		// The adapter counts one extra row, the footer, so three cart lines remain: G1001, G1002
		// and the added G1003.
		assertEquals(3, list.getAdapter().getCount() - 1);
		assertTrue(text(cart, R.id.coupon_content_textview).startsWith("满99元免运费"));
		// Only ticked in-stock lines are totalled. The out-of-stock G1003 line adds nothing, and
		// the count of 2 matches the two ticked lines.
		assertTotals(cart, "￥104.60", "2", " 为您节省￥11.00元", " 重量7.4公斤");
		// An out-of-stock line shows its label in place of the checkbox, so it cannot be ticked.
		assertEquals(View.VISIBLE, Screens.row(list, 2).findViewById(R.id.TextView_for_out_of_stock).getVisibility());
		assertEquals(View.GONE, Screens.row(list, 2).findViewById(R.id.scd_adapter_cbox).getVisibility());

		// Unticking G1002 takes the price from 104.60 to 91.80, so that line is worth 12.80.
		// Savings fall from 11.00 to 8.00 and the weight from 7.4 to 6.4 kg.
		Screens.row(list, 1).findViewById(R.id.scd_adapter_cbox).performClick();
		Screens.waitFor(() -> "￥91.80".equals(text(cart, R.id.shopping_cart_data_price)));
		assertTotals(cart, "￥91.80", "1", " 为您节省￥8.00元", " 重量6.4公斤");
		// The select-all box toggles: the first click ticks the in-stock lines back (104.60), and
		// the second unticks all of them (0.00).
		cart.findViewById(R.id.shopping_cart_data_cbox).performClick();
		Screens.waitFor(() -> "￥104.60".equals(text(cart, R.id.shopping_cart_data_price)));
		cart.findViewById(R.id.shopping_cart_data_cbox).performClick();
		Screens.waitFor(() -> "￥0.00".equals(text(cart, R.id.shopping_cart_data_price)));

		// Tapping a line's shop name starts Html5Page for that line's goods id.
		Screens.row(list, 0).findViewById(R.id.scd_adapter_shopname).performClick();
		Intent page = shadowOf(cart).getNextStartedActivity();
		assertEquals(Html5Page.class.getName(), page.getComponent().getClassName());
		assertEquals("G1001", page.getStringExtra("bu_goods_id"));
	}

	/** C2: plus and minus change a line by one; a typed quantity must be 1-999 and within the stock. */
	@Test
	public void changeQuantities() {
		ShoppingCartHaveDataActivity cart = open();
		ListView list = cart.findViewById(R.id.shopping_cart_data_mylistview);
		// The right title button switches the cart to edit mode, where the plus, minus, quantity
		// and delete controls are used.
		cart.getRightButton().performClick();
		// Plus raises G1002 from 1 to 2, and the price becomes 104.60 + 12.80 = 117.40.
		Screens.row(list, 1).findViewById(R.id.scd_adapter_add).performClick();
		Screens.waitFor(() -> "2".equals(line(list, 1).getTotal()));
		assertEquals("￥117.40", text(cart, R.id.shopping_cart_data_price));
		Screens.row(list, 1).findViewById(R.id.scd_adapter_subtract).performClick();
		Screens.waitFor(() -> "1".equals(line(list, 1).getTotal()));
		// Back at 1, minus is disabled, so the buttons cannot take a line below one.
		assertEquals(false, Screens.row(list, 1).findViewById(R.id.scd_adapter_subtract).isEnabled());

		// Each step types a quantity and waits for its toast: 0 and 1000 are out of range, 60 is
		// more than the stock, and 5 is accepted. The dialog is fetched again on each pass because
		// each tap opens a new one.
		String[][] steps = {{"0", "请输入商品数量(1-999)"}, {"1000", "请输入商品数量(1-999)"}, {"60", "商品库存不足"}, {"5", "修改成功"}};
		for (String[] step : steps) {
			Screens.row(list, 1).findViewById(R.id.scd_adapter_updatenum).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.EditText_for_number)).setText(step[0]);
			dialog.findViewById(R.id.Button_for_confirm).performClick();
			Screens.waitFor(() -> step[1].equals(ShadowToast.getTextOfLatestToast()));
		}
		Screens.waitFor(() -> "5".equals(line(list, 1).getTotal()));
		// The accepted 5 is stored in the server's cart, not only shown on screen.
		assertEquals(5, StubServer.find(cartLines(), "goods_id", "G1002").get("quantity").getAsInt());
	}

	/** C3: in edit mode a line is deleted after confirming, then the whole cart; the empty cart leads back to the shop. */
	@Test
	public void deleteOneThenAll() {
		ShoppingCartHaveDataActivity cart = open();
		ListView list = cart.findViewById(R.id.shopping_cart_data_mylistview);
		cart.getRightButton().performClick();
		// A line is deleted from edit mode only after the dialog's ok button; the count going from
		// 3 to 2 includes the footer.
		Screens.row(list, 0).findViewById(R.id.scd_adapter_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_dialog).performClick();
		Screens.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("G1002", line(list, 0).getId());
		assertEquals(1, cartLines().size());

		cart.findViewById(R.id.shopping_cart_data_deleteall).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_dialog).performClick();
		// Deleting everything swaps the list for the empty-cart view, whose goto_main button
		// starts MainActivity.
		Screens.waitFor(() -> cart.findViewById(R.id.shoppid_cart_dataisnull).getVisibility() == View.VISIBLE);
		assertEquals(0, cartLines().size());
		cart.findViewById(R.id.goto_main).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
	}

	/** C4: checking out confirms the ticked in-stock lines; none ticked, a line the stock no longer holds and an ended session are refused. */
	@Test
	public void checkOut() {
		// The confirm screen receives the totals through ConfirmInfo, read back with
		// IntentDataHelper.
		ShoppingCartHaveDataActivity cart = open("G1004");
		cart.findViewById(R.id.shopping_cart_data_settleaccounts).performClick();
		Screens.waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
		Intent confirm = shadowOf(cart).getNextStartedActivity();
		assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
		ConfirmInfo info = IntentDataHelper.getOrdersConfirmInfo(confirm);
		assertEquals("104.60", info.getTotal_amount());
		assertEquals(3, info.getGoods_num());
		assertEquals("7.4", info.getGoods_weight());

		// G1001's stock is lowered after the cart has loaded, yet settling still fails with the
		// stock toast. So stock is checked again at checkout.
		StubServer.find(host.server.data.getAsJsonArray("goods"), "id", "G1001").addProperty("stock", 1);
		cart.findViewById(R.id.shopping_cart_data_settleaccounts).performClick();
		Screens.waitFor(() -> "商品库存不足".equals(ShadowToast.getTextOfLatestToast()));
		ListView list = cart.findViewById(R.id.shopping_cart_data_mylistview);
		// Unticking row 0 leaves 12.80, and unticking row 1 leaves 0.00.
		Screens.row(list, 0).findViewById(R.id.scd_adapter_cbox).performClick();
		Screens.waitFor(() -> "￥12.80".equals(text(cart, R.id.shopping_cart_data_price)));
		Screens.row(list, 1).findViewById(R.id.scd_adapter_cbox).performClick();
		Screens.waitFor(() -> "￥0.00".equals(text(cart, R.id.shopping_cart_data_price)));
		cart.findViewById(R.id.shopping_cart_data_settleaccounts).performClick();
		// No wait is needed: with nothing ticked, the refusal toast is already shown when
		// performClick returns.
		assertEquals("请勾选商品.", ShadowToast.getTextOfLatestToast());

		// Replacing sessions with an empty object ends the login, so a newly built cart finishes
		// itself and starts LoginActivity.
		host.server.data.add("sessions", new JsonObject());
		ShoppingCartHaveDataActivity expired = Robolectric.buildActivity(ShoppingCartHaveDataActivity.class).setup().get();
		Screens.waitFor(expired::isFinishing);
		assertEquals(LoginActivity.class.getName(), shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
	}

	/** Logs in, adds the given goods to the seed's cart (milk x2, apples x1) and opens the cart once it shows them. */
	private ShoppingCartHaveDataActivity open(String... more) {
		Screens.logIn();
		for (String id : more) {
			JsonObject line = new JsonObject();
			line.addProperty("goods_id", id);
			line.addProperty("quantity", 1);
			// Lines go into the server's cart before the activity is built, so its first load
			// already includes them.
			cartLines().add(line);
		}
		ShoppingCartHaveDataActivity cart = Robolectric.buildActivity(ShoppingCartHaveDataActivity.class).setup().get();
		ListView list = cart.findViewById(R.id.shopping_cart_data_mylistview);
		// The expected count is 3 + more.length: the two starting lines, the footer, and one row
		// per added id.
		Screens.waitFor(() -> list.getAdapter().getCount() == 3 + more.length);
		return cart;
	}

	private JsonArray cartLines() {
		// This is the server's live cart array for account 1001. Edits made here are seen by the
		// next load, and saves made by the screen show up here.
		return StubServer.find(host.server.data.getAsJsonArray("accounts"), "userid", "1001").getAsJsonArray("cart");
	}

	private static ShoppingCartInfo line(ListView list, int position) {
		return (ShoppingCartInfo) list.getAdapter().getItem(position);
	}

	private static void assertTotals(ShoppingCartHaveDataActivity cart, String price, String count, String saving, String weight) {
		assertEquals(price, text(cart, R.id.shopping_cart_data_price));
		assertEquals(count, text(cart, R.id.shopping_cart_data_num));
		assertEquals(saving, text(cart, R.id.shopping_cart_data_savemoney));
		assertEquals(weight, text(cart, R.id.shopping_cart_data_num1));
	}

	private static String text(ShoppingCartHaveDataActivity cart, int id) {
		ListView list = cart.findViewById(R.id.shopping_cart_data_mylistview);
		View footer = Screens.row(list, list.getAdapter().getCount() - 1);
		// Ids absent from the activity's own views return null there and are looked up in the
		// footer row instead.
		return ((TextView) (cart.findViewById(id) != null ? cart.findViewById(id) : footer.findViewById(id))).getText().toString();
	}
}
