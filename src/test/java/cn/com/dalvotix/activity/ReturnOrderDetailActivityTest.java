/*
 * Tests the two return-detail screens reached from the return-service list. One screen shows a
 * return still under review, with its refund account and goods. The other shows a completed return
 * with its refund, photos and store. The tests also cancel pending returns and enter courier
 * details. Each test opens the list on a given tab through Screens.returnService, and the open
 * helper then clicks a row by return id and builds the detail screen it started. Account 1001's
 * stub data is edited before screens load, and read back after actions to check what the server
 * stored.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.datastructure.ApplyList;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReturnOrderDetailActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/** T7: a whole-order return shows its number, amount, state, the typed "other" reason, the Alipay refund account and its goods. */
	@Test
	public void returnDetailShowsReturn() {
		ReturnServiceActivity service = Screens.returnService(R.id.radiobutton_for_returning);
		// Return 9202 opens the first detail screen, which hides the actual-refund line.
		ReturnOrderDetailActivity detail = open(service, "9202", ReturnOrderDetailActivity.class);
		assertEquals("退款单号：T202406070009202", text(detail, R.id.TextView_for_number));
		assertEquals("申请金额：￥5.80", text(detail, R.id.TextView_for_apply_amount));
		assertEquals(View.GONE, detail.findViewById(R.id.TextView_for_amount).getVisibility());
		assertEquals("待审核", text(detail, R.id.TextView_for_status));
		assertEquals("其它", text(detail, R.id.TextView_for_reason));
		assertEquals("买错了规格", text(detail, R.id.TextView_for_reason_detail));
		assertEquals("账号：zhangsan@alipay.example", text(detail, R.id.TextView_for_number_2));
		assertEquals("共1个商品", text(detail, R.id.TextView_for_goods_number));
		ListView goods = detail.findViewById(R.id.ListView_for_goods);
		// The goods list counts two rows although one goods item is reported, and the name is read
		// from row 1.
		assertEquals(2, goods.getCount());
		assertEquals("本地农场西红柿500g", ((TextView) Screens.row(goods, 1).findViewById(R.id.goods_name_tv)).getText().toString());
	}

	/** T7: a returned goods return adds the refund, its explanation, the photos (four a row on a 320 dp screen) and the store it went to. */
	@Test
	public void fullDetailShowsPhotosAndMethod() {
		ReturnServiceActivity service = Screens.returnService(R.id.radiobutton_for_returned);
		// Return 9203 opens the second detail screen, which adds the refund, explanation, photos
		// and return method.
		ReturnOrderDetailActivity1 detail = open(service, "9203", ReturnOrderDetailActivity1.class);
		assertEquals("实退金额：￥42.00", text(detail, R.id.TextView_for_amount));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.TextView_for_amount).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.TextView_for_prompt).getVisibility());
		assertEquals("外包装压坏", text(detail, R.id.TextView_for_explain));
		ViewGroup photos = detail.findViewById(R.id.LinearLayout_for_uploaded_goods);
		// Two photo rows, with the first holding four, means more than four photos were uploaded
		// and they wrap into a second row.
		assertEquals(2, photos.getChildCount());
		assertEquals(4, ((ViewGroup) photos.getChildAt(0)).getChildCount());
		assertEquals("送货到门店", text(detail, R.id.TextView_for_return_method));
		assertEquals("办理门店：台江八一七路店", text(detail, R.id.TextView_for_public_1));
		// A return handed in at a store shows no Alipay block.
		assertEquals(View.GONE, detail.findViewById(R.id.LinearLayout_for_alipay).getVisibility());
		assertEquals("共1个商品", text(detail, R.id.TextView_for_number_3));
	}

	/** T8: a return waiting for review is cancelled only after "是", on either detail screen; the list then shows the cancelled ones. */
	@Test
	public void pendingReturnCancelled() {
		JsonObject account = StubServer.find(host.server.data.getAsJsonArray("accounts"), "userid", "1001");
		// Setting 9201's total_state to 0 makes it pending as well, so each of the two detail
		// screens has a cancellable return.
		StubServer.find(account.getAsJsonArray("returns"), "sales_return_id", "9201").addProperty("total_state", "0");
		ReturnServiceActivity service = Screens.returnService(R.id.radiobutton_for_returning);
		ListView list = service.findViewById(R.id.listview_for_return);
		// The two arrays are paired by index: 9202 opens the first screen type and 9201 opens the
		// second.
		String[] ids = {"9202", "9201"};
		Class<?>[] screens = {ReturnOrderDetailActivity.class, ReturnOrderDetailActivity1.class};
		for (int i = 0; i < ids.length; i++) {
			// The under-way tab is selected again on each pass, so the list is reloaded before the
			// next row is looked up.
			service.findViewById(R.id.radiobutton_for_returning).performClick();
			Screens.waitFor(() -> list.getCount() > 0);
			Activity detail = open(service, ids[i], screens[i].asSubclass(Activity.class));
			detail.findViewById(R.id.Button_for_cancel_return).performClick();
			assertEquals("确定要取消退货吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			// The negative button must leave the return alone, and the check after it confirms
			// that the stored state is still 0.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			// Idling the main looper lets any work from the dismissal run before the stored state
			// is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("0", StubServer.find(account.getAsJsonArray("returns"), "sales_return_id", ids[i]).get("total_state").getAsString());
			detail.findViewById(R.id.Button_for_cancel_return).performClick();
			// The positive button confirms the cancel, and the screen then finishes with a toast.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Screens.waitFor(detail::isFinishing);
			assertEquals("退货单已取消", ShadowToast.getTextOfLatestToast());
			// Once the detail screen's result is delivered, the list switches to the cancelled
			// tab.
			Screens.answer(service, detail);
			assertTrue(((RadioButton) service.findViewById(R.id.radiobutton_for_return_canceled)).isChecked());
			// The cancelled tab holds one row more on each pass: 2 after the first pass and 3
			// after the second. The value is copied because a lambda can only capture effectively
			// final locals.
			int cancelled = i + 2;
			Screens.waitFor(() -> list.getCount() == cancelled);
			assertEquals("已取消", text(Screens.returnRow(service, ids[i]), R.id.textview4));
		}
	}

	/** T9: a courier return on its detail takes the courier and the tracking number; the list stays on the returns under way. */
	@Test
	public void courierNumberOnDetail() {
		ReturnServiceActivity service = Screens.returnService(R.id.radiobutton_for_returning);
		ReturnOrderDetailActivity1 detail = open(service, "9201", ReturnOrderDetailActivity1.class);
		assertEquals("快递单号：未输入", text(detail, R.id.TextView_for_number_1));
		// Return 9201 has no tracking number and shows no cancel button; the courier button is
		// used instead.
		assertEquals(View.GONE, detail.findViewById(R.id.Button_for_cancel_return).getVisibility());
		detail.findViewById(R.id.Button_for_express).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// With empty fields, confirm checks the company first and the number second, giving one
		// toast at a time.
		dialog.findViewById(R.id.Button_for_confirm).performClick();
		assertEquals("请输入快递公司", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.EditText_for_company)).setText("中通快递");
		dialog.findViewById(R.id.Button_for_confirm).performClick();
		assertEquals("请输入快递单号", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.EditText_for_number)).setText("ZT20240603");
		dialog.findViewById(R.id.Button_for_confirm).performClick();
		Screens.waitFor(detail::isFinishing);
		assertEquals("快递信息已提交", ShadowToast.getTextOfLatestToast());

		Screens.answer(service, detail);
		// After the courier entry the list stays on the under-way tab, and the stored tracking
		// number appears on row 1.
		assertTrue(((RadioButton) service.findViewById(R.id.radiobutton_for_returning)).isChecked());
		ListView list = service.findViewById(R.id.listview_for_return);
		Screens.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("ZT20240603", ((ApplyList) list.getItemAtPosition(1)).getReturns_method_g());
	}

	/** The detail screen that a row of return service opens. */
	private static <T extends Activity> T open(ReturnServiceActivity service, String id, Class<T> screen) {
		// The click goes to the row's goods area, which is the part that opens the detail screen.
		Screens.returnRow(service, id).findViewById(R.id.linear_layout_for_goods).performClick();
		return Screens.started(service, screen);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Overload that reads a text from a list row view rather than from a whole screen.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
