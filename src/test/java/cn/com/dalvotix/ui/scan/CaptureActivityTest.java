package cn.com.dalvotix.ui.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.html5.WebViewActivity;
import cn.com.dalvotix.ui.common.zxing.CameraManager;
import cn.com.dalvotix.ui.regist.LoginActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Screens.LoadingWebView.class)
public class CaptureActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/**
	 * The phone is on silent, so the scanner only vibrates: its beep opens a raw resource's file descriptor, whose
	 * closing Robolectric cannot do on this JDK without opening java.io to it.
	 */
	@Before
	public void silent() {
		RuntimeEnvironment.getApplication().getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
	}

	/** E11: logged out, the scanner reads goods codes (orders need a login): a camera frame with a goods barcode opens the code's page, which leads on to the goods page; a code the shop does not know gets the page's message. */
	@Test
	public void scanGoodsBarcode() throws WriterException {
		CaptureActivity screen = open();
		assertEquals("商品条码/二维码", ((TextView) screen.findViewById(R.id.tv_tip)).getText().toString());
		screen.findViewById(R.id.tv_order).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		WebView page = scan(new MultiFormatWriter().encode("6901234567892", BarcodeFormat.EAN_13, 120, 60), "/barcode/6901234567892?token=");
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://shop.example/p/G1001");
		Intent goods = shadowOf(screen).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("http://shop.example/p/G1001", goods.getStringExtra("url"));

		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://shop.example/barcode/1#myrainbowparams#"
				+ "{\"clientaction\":\"1\",\"actionid\":\"019\",\"params\":{\"errormessage\":\"未找到该商品\"}}#myrainbowparams#");
		assertEquals("未找到该商品", ShadowToast.getTextOfLatestToast());
	}

	/** E12: logged in, the scanner reads a store order's QR code and opens that order's payment page with the session; hand input keeps the order mode. */
	@Test
	public void scanStoreOrderCode() throws WriterException {
		Screens.logIn();
		CaptureActivity screen = open();
		assertEquals("订单条码/二维码", ((TextView) screen.findViewById(R.id.tv_tip)).getText().toString());
		WebView page = scan(new MultiFormatWriter().encode("PDA20240501001", BarcodeFormat.QR_CODE, 90, 90), "&orderid=PDA20240501001");
		String url = Screens.loaded("&orderid=PDA20240501001").getUrl();
		assertTrue(url.startsWith("https://shop.example/pdaOrder/updatePadOrderInfo?token=" + cn.com.dalvotix.config.Config.getSessionId(screen)));
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://shop.example/pdaOrder/pay?orderid=PDA20240501001");
		assertEquals(WebViewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		screen.getRightButton().performClick();
		Intent input = shadowOf(screen).getNextStartedActivity();
		assertEquals(BarCodeInputActivity.class.getName(), input.getComponent().getClassName());
		assertTrue(input.getBooleanExtra("scan_order", false));
	}

	/** The scanner from the "more services" tile, with its preview surface made as the host makes it; the camera is then open. */
	private static CaptureActivity open() {
		CaptureActivity screen = Robolectric.buildActivity(CaptureActivity.class, Screens.serviceTile(3)).setup().get();
		SurfaceHolder holder = ((SurfaceView) screen.findViewById(R.id.preview_view)).getHolder();
		screen.surfaceCreated(holder);
		return screen;
	}

	/**
	 * The camera's next preview frame shows the code, upright in the middle of the picture (a portrait device turns
	 * the sensor's frame a quarter); gives the web view once it loads the page that the code leads to.
	 */
	private static WebView scan(BitMatrix code, String page) {
		Camera camera = ReflectionHelpers.getField(CameraManager.get(), "mCamera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		int width = size.width;
		int height = size.height;
		byte[] frame = new byte[width * height * 3 / 2];
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// The picture's pixel (column height - 1 - y, row x) is the sensor's pixel (x, y).
				int column = height - 1 - y - (height - code.getWidth()) / 2;
				int row = x - (width - code.getHeight()) / 2;
				boolean dark = column >= 0 && row >= 0 && column < code.getWidth() && row < code.getHeight() && code.get(column, row);
				frame[x + y * width] = (byte) (dark ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		Screens.waitFor(() -> Screens.loaded(page) != null);
		return Screens.loaded(page);
	}
}
