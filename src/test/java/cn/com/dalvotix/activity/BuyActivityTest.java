/*
 * Tests buying prepaid cards by face value. It covers the face grid, the quantity steps and the
 * quantity dialog with their limits, then payment through the shared pay-method helpers, checked
 * against the stub wallet. pick must run first, since it builds the screen that every other helper
 * reads.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BuyActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	private BuyActivity buy;

	private String text(int id) {
		return ((TextView) buy.findViewById(id)).getText().toString();
	}

	/** Opens the screen with its face values and picks the one at the position. */
	private void pick(int face) {
		buy = Robolectric.buildActivity(BuyActivity.class).setup().get();
		GridView faces = buy.findViewById(R.id.gridview_money);
		Screens.waitFor(() -> text(R.id.buy_data_price).equals("￥ 100.00"));
		faces.getAdapter().getView(face, null, faces).findViewById(R.id.textview_number).performClick();
	}

	/**
	 * The stub wallet's cards for user 1001.
	 */
	private JsonArray cards() {
		return StubServer.find(host.server.data.getAsJsonArray("accounts"), "userid", "1001").getAsJsonObject("wallet").getAsJsonArray("cards");
	}

	/** P6: the first face value comes picked; I pick 500, step the quantity to 2 and pay by UnionPay; two 500 cards join my cards. */
	@Test
	public void cardsBoughtByUnionPay() {
		Screens.logIn();
		// Position 1 is the 500 face.
		pick(1);
		assertEquals("￥ 500.00", text(R.id.buy_data_price));
		buy.findViewById(R.id.ib_add).performClick();
		buy.findViewById(R.id.ib_add).performClick();
		// Two adds and one subtract leave 2, priced at 2 × 500 = 1000.00.
		buy.findViewById(R.id.ib_sub).performClick();
		assertEquals("2", text(R.id.et_number));
		assertEquals("￥ 1000.00", text(R.id.buy_data_price));
		buy.findViewById(R.id.buy_now).performClick();
		// peek leaves the pay intent queued for choosePayMethod, which is given "100" for
		// UnionPay.
		assertEquals("BuyActivity", shadowOf(buy).peekNextStartedActivity().getStringExtra("entrance"));
		Screens.choosePayMethod(buy, "100");
		Screens.unionPay(buy, "success", host.server);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// After paying, the quantity goes back to 1.
		assertEquals("1", text(R.id.et_number));
		int bought = 0;
		// Counts the wallet cards worth 500.00; exactly two are expected.
		for (JsonElement card : cards()) {
			bought += card.getAsJsonObject().get("card_amount").getAsString().equals("500.00") ? 1 : 0;
		}
		assertEquals(2, bought);
	}

	/** P6: the quantity stays 1 to 999 and the total may not pass 10000, by the steps or by the quantity typed in; an unpaid Alipay payment buys nothing. */
	@Test
	public void totalCappedAndUnpaidBuysNothing() {
		Screens.logIn();
		// Position 2 is the 1000 face, since 9 of them cost 9000.00 below.
		pick(2);
		buy.findViewById(R.id.et_number).performClick();
		Dialog first = ShadowDialog.getLatestDialog();
		// Subtracting at 1 leaves the quantity at 1.
		first.findViewById(R.id.ib_sub).performClick();
		assertEquals("1", ((EditText) first.findViewById(R.id.et_number)).getText().toString());
		((EditText) first.findViewById(R.id.et_number)).setText("1000");
		// The typed 1000 is cut to 10, the most that keeps 10 × 1000 within 10000.
		assertEquals("10", ((EditText) first.findViewById(R.id.et_number)).getText().toString());
		// Cancelling keeps the screen's quantity at 1.
		first.findViewById(R.id.cancel).performClick();
		// From 1, nine taps reach 10 (10000). The tenth would pass the cap, so it only shows the
		// toast.
		for (int i = 0; i < 10; i++) {
			buy.findViewById(R.id.ib_add).performClick();
		}
		assertEquals("购买金额不能大于10000", ShadowToast.getTextOfLatestToast());
		assertEquals("10", text(R.id.et_number));
		buy.findViewById(R.id.et_number).performClick();
		Dialog quantity = ShadowDialog.getLatestDialog();
		((EditText) quantity.findViewById(R.id.et_number)).setText("12");
		// A typed 12 is cut to 10 as well; subtracting and confirming then leave 9.
		assertEquals("10", ((EditText) quantity.findViewById(R.id.et_number)).getText().toString());
		quantity.findViewById(R.id.ib_sub).performClick();
		quantity.findViewById(R.id.yes).performClick();
		assertEquals("9", text(R.id.et_number));
		assertEquals("￥ 9000.00", text(R.id.buy_data_price));

		buy.findViewById(R.id.buy_now).performClick();
		// Method "200" is Alipay here. It ends unpaid, so the wallet keeps its 3 cards.
		Screens.choosePayMethod(buy, "200");
		Screens.waitFor(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, cards().size());
	}
}
