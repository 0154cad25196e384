/*
 * Drives a card purchase against the stub server from the buy screen, through the pay-method list,
 * and back to the buy screen. The buy screen must first load its three face values before buy-now
 * is pressed. The pay-method screen is then taken from the intent that the buy screen started. Its
 * choice goes back to the buy screen through Screens.answer, and the outcome is read from the
 * latest toast.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.datastructure.OrdersPayMethod;

@RunWith(RobolectricTestRunner.class)
public class PayMethodListActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/** C17: a card purchase is offered the pay methods without the wallet; the one I tap goes back to the purchase, which pays by it. */
	@Test
	public void payMethodForCardPurchase() {
		Screens.logIn();
		BuyActivity buy = Robolectric.buildActivity(BuyActivity.class).setup().get();
		GridView faces = buy.findViewById(R.id.gridview_money);
		// Waits for the three face values so that buy-now acts on a loaded grid and not an empty
		// one.
		Screens.waitFor(() -> faces.getCount() == 3);
		buy.findViewById(R.id.buy_now).performClick();
		PayMethodListActivity methods = Screens.started(buy, PayMethodListActivity.class);
		ListView list = methods.findViewById(R.id.list_view_for_pay_method);
		// A card purchase is offered two methods, with the wallet left out, and position 1 is the
		// Alipay entry that is checked and tapped next.
		Screens.waitFor(() -> list.getCount() == 2);
		assertEquals("支付宝支付", ((OrdersPayMethod) list.getItemAtPosition(1)).getName());
		list.performItemClick(null, 1, 1);
		Screens.answer(buy, methods);
		// The buy screen pays by the method it was handed, and the stub payment ends with the
		// cancel toast.
		Screens.waitFor(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
	}
}
