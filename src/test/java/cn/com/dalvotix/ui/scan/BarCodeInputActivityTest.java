package cn.com.dalvotix.ui.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.html5.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Screens.LoadingWebView.class)
public class BarCodeInputActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/** E13: a code typed by hand: an empty field asks for it; a barcode opens its page, which leads on to the goods page or shows the page's error; in order mode an order number opens the order's page. */
	@Test
	public void typeCodeByHand() {
		BarCodeInputActivity goods = open(false);
		assertEquals("输入您的条码号", ((EditText) goods.findViewById(R.id.bar_code_et)).getHint().toString());
		Screens.checkInput(goods, R.id.confirm_btn, new int[] {R.id.bar_code_et}, new String[][] {{" ", "输入您的条码号"}});
		((EditText) goods.findViewById(R.id.bar_code_et)).setText("6901234567892");
		goods.findViewById(R.id.confirm_btn).performClick();
		WebView page = Screens.loaded("/barcode/6901234567892?token=");
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.shop.example/barcode/6901234567892#myrainbowparams#"
				+ "{\"clientaction\":\"1\",\"actionid\":\"014\",\"params\":{\"error\":\"该商品暂未上架\"}}#myrainbowparams#");
		assertEquals("该商品暂未上架", ShadowToast.getTextOfLatestToast());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.shop.example/p/G1001");
		Intent next = shadowOf(goods).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("https://www.shop.example/p/G1001", next.getStringExtra("url"));

		BarCodeInputActivity order = open(true);
		Screens.checkInput(order, R.id.confirm_btn, new int[] {R.id.bar_code_et}, new String[][] {{"", "输入您的订单号"}});
		((EditText) order.findViewById(R.id.bar_code_et)).setText("PDA20240501001");
		order.findViewById(R.id.confirm_btn).performClick();
		assertTrue(Screens.loaded("&orderid=PDA20240501001").getUrl().startsWith("https://www.shop.example/pdaOrder/updatePadOrderInfo?token="));
	}

	/** The hand-input screen as the scanner opens it, in order or goods mode. */
	private static BarCodeInputActivity open(boolean order) {
		return Robolectric.buildActivity(BarCodeInputActivity.class, new Intent().putExtra("scan_order", order)).setup().get();
	}
}
