/*
 * Walks the prepaid-card account screens: the account header with its paged list of valid cards,
 * the used-up cards list, the account's transaction detail and one card's detail. Each test logs
 * in through account(), which waits for the first page of cards. The next screen is then built
 * from the intent the account screen started. The values compared come from the stub server's data
 * for user 1001.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CardActivity1Test {
	@Rule
	public final Screens.Server host = new Screens.Server();

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Logs in and opens my account, once its first page of valid cards has come. */
	private static CardActivity1 account() {
		Screens.logIn();
		CardActivity1 account = Robolectric.buildActivity(CardActivity1.class).setup().get();
		ListView cards = account.findViewById(R.id.lv);
		// Polls until the adapter has rows, since the cards are fetched asynchronously.
		Screens.waitFor(() -> cards.getAdapter().getCount() > 0);
		return account;
	}

	/** P9: my account shows its number and balance; my valid cards come ten a page, the next page once I scroll to the last. */
	@Test
	public void accountAndValidCardsPaged() {
		// Adds eleven valid cards, numbers ending 20 to 30, so the valid list spans two pages.
		for (int i = 20; i < 31; i++) {
			StubServer.find(host.server.data.getAsJsonArray("accounts"), "userid", "1001").getAsJsonObject("wallet").getAsJsonArray("cards")
					.add(JsonParser.parseString("{card_no:'91000000000000" + i + "',card_amount:'10.00',validity_date:'2099-12-31'}"));
		}
		CardActivity1 account = account();
		ListView cards = account.findViewById(R.id.lv);
		// Only the first page of ten is shown.
		assertEquals(10, cards.getAdapter().getCount());
		assertEquals("卡号：880000001001", text(account, R.id.card_number));
		assertEquals("￥ 200.00", text(account, R.id.balance));
		// card_time reads 13, matching the 13 rows the list reaches after paging.
		assertEquals("13", text(account, R.id.card_time));
		// Selecting row 9 brings the last loaded card into view; idling lets the list lay out
		// first.
		cards.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		// No real scroll happens here, so the test calls the list's own scroll listener with the
		// idle state, which triggers the next page.
		shadowOf(cards).getOnScrollListener().onScrollStateChanged(cards, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The second page brings the remaining three.
		Screens.waitFor(() -> cards.getAdapter().getCount() == 13);
	}

	/** P10: the used-up cards list holds my card with no balance left. */
	@Test
	public void usedUpCards() {
		CardActivity1 account = account();
		account.findViewById(R.id.look_nocard).performClick();
		// InvalidActivity is built from the intent the account screen started, so it keeps that
		// intent's extras.
		InvalidActivity invalid = Robolectric.buildActivity(InvalidActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
		ListView cards = invalid.findViewById(R.id.lv);
		Screens.waitFor(() -> cards.getAdapter().getCount() == 1);
		assertTrue(text(invalid, R.id.txt_title).contains("(共1张)"));
		// The only row is the used-up card ending 13.
		assertEquals("9100000000000013", ((TextView) cards.getAdapter().getView(0, null, cards).findViewById(R.id.tv_card_number)).getText().toString());
	}

	/** P11: the account's detail shows its number, balance and state, and its transactions. */
	@Test
	public void accountTransactions() {
		CardActivity1 account = account();
		account.findViewById(R.id.liearlayout).performClick();
		AccountDetail_Activity detail = Robolectric.buildActivity(AccountDetail_Activity.class, shadowOf(account).getNextStartedActivity()).setup().get();
		assertEquals("卡号：880000001001", text(detail, R.id.card_number));
		assertEquals("正常", text(detail, R.id.state));
		assertEquals("￥200.00", text(detail, R.id.balance));
		// The total line appears only after the transactions have loaded.
		Screens.waitFor(() -> text(detail, R.id.record_total).equals("共有交易记录1条"));
		assertEquals(1, ((ListView) detail.findViewById(R.id.lv)).getAdapter().getCount());
		// The row joins text1 (type and amount) and text2 (account number and time).
		assertEquals("在线充值  +200.00|880000001001  2024-05-01 10:00:00", transaction(detail));
	}

	/** P12: a card's detail shows its balance, state, validity and its own transactions. */
	@Test
	public void cardDetail() {
		CardActivity1 account = account();
		ListView cards = account.findViewById(R.id.lv);
		// The first valid card row, ending 11, opens its detail.
		cards.getAdapter().getView(0, null, cards).findViewById(R.id.click_linearLayout).performClick();
		YHCartDetail_Activity detail = Robolectric.buildActivity(YHCartDetail_Activity.class, shadowOf(account).getNextStartedActivity()).setup().get();
		assertEquals("卡号：9100000000000011", text(detail, R.id.card_number));
		assertEquals("￥100.00", text(detail, R.id.balance));
		assertEquals("正常", text(detail, R.id.state));
		// The validity text starts with a space before "至".
		assertEquals(" 至2099-12-31", text(detail, R.id.validity));
		Screens.waitFor(() -> text(detail, R.id.record_total).equals("共有交易记录1条"));
		assertEquals("购卡  +100.00|9100000000000011  2024-04-01 09:00:00", transaction(detail));
	}

	/** The texts of the first transaction row. */
	private static String transaction(Activity detail) {
		// Builds row 0 through the adapter and joins its two standard text views with "|".
		ListView list = detail.findViewById(R.id.lv);
		View row = list.getAdapter().getView(0, null, list);
		return ((TextView) row.findViewById(android.R.id.text1)).getText() + "|" + ((TextView) row.findViewById(android.R.id.text2)).getText();
	}
}
