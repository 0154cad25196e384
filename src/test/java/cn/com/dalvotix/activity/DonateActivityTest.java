/*
 * Gives a paid pick-up order to a friend by SMS. The order is opened from the to-receive tab of my
 * orders, and the friend is picked from a contacts provider the test registers. Sending starts
 * SendSMSService, which the test runs itself and whose sent report it fires so the gift screen
 * finishes. The gift screen's result then goes back to the orders screen, whose row must show the
 * order as given.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.service.SendSMSService;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DonateActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/**
	 * O10: a paid pick-up order given to a friend: the number and text are checked, the gift text goes by SMS to a
	 * contact I pick, and once it is sent the order shows as given.
	 */
	@Test
	public void giveOrderBySms() throws Exception {
		// Registers Screens.Contacts under the contacts authority, so a picked contact URI
		// resolves to a name and number.
		Robolectric.setupContentProvider(Screens.Contacts.class, ContactsContract.AUTHORITY);
		// The message goes through subscription 1, the same one whose sent parts are read below.
		ShadowSmsManager.setDefaultSmsSubscriptionId(1);
		MyOrderActivity orders = Screens.myOrders(R.id.radio_button_for_to_receive_order);
		DonateActivity gift = Screens.fromOrderRow(orders, "2015060415009004", R.id.button_for_donate, DonateActivity.class);
		EditText content = gift.findViewById(R.id.EditText_for_smscontent);
		String text = content.getText().toString();
		// The text is filled in beforehand with the order number and the store.
		assertTrue(text, text.contains("2015060415009004") && text.contains("台江八一七路店"));
		// Each row holds the receiver, the content and the expected toast: an empty receiver, a
		// number that is not a valid mobile, and blank content.
		Screens.checkInput(gift, R.id.ImageButton_for_sendsms, new int[] {R.id.EditText_for_receiver, R.id.EditText_for_smscontent}, new String[][] {
				{"", text, "请输入收信人手机号"}, {"2350000000", text, "请输入正确的手机号"}, {"13500000005", " ", "请输入短信内容"}});
		// The last check left the content blank, so the original text is put back.
		content.setText(text);

		gift.findViewById(R.id.ImageButton_for_selectcontact).performClick();
		Intent pick = shadowOf(gift).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(gift).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "8")));
		assertEquals("您选择了小王", ShadowToast.getTextOfLatestToast());
		assertEquals("13600000006", ((EditText) gift.findViewById(R.id.EditText_for_receiver)).getText().toString());
		gift.findViewById(R.id.ImageButton_for_sendsms).performClick();
		// Robolectric records a started service without running it, so the service is built from
		// that intent and its start command is run.
		Robolectric.buildService(SendSMSService.class, shadowOf(gift).getNextStartedService()).create().startCommand(0, 1);
		ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getSmsManagerForSubscriptionId(1)).getLastSentMultipartTextMessageParams();
		assertEquals("13600000006", sms.getDestinationAddress());
		// The text may be split into parts, and joined together they must equal the original.
		assertEquals(text, String.join("", sms.getParts()));
		// Firing the first sent intent with RESULT_OK reports the SMS as sent, which makes the
		// gift screen finish.
		sms.getSentIntents().get(0).send(gift, Activity.RESULT_OK, null);
		Screens.waitFor(gift::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

		// The gift screen's result goes to the orders screen, which reloads its list.
		shadowOf(orders).receiveResult(gift.getIntent(), shadowOf(gift).getResultCode(), null);
		Screens.waitFor(() -> Screens.orderRowIndex(orders, "2015060415009004") >= 0
				&& Screens.orderRow(orders, "2015060415009004").findViewById(R.id.text_view_for_donated).getVisibility() == View.VISIBLE);
		// The host marks order 9004 as given with is_handsel 1.
		assertEquals("1", StubServer.find(StubServer.find(host.server.data.getAsJsonArray("accounts"), "userid", "1001").getAsJsonArray("orders"), "id", "9004")
				.get("is_handsel").getAsString());
	}
}
