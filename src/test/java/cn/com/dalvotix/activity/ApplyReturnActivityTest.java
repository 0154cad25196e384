/*
 * Covers the simple return form for a paid order that has not been received. It checks the order
 * of the field checks, reads a successful submission back from the service list, and checks the
 * refusal when the stub changes the order before submitting. The form opens from order 9102's row
 * on the apply-return tab. Screens helpers fill fields, choose from dialogs and poll for
 * asynchronous results.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.datastructure.ApplyList;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApplyReturnActivityTest {
	/**
	 * A new Server is built for every test, since JUnit makes a fresh test instance for each test
	 * method.
	 */
	@Rule
	public final Screens.Server host = new Screens.Server();

	/**
	 * T3: a paid order not yet received is returned whole with a reason ("其它" asks for the text) and, paid by
	 * Alipay, the refund's name and account; the new return waits for review under "退货中".
	 */
	@Test
	public void simpleFormReturnsOrder() {
		ReturnServiceActivity service = Screens.returnService(R.id.radiobutton_for_apply_return);
		ApplyReturnActivity apply = open(service);
		// The Alipay block is shown for this order, which is why name and account are checked
		// later.
		assertEquals(View.VISIBLE, apply.findViewById(R.id.linearlayout_for_alipay).getVisibility());
		int[] fields = {R.id.edittext_for_reason, R.id.edittext_for_name, R.id.edittext_for_account};
		Screens.checkInput(apply, R.id.button_for_submit_apply, fields, new String[][] {{"", "", "", "请选择退货原因"}});
		// Reason index 3 is the one that asks for its own text, so the reason field becomes
		// visible.
		Screens.choose(apply, R.id.textview_for_reason, 3);
		assertEquals(View.VISIBLE, apply.findViewById(R.id.edittext_for_reason).getVisibility());
		// A single space counts as no reason. Later rows fill more fields to reach the name and
		// then the account check.
		Screens.checkInput(apply, R.id.button_for_submit_apply, fields, new String[][] {
				{" ", "", "", "请输入退货原因"}, {"重复下单了", "", "", "请输入姓名"}, {"重复下单了", "张三", "", "请输入账号"}});
		((EditText) apply.findViewById(R.id.edittext_for_account)).setText("zhangsan@alipay.example");
		apply.findViewById(R.id.button_for_submit_apply).performClick();
		Screens.waitFor(apply::isFinishing);
		assertEquals("退货申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());

		// Handing the result back moves the service screen to the returning tab and reloads its
		// list, where the new return comes first.
		Screens.answer(service, apply);
		assertTrue(((RadioButton) service.findViewById(R.id.radiobutton_for_returning)).isChecked());
		ListView list = service.findViewById(R.id.listview_for_return);
		Screens.waitFor(() -> list.getCount() == 3);
		ApplyList made = (ApplyList) list.getItemAtPosition(0);
		assertEquals("9102", made.getId());
		assertEquals("待审核", made.getTotal_state_str());
		assertEquals("12.20", made.getApply_retamt());
		assertEquals("重复下单了", made.getReturns_reason_info());
		assertEquals("张三", made.getReturns_name());
		assertEquals("本地农场黄瓜500g", made.getReturn_goods().get(0).getGoods_name());
	}

	/** T3: the server refuses an order that can no longer be returned (closed meanwhile); the form stays open. */
	@Test
	public void closedOrderIsRefused() {
		ReturnServiceActivity service = Screens.returnService(R.id.radiobutton_for_apply_return);
		ApplyReturnActivity apply = open(service);
		Screens.choose(apply, R.id.textview_for_reason, 0);
		JsonObject account = StubServer.find(host.server.data.getAsJsonArray("accounts"), "userid", "1001");
		// Changes order 9102's total_state in the stub data after the form has opened, so only the
		// server's check on submit meets it.
		StubServer.find(account.getAsJsonArray("orders"), "id", "9102").addProperty("total_state", "10");
		((EditText) apply.findViewById(R.id.edittext_for_name)).setText("张三");
		((EditText) apply.findViewById(R.id.edittext_for_account)).setText("zhangsan@alipay.example");
		apply.findViewById(R.id.button_for_submit_apply).performClick();
		Screens.waitFor(() -> "该订单不能申请退货".equals(ShadowToast.getTextOfLatestToast()));
		// The form stays open and the returns array keeps its 4 entries, with nothing added.
		assertFalse(apply.isFinishing());
		assertEquals(4, account.getAsJsonArray("returns").size());
	}

	/** The simple form of order 9102 (paid, not yet received), opened from its row. */
	private static ApplyReturnActivity open(ReturnServiceActivity service) {
		// Taps the return button in order 9102's row and builds the form from the intent it
		// starts.
		Screens.returnRow(service, "9102").findViewById(R.id.button_for_return).performClick();
		return Screens.started(service, ApplyReturnActivity.class);
	}
}
