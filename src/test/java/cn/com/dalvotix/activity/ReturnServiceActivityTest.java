/*
 * Robolectric tests drive the return-service screen tab by tab against the server rule, whose JSON
 * data holds the orders and returns. Each test opens the screen on one tab with
 * Screens.returnService and finds a row by its order or return id with Screens.returnRow. It then
 * clicks views in that row and checks the next started activity, a dialog or a toast. One test
 * edits the server's JSON, and it must do so before the screen is built. The login test builds the
 * activity directly instead of through the helper.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.datastructure.ApplyList;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.ui.regist.LoginActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReturnServiceActivityTest {
	/**
	 * JUnit needs a rule field to be public, and it makes a new test instance for each test, so
	 * every test gets a new server and JSON edits do not carry over.
	 */
	@Rule
	public final Screens.Server host = new Screens.Server();

	/**
	 * T1: the apply tab lists the paid orders with goods left to return (not one whose goods are all in a return) and
	 * opens an order's page; the other tabs list the returns under way, returned and cancelled, and open their detail.
	 */
	@Test
	public void listsOrdersAndReturnsByState() {
		ReturnServiceActivity service = Screens.returnService(R.id.radiobutton_for_apply_return);
		View order = Screens.returnRow(service, "9101");
		assertEquals("订单编号:2024060110009101", text(order, R.id.textview));
		assertEquals("已签收", text(order, R.id.textview4));
		assertEquals("申请退货", text(order, R.id.button_for_return));
		// Here returnRow gives null because no row on the apply tab carries 9105.
		assertNull(Screens.returnRow(service, "9105"));
		order.findViewById(R.id.linear_layout_for_goods).performClick();
		Intent page = shadowOf(service).getNextStartedActivity();
		assertEquals(Html5Page.class.getName(), page.getComponent().getClassName());
		// The trailing "&" pins 9101 as the whole parameter value, so a longer id such as 91010
		// would fail.
		assertTrue(page.getStringExtra("url").contains("order_list_id=9101&"));

		// Each entry is {return id, status text, button text or "" when the button is hidden}. The
		// first two both sit on the returning tab, so that tab is clicked twice.
		String[][] tabs = {{"9202", "待审核", ""}, {"9201", "待退货", "输入快递单号"}, {"9203", "已退货", ""}, {"9204", "审核未通过", ""}};
		int[] ids = {R.id.radiobutton_for_returning, R.id.radiobutton_for_returning, R.id.radiobutton_for_returned, R.id.radiobutton_for_return_canceled};
		ListView list = service.findViewById(R.id.listview_for_return);
		for (int i = 0; i < tabs.length; i++) {
			service.findViewById(ids[i]).performClick();
			// The loop waits for rows after each tab click before it looks for the id.
			Screens.waitFor(() -> list.getCount() > 0);
			View row = Screens.returnRow(service, tabs[i][0]);
			assertEquals(tabs[i][1], text(row, R.id.textview4));
			// A hidden button counts as "", so one assertion checks both the text of a shown
			// button and the lack of one.
			assertEquals(tabs[i][2], row.findViewById(R.id.button_for_return).getVisibility() == View.VISIBLE ? text(row, R.id.button_for_return) : "");
		}
		// After the loop the cancelled tab is showing, and it holds just 9204.
		assertEquals(1, list.getCount());
		Screens.returnRow(service, "9204").findViewById(R.id.linear_layout_for_goods).performClick();
		// A cancelled return opens ReturnOrderDetailActivity1, while an order row opens Html5Page.
		assertEquals(ReturnOrderDetailActivity1.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
	}

	/** T1: the returns come ten a page, newest first; coming to rest at the last row loads the next page. */
	@Test
	public void returnsComeTenAPage() {
		// The returns are added before the screen is built, so its first request already sees the
		// ten copies as well as 9203.
		JsonObject account = StubServer.find(host.server.data.getAsJsonArray("accounts"), "userid", "1001");
		JsonArray returns = account.getAsJsonArray("returns");
		for (int i = 0; i < 10; i++) {
			// Each entry is a deep copy, so changing its id and date leaves 9203 and the other
			// copies unchanged.
			JsonObject old = StubServer.find(returns, "sales_return_id", "9203").deepCopy();
			// The ids run from 930 to 939, and the day digit in sdate runs from 0 to 9. Copy i=0
			// therefore has the earliest date and sorts last in newest-first order.
			old.addProperty("sales_return_id", "93" + i);
			old.addProperty("sdate", "2024-01-1" + i + " 10:00:00");
			returns.add(old);
		}
		ReturnServiceActivity service = Screens.returnService(R.id.radiobutton_for_returned);
		ListView list = service.findViewById(R.id.listview_for_return);
		// Eleven returned entries exist but the first page holds ten, so 930 is not loaded yet.
		assertEquals(10, list.getCount());
		assertEquals("9203", ((ApplyList) list.getItemAtPosition(0)).getSales_return_id());
		// Selecting row 9 and idling the looper lays the list out at its last row.
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		// No real scroll happens here, so the listener is called directly with SCROLL_STATE_IDLE
		// to start the next page.
		service.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Screens.waitFor(() -> list.getCount() == 11);
		// Position 10, the eleventh row, is 930, the copy with the earliest date.
		assertEquals("930", ((ApplyList) list.getItemAtPosition(10)).getSales_return_id());
	}

	/** T2: the order's state chooses the form (paid: the simple one, received: the full one); an in-store order is returned by phone. */
	@Test
	public void startsReturnByOrderState() {
		ReturnServiceActivity service = Screens.returnService(R.id.radiobutton_for_apply_return);
		// Each entry is {order id, expected form activity, extra key that carries the order}.
		String[][] forms = {{"9102", ApplyReturnActivity.class.getName(), "key_for_ApplyReturnActivity"},
				{"9101", ApplyReturnActivity1.class.getName(), "key_for_ApplyReturnActivity1"}};
		for (String[] form : forms) {
			Screens.returnRow(service, form[0]).findViewById(R.id.button_for_return).performClick();
			Intent apply = shadowOf(service).getNextStartedActivity();
			assertEquals(form[1], apply.getComponent().getClassName());
			// The carried ApplyList's id must match the tapped row, which ties the form to that
			// order.
			assertEquals(form[0], ((ApplyList) apply.getSerializableExtra(form[2])).getId());
		}
		View phone = Screens.returnRow(service, "9103");
		assertEquals("电话退货", text(phone, R.id.button_for_return));
		phone.findViewById(R.id.button_for_return).performClick();
		// The negative button is the one pressed to go on with the call. Idling the looper lets
		// the work queued by the click run before the intent is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(service).getNextStartedActivity();
		// The action and the data are joined into one string so that one assertion compares both.
		assertEquals(Intent.ACTION_CALL + " tel:4000000000", call.getAction() + " " + call.getDataString());
	}

	/** T9: a courier return under way takes the courier and the tracking number, both needed; the row then offers it no more. */
	@Test
	public void courierNumberFromList() {
		ReturnServiceActivity service = Screens.returnService(R.id.radiobutton_for_returning);
		Screens.returnRow(service, "9201").findViewById(R.id.button_for_return).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Each step is {company, number, expected toast}. An empty company is refused first, then
		// a number of one space is refused, and only both filled are accepted.
		String[][] steps = {{"", "", "请输入快递公司"}, {"顺丰速运", " ", "请输入快递单号"}, {"顺丰速运", "SF1234567890", "快递信息已提交"}};
		for (String[] step : steps) {
			((EditText) dialog.findViewById(R.id.EditText_for_company)).setText(step[0]);
			((EditText) dialog.findViewById(R.id.EditText_for_number)).setText(step[1]);
			dialog.findViewById(R.id.Button_for_confirm).performClick();
			// The lambda reads step because the enhanced-for variable is effectively final.
			Screens.waitFor(() -> step[2].equals(ShadowToast.getTextOfLatestToast()));
		}
		ListView list = service.findViewById(R.id.listview_for_return);
		// The returning tab holds two rows, 9202 and 9201, so the wait is for an adapter count of
		// 2.
		Screens.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(View.GONE, Screens.returnRow(service, "9201").findViewById(R.id.button_for_return).getVisibility());
		// The row at position 1 must now carry the company in returns_method_f and the number in
		// returns_method_g.
		ApplyList courier = (ApplyList) list.getItemAtPosition(1);
		assertEquals("顺丰速运", courier.getReturns_method_f());
		assertEquals("SF1234567890", courier.getReturns_method_g());
	}

	/** T1: without a login the list asks for one, and the screen closes. */
	@Test
	public void listNeedsLogin() {
		// The activity is built without Screens.returnService, so the screen starts with no login.
		ReturnServiceActivity service = Robolectric.buildActivity(ReturnServiceActivity.class).setup().get();
		Screens.waitFor(service::isFinishing);
		Intent login = shadowOf(service).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The LoginActivity intent must carry need_login set to true.
		assertTrue(login.getBooleanExtra("need_login", false));
	}

	/**
	 * If the id is missing in the row, findViewById gives null and getText throws
	 * NullPointerException.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
