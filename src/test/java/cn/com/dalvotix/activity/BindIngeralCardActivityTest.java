/*
 * Checks binding a points card. It covers field validation in order, sending an SMS code, refusing
 * a card that belongs to another mobile, a successful bind recorded in the stub data, and a second
 * attempt refused because the card is already bound. The fill helper writes all three fields and
 * taps the register button on whichever screen instance bind holds.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BindIngeralCardActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/**
	 * Reassigned for the second attempt, so fill always acts on the latest screen.
	 */
	private BindIngeralCardActivity bind;

	private void fill(String mobile, String card, String code) {
		((EditText) bind.findViewById(R.id.get_openmobile_EditText_for_recommend_mobile)).setText(mobile);
		((EditText) bind.findViewById(R.id.get_bindingrealcard_EditText_for_recommend_Card)).setText(card);
		((EditText) bind.findViewById(R.id.get_bindcard_captcha_edittext)).setText(code);
		bind.findViewById(R.id.get_bindcard_register_button).performClick();
	}

	/** P18: the form checks the mobile, the card or ID number and the code; the SMS code goes to the mobile typed; a card of another mobile is refused; mine is bound, once. */
	@Test
	public void pointsCardBound() {
		Screens.logIn();
		bind = Robolectric.buildActivity(BindIngeralCardActivity.class).setup().get();
		int[] fields = {R.id.get_openmobile_EditText_for_recommend_mobile, R.id.get_bindingrealcard_EditText_for_recommend_Card,
				R.id.get_bindcard_captcha_edittext};
		// Rows hold mobile, card and code plus the expected toast. Ten digits is refused as
		// malformed, "12345" as a card number, and the 15-character number as an ID. The 13-digit
		// card finally moves the check on to the code.
		Screens.checkInput(bind, R.id.get_bindcard_register_button, fields, new String[][] {{"", "", "", bind.getString(R.string.input_phone_number)},
				{"1380000000", "", "", bind.getString(R.string.mobile_style)}, {"13800000001", "", "", bind.getString(R.string.please_input_your_card_number)},
				{"13800000001", "12345", "", bind.getString(R.string.ingeral_card_number)}, {"13800000001", "110101199001011", "", "请输入正确的身份证"},
				{"13800000001", "2000000000101", "", bind.getString(R.string.input_verification_code)}});
		// Requests the SMS code for the mobile typed.
		bind.findViewById(R.id.get_bindcard_captcha_button).performClick();
		Screens.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// host.code gives the code the stub issued to that mobile. Card ending 103 belongs to
		// another mobile, so this bind is refused.
		fill("13800000001", "2000000000103", host.code("13800000001"));
		Screens.waitFor(() -> "手机号与会员卡信息不符".equals(ShadowToast.getTextOfLatestToast()));
		fill("13800000001", "2000000000101", host.code("13800000001"));
		Screens.waitFor(bind::isFinishing);
		assertEquals("积分卡绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
		JsonArray bound = StubServer.find(host.server.data.getAsJsonArray("accounts"), "userid", "1001").getAsJsonArray("boundCards");
		// The bound card is stored with card_type "1".
		assertEquals("1", StubServer.find(bound, "card_no", "2000000000101").get("card_type").getAsString());

		// A new screen is built so the second attempt starts from empty fields.
		bind = Robolectric.buildActivity(BindIngeralCardActivity.class).setup().get();
		fill("13800000001", "2000000000101", "000000");
		// The same card is refused as already bound.
		Screens.waitFor(() -> "该卡已绑定".equals(ShadowToast.getTextOfLatestToast()));
	}
}
