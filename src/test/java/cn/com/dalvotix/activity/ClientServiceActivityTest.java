/*
 * Checks the customer-service menu and the feedback screen. Menu clicks are judged by the intents
 * Robolectric records, without opening those screens. The feedback tests build FeedbackActivity
 * after Screens.logIn and wait for its list, which loads the account's suggestions from the host
 * rule. The paging test adds eleven suggestions before login, so the first load already spans two
 * pages.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.model.Suggestion;
import cn.com.dalvotix.ui.setting.FeedbackActivity;

@RunWith(RobolectricTestRunner.class)
public class ClientServiceActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/** A21: the menu opens return service and the shopping-guide and after-sales pages. */
	@Test
	public void menuOpensServicePages() {
		ClientServiceActivity service = Robolectric.buildActivity(ClientServiceActivity.class).setup().get();
		service.findViewById(R.id.linearlayout_for_return_service).performClick();
		// getNextStartedActivity removes the intent it returns, so each later call sees only the
		// next click's intent.
		assertEquals(ReturnServiceActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
		int[] rows = {R.id.linearlayout_for_delivery_policy, R.id.linearlayout_for_return_policy};
		String[] titles = {"购物指南", "售后保障"};
		for (int i = 0; i < rows.length; i++) {
			service.findViewById(rows[i]).performClick();
			Intent open = shadowOf(service).getNextStartedActivity();
			assertEquals(Html5Page.class.getName(), open.getComponent().getClassName());
			assertEquals(titles[i], open.getStringExtra("title"));
			// The policy rows map to type 1 and type 2 in the page URL; the delivery policy is i =
			// 0, so its URL must hold "&type=1&".
			assertTrue(open.getStringExtra("url").contains("&type=" + (i + 1) + "&"));
		}
	}

	/** A22: the hotline is called only after the dialog's "拨打". */
	@Test
	public void hotlineDialsAfterConfirm() {
		ClientServiceActivity service = Robolectric.buildActivity(ClientServiceActivity.class).setup().get();
		service.findViewById(R.id.linearlayout_for_client_service_telephone).performClick();
		// The positive button closes the dialog without dialling, and the dial action sits on the
		// negative button, as the second half of the test shows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs anything the click posted before the assertion is made.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(service).getNextStartedActivity());
		service.findViewById(R.id.linearlayout_for_client_service_telephone).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(service).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getData().toString());
	}

	/** A18: feedback lists my earlier messages with replies; a blank one is refused; a sent one heads the list. */
	@Test
	public void feedbackListsRepliesAndSends() {
		Screens.logIn();
		ClientServiceActivity service = Robolectric.buildActivity(ClientServiceActivity.class).setup().get();
		service.findViewById(R.id.LinearLayout_for_feedback).performClick();
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
				shadowOf(service).getNextStartedActivity()).setup().get();
		ListView list = feedback.findViewById(R.id.feedback_listview);
		// The account starts with exactly one suggestion in the host data, and its reply is shown
		// at the end of the answer text.
		Screens.waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(((TextView) row.findViewById(R.id.answer_content_textview)).getText().toString().endsWith("客服：感谢建议，我们会考虑"));

		// The title bar's right button opens the input area.
		feedback.getRightButton().performClick();
		assertEquals(View.VISIBLE, feedback.findViewById(R.id.feedback_linearlayout).getVisibility());
		((EditText) feedback.findViewById(R.id.mine_systemsettiings_feedback_edit)).setText("  ");
		// Text made only of spaces is refused with the same toast as an empty field.
		feedback.findViewById(R.id.mine_feedback_btn_isok).performClick();
		assertEquals(feedback.getString(R.string.feedback_content_noempty), ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.mine_systemsettiings_feedback_edit)).setText("商品很新鲜");
		feedback.findViewById(R.id.mine_feedback_btn_isok).performClick();
		// The list grows to two only after the host accepts the message; the new message sits at
		// index 0, newest first, and the input area closes.
		Screens.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("商品很新鲜", ((Suggestion) list.getAdapter().getItem(0)).getContent());
		assertEquals(View.GONE, feedback.findViewById(R.id.feedback_linearlayout).getVisibility());
	}

	/** A18: the messages come ten a page; scrolling to the last one loads the next page. */
	@Test
	public void feedbackPagesOnScroll() {
		// Eleven added plus the account's existing one make twelve, which is a first page of ten
		// and a second page of two.
		for (int i = 0; i < 11; i++) {
			host.server.data.getAsJsonArray("suggestions").add(JsonParser.parseString(
					"{userid:'1001',content:'第" + i + "条',add_time:'2024-06-01 10:00:00',reply_list:[]}"));
		}
		Screens.logIn();
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		ListView list = feedback.findViewById(R.id.feedback_listview);
		Screens.waitFor(() -> list.getAdapter().getCount() == 10);
		// Item 0 is the last suggestion added, which shows that the list is ordered newest first.
		assertEquals("第10条", ((Suggestion) list.getAdapter().getItem(0)).getContent());
		// Selecting index 9 brings the last row of the first page into view, which is the
		// condition for loading more.
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric raises no scroll events, so the activity's listener is called directly with
		// the idle state.
		feedback.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Screens.waitFor(() -> list.getAdapter().getCount() == 12);
		// The second page ends with the account's original suggestion, the oldest one.
		assertEquals("希望增加夜间配送", ((Suggestion) list.getAdapter().getItem(11)).getContent());
	}
}
