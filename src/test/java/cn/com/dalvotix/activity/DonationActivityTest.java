/*
 * Covers giving a card to a friend and the history of given cards. DonationActivity lists the
 * account's cards, and tapping one opens a dialog for the friend's mobile and then a pay-password
 * dialog. That dialog submits when six digits are typed, and a wrong password brings a retry
 * dialog. Results are checked on screen and in the wallets of the host data, and the title shows
 * the card count in brackets.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
public class DonationActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/**
	 * The wallet of the given user in the host data, read fresh on each call.
	 */
	private JsonObject wallet(String userid) {
		return StubServer.find(host.server.data.getAsJsonArray("accounts"), "userid", userid).getAsJsonObject("wallet");
	}

	/**
	 * The title text, which ends with the card count.
	 */
	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.txt_title)).getText().toString();
	}

	/** P7: I pick a card, type my friend's mobile and the pay password; a wrong password offers a retry; the card moves to my friend's wallet. */
	@Test
	public void cardGivenToFriend() {
		Screens.logIn();
		DonationActivity donation = Robolectric.buildActivity(DonationActivity.class).setup().get();
		ListView cards = donation.findViewById(R.id.lv_yh_card);
		Screens.waitFor(() -> cards.getAdapter().getCount() == 2);
		assertTrue(title(donation).endsWith("(共2张)"));
		donation.findViewById(R.id.btn_buy_card).performClick();
		// The buy-card button starts BuyActivity.
		assertEquals(BuyActivity.class.getName(), shadowOf(donation).getNextStartedActivity().getComponent().getClassName());

		cards.getAdapter().getView(0, null, cards).findViewById(R.id.click_linearLayout).performClick();
		Dialog friend = ShadowDialog.getLatestDialog();
		((EditText) friend.findViewById(R.id.et_fdphone)).setText("1350000000");
		// A ten-digit number is refused before the password dialog opens.
		friend.findViewById(R.id.tv_yes).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		((EditText) friend.findViewById(R.id.et_fdphone)).setText("13500000005");
		// After a valid number, the newest dialog asks for the password and shows that number.
		friend.findViewById(R.id.tv_yes).performClick();
		Dialog password = ShadowDialog.getLatestDialog();
		assertEquals("13500000005", ((TextView) password.findViewById(R.id.phone)).getText().toString());
		((EditText) password.findViewById(R.id.et11)).setText("000000");
		// Typing six digits submits without a click; the wrong-password reply comes from the host,
		// so the test waits until the newest dialog has a retry button.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_retry) != null);
		Dialog wrong = ShadowDialog.getLatestDialog();
		assertEquals("支付密码错误", ((TextView) wrong.findViewById(R.id.tv_prompt)).getText().toString());
		wrong.findViewById(R.id.tv_retry).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et11)).setText("123456");
		// Retry opens a fresh password dialog, fetched as the latest; the right password then
		// removes the card from the list.
		Screens.waitFor(() -> cards.getAdapter().getCount() == 1);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("转赠成功"));
		// The card number now sits in the wallet of account 1003.
		assertNotNull(StubServer.find(wallet("1003").getAsJsonArray("cards"), "card_no", "9100000000000011"));
		assertTrue(title(donation).endsWith("(共1张)"));
	}

	/** P7: a friend picked from my contacts is offered by name, with the country code and spaces dropped from the number. */
	@Test
	public void friendPickedFromContacts() {
		Robolectric.setupContentProvider(Screens.Contacts.class, ContactsContract.AUTHORITY);
		Screens.logIn();
		DonationActivity donation = Robolectric.buildActivity(DonationActivity.class).setup().get();
		ListView cards = donation.findViewById(R.id.lv_yh_card);
		Screens.waitFor(() -> cards.getAdapter().getCount() == 2);
		// The second card's row opens the friend dialog.
		cards.getAdapter().getView(1, null, cards).findViewById(R.id.click_linearLayout).performClick();
		Dialog friend = ShadowDialog.getLatestDialog();
		friend.findViewById(R.id.tv_select_phone).performClick();
		Intent pick = shadowOf(donation).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(donation).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		// The field shows the contact's name and number joined by a colon, with the country code
		// and spaces dropped.
		assertEquals("小李:13500000005", ((EditText) friend.findViewById(R.id.et_fdphone)).getText().toString());
		friend.findViewById(R.id.tv_yes).performClick();
		// The password dialog shows the same text as the field.
		assertEquals("小李:13500000005", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.phone)).getText().toString());
	}

	/** P8: with nothing given the history is empty; then it lists the cards I gave, with the friend, the amount and the validity. */
	@Test
	public void historyOfGivenCards() {
		Screens.logIn();
		DonationInfoActivity empty = Robolectric.buildActivity(DonationInfoActivity.class).setup().get();
		// With no gifts, the title counts 0 and the empty view is shown.
		Screens.waitFor(() -> title(empty).equals("转赠信息(共0张)"));
		assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_xiaolian).getVisibility());

		// Adds a gift record; a new activity is built because the first one loaded before the
		// record existed.
		wallet("1001").getAsJsonArray("gifts").add(JsonParser.parseString(
				"{card_no:'9100000000000019',total_amount:'80.00',validity_date:'2099-12-31',examples_of_object:'13500000005'}"));
		DonationInfoActivity history = Robolectric.buildActivity(DonationInfoActivity.class).setup().get();
		ListView gifts = history.findViewById(R.id.lv_yh_card);
		Screens.waitFor(() -> gifts.getAdapter().getCount() == 1);
		assertEquals("转赠信息(共1张)", title(history));
		View row = gifts.getAdapter().getView(0, null, gifts);
		assertEquals("13500000005", ((TextView) row.findViewById(R.id.tv_donation_phone)).getText().toString());
		assertEquals("￥80.00", ((TextView) row.findViewById(R.id.tv_dalvotix_card_value)).getText().toString());
		// Each field of the gift record shows in its row view.
		assertEquals("2099-12-31", ((TextView) row.findViewById(R.id.tv_donation_date2)).getText().toString());
	}
}
