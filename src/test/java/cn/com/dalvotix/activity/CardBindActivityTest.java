/*
 * Drives the card-binding screens end to end against the host rule's data, with Screens.logIn
 * called before each activity is built. The first test goes through the ID-number gate and then
 * checks the card list that loads after it. The second writes the ID number onto the account
 * first, so the list loads without the gate. It then binds cards through BindActivity and hands
 * that screen's result back to the card list by hand.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.html5.Html5Page;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CardBindActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/**
	 * Casts the view with the given id inside a row to TextView and returns its text, so each
	 * check below stays one line.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a fresh row view from the adapter with no recycled view, so a row asked for again
	 * reflects the adapter's current data.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** P16: my ID number is checked first (empty, malformed, not mine); then my masked mobile and ID and my four cards show, two of them bindable. */
	@Test
	public void cardsShownAfterIdCheck() {
		Screens.logIn();
		CardBindActivity cards = Robolectric.buildActivity(CardBindActivity.class).setup().get();
		// The ID form becomes visible only after the account has loaded, and that load is
		// asynchronous, so the input checks must wait for it.
		Screens.waitFor(() -> cards.findViewById(R.id.ll).getVisibility() == View.VISIBLE);
		// Each pair is an ID input and the toast expected for it: an empty field shows the hint,
		// and a ten-digit value shows the wrong-ID tip.
		Screens.checkInput(cards, R.id.btn, new int[] {R.id.et}, new String[][] {{"", cards.getString(R.string.card_bind_hint)},
				{"1101011990", cards.getString(R.string.wrong_id_tip)}});
		EditText id = cards.findViewById(R.id.et);
		// This value is well formed but differs from the account's ID in the last digit, so it
		// passes the local checks and is refused by the host.
		id.setText("110101199001011235");
		cards.findViewById(R.id.btn).performClick();
		Screens.waitFor(() -> "身份证号与会员信息不符".equals(ShadowToast.getTextOfLatestToast()));
		id.setText("110101199001011234");
		cards.findViewById(R.id.btn).performClick();
		ListView list = cards.findViewById(R.id.lv);
		// Six rows are expected: row 0 holds the masked mobile and ID, row 1 the card count and
		// the bind button, and rows 2 to 5 the four cards.
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
		assertEquals(View.GONE, cards.findViewById(R.id.ll).getVisibility());
		assertEquals("138****0001", text(row(list, 0), R.id.tv_mobile));
		assertEquals("110101********1234", text(row(list, 0), R.id.tv_id));
		assertEquals("你共有积分卡4张", text(row(list, 1), R.id.tv));
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.btn).getVisibility());
		String[] bindable = {"可以绑卡", "可以绑卡", "手机号不匹配,无法绑卡", "身份证不匹配,无法绑卡"};
		for (int i = 0; i < bindable.length; i++) {
			// Card rows start after the two header rows, hence i + 2.
			assertEquals(bindable[i], text(row(list, i + 2), R.id.tv_bindable));
		}
	}

	/** P17: I bind my two bindable cards with the SMS code and the accepted terms, choosing the main card; then they show as bound. */
	@Test
	public void bindableCardsBound() {
		JsonObject account = StubServer.find(host.server.data.getAsJsonArray("accounts"), "userid", "1001");
		// With the account's ID number set before login, the card list loads at once and the ID
		// form is never needed.
		account.addProperty("id_no", "110101199001011234");
		Screens.logIn();
		CardBindActivity cards = Robolectric.buildActivity(CardBindActivity.class).setup().get();
		ListView list = cards.findViewById(R.id.lv);
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
		row(list, 1).findViewById(R.id.btn).performClick();
		// Robolectric records the started intent instead of opening it, so BindActivity is built
		// from that intent.
		Intent start = shadowOf(cards).getNextStartedActivity();
		BindActivity bind = Robolectric.buildActivity(BindActivity.class, start).setup().get();
		ListAdapter rows = ((ListView) bind.findViewById(R.id.lv)).getAdapter();
		// Four rows, and the last one (index 3) is the footer with the terms box, the code field
		// and the buttons.
		assertEquals(4, rows.getCount());
		View footer = rows.getView(3, null, null);
		String[][] steps = {{"", "请同意绑卡服务条款"}, {"", bind.getString(R.string.plz_input_verificationcode)},
				{"123", "有效验证码为6位,请重新输入"}, {"123456", "请设置主卡"}};
		// The terms box is unticked only in the first step, because i > 0 is false at i = 0, so
		// that step meets the terms check. Steps 2 to 4 then meet the code checks in turn: empty,
		// 3 digits, and finally 6 digits, which still fails because no main card has been chosen.
		for (int i = 0; i < steps.length; i++) {
			((CheckBox) footer.findViewById(R.id.cb)).setChecked(i > 0);
			((EditText) footer.findViewById(R.id.et)).setText(steps[i][0]);
			footer.findViewById(R.id.btn_ok).performClick();
			assertEquals(steps[i][1], ShadowToast.getTextOfLatestToast());
		}
		footer.findViewById(R.id.tv_policy).performClick();
		Intent terms = shadowOf(bind).getNextStartedActivity();
		assertEquals(Html5Page.class.getName(), terms.getComponent().getClassName());
		assertEquals("绑卡服务条款", terms.getStringExtra("title"));
		footer.findViewById(R.id.btn_get).performClick();
		Screens.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// Tapping row 2's card-type label marks that card as main; the row is fetched again
		// because each getView call builds a new view.
		rows.getView(2, null, null).findViewById(R.id.tv_card_type).performClick();
		assertEquals(bind.getString(R.string.main_card), text(rows.getView(2, null, null), R.id.tv_card_type));
		((EditText) footer.findViewById(R.id.et)).setText(host.code("13800000001"));
		// The code typed just above is the one host.code returns for the account's mobile, the
		// same mobile shown masked in the card list.
		footer.findViewById(R.id.btn_ok).performClick();
		Screens.waitFor(bind::isFinishing);
		// Robolectric does not pass results between separately built activities, so BindActivity's
		// result code and intent are handed to the card screen here, which then reloads its list.
		shadowOf(cards).receiveResult(start, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());

		// Seven rows: the profile row, the bound header, two bound cards, the unbound header and
		// two unbound cards.
		assertEquals(7, list.getAdapter().getCount());
		assertEquals("已绑定积分卡2张", text(row(list, 1), R.id.tv));
		assertEquals("副卡", text(row(list, 2), R.id.tv_card_type));
		assertEquals("主卡", text(row(list, 3), R.id.tv_card_type));
		assertEquals("未绑定积分卡2张", text(row(list, 4), R.id.tv));
		// Finds the bound card whose card_type is 1 and expects it to be the card marked main in
		// row 2 of the bind list.
		assertEquals("2000000000102", StubServer.find(account.getAsJsonArray("boundCards"), "card_type", "1").get("card_no").getAsString());
	}
}
