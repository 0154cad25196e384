package cn.com.dalvotix.ui.shark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.activity.MoreServiceActivity;
import cn.com.dalvotix.html5.Html5Page;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SharkItOfActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	private final SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	@Before
	public void device() {
		shadowOf(sensors).addSensor(accelerometer);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	/** E5: each shake draws from the pool: a physical prize (its address form opens), a virtual prize, no win with a recommended item (its goods page opens); with no shakes left it says so and draws nothing. */
	@Test
	public void shakeForPrizes() throws InterruptedException {
		SharkItOfActivity screen = open();
		pool("3");
		Dialog physical = shake();
		assertEquals("恭喜，您获得奖励：不锈钢保温杯", text(physical, R.id.test_name));
		physical.findViewById(R.id.entity_add_address).performClick();
		Intent address = shadowOf(screen).getNextStartedActivity();
		assertEquals(WriteSharkAddress.class.getName(), address.getComponent().getClassName());
		assertEquals("W1", address.getStringExtra("id"));
		Screens.waitFor(() -> "2".equals(text(screen, R.id.textview_time)));

		pool("1");
		Dialog virtual = shake();
		assertEquals("运气不错！", text(virtual, R.id.textview_karkedword));
		assertEquals("优惠券已放入您的账户", text(virtual, R.id.test));
		virtual.findViewById(R.id.again).performClick();
		Screens.waitFor(() -> "1".equals(text(screen, R.id.textview_time)));

		pool("4");
		Dialog none = shake();
		assertEquals("新奇士脐橙2kg", text(none, R.id.product_name));
		assertEquals("￥25.90", text(none, R.id.now_money));
		none.findViewById(R.id.look_hotproduct).performClick();
		Intent goods = shadowOf(screen).getNextStartedActivity();
		assertEquals(Html5Page.class.getName(), goods.getComponent().getClassName());
		assertEquals("G1005", goods.getStringExtra("bu_goods_id"));
		Screens.waitFor(() -> "0".equals(text(screen, R.id.textview_time)));

		Dialog noneLeft = shake();
		assertTrue(noneLeft.findViewById(R.id.tomorrow_shark).isShown());
		assertEquals(2, account().getAsJsonArray("shake_wins").size());
		assertEquals(3, account().getAsJsonObject("shake").get("used").getAsInt());
	}

	/** E6: points buy extra shakes, 100 points each: two take 200 of the 250 points; for one more the server finds too few points. */
	@Test
	public void exchangePointsForShakes() {
		SharkItOfActivity screen = open();
		screen.findViewById(R.id.textview_intergral).performClick();
		Dialog exchange = ShadowDialog.getLatestDialog();
		assertEquals("100.00积分可以摇奖一次", text(exchange, R.id.intergral_exchange));
		assertEquals("总积分: 250.00", text(exchange, R.id.intergral_total));
		exchange.findViewById(R.id.add).performClick();
		exchange.findViewById(R.id.yes_exchange).performClick();
		Screens.waitFor(() -> "5".equals(text(screen, R.id.textview_time)));
		assertEquals("积分兑换成功", ShadowToast.getTextOfLatestToast());
		assertEquals(50, account().get("score").getAsInt());

		screen.findViewById(R.id.textview_intergral).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_exchange).performClick();
		Screens.waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("5", text(screen, R.id.textview_time));
	}

	/** E5: with no shake activity on, the screen says so and offers neither share nor points. */
	@Test
	public void noActivity() {
		host.server.data.remove("shake");
		SharkItOfActivity screen = open();
		Screens.waitFor(() -> "暂时没有摇一摇活动".equals(text(screen, R.id.shangbian_text)));
		assertEquals(View.GONE, screen.findViewById(R.id.textview_time).getVisibility());
		assertTrue(!screen.findViewById(R.id.linaarlayout_id).isClickable() && !screen.findViewById(R.id.textview_intergral).isClickable());
	}

	/** Logs in and opens the shake screen from the "more services" tile; gives it once it shows the shakes left. */
	private SharkItOfActivity open() {
		Screens.logIn();
		MoreServiceActivity services = Robolectric.buildActivity(MoreServiceActivity.class).setup().get();
		GridView tiles = services.findViewById(R.id.gv);
		Screens.waitFor(() -> tiles.getCount() == 9);
		tiles.performItemClick(null, 1, 1);
		SharkItOfActivity screen = Robolectric.buildActivity(SharkItOfActivity.class, shadowOf(services).getNextStartedActivity()).setup().get();
		Screens.waitFor(() -> !"".equals(text(screen, R.id.textview_time)) || screen.findViewById(R.id.textview_time).getVisibility() == View.GONE);
		return screen;
	}

	/** Leaves only the pool's entries of one prize type. */
	private void pool(String type) {
		for (JsonElement prize : host.server.data.getAsJsonObject("shake").getAsJsonArray("pool")) {
			JsonObject entry = prize.getAsJsonObject();
			entry.addProperty("count", entry.get("prize_type").getAsString().equals(type) ? 5 : 0);
		}
	}

	/** The phone is held still, then shaken hard (the detector reads the wall clock); gives the result dialog that shows. */
	private Dialog shake() throws InterruptedException {
		Dialog before = ShadowDialog.getLatestDialog();
		Thread.sleep(1000);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 9.8f}).build());
		Thread.sleep(100);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {25, 25, 9.8f}).build());
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	private JsonObject account() {
		return StubServer.find(host.server.data.getAsJsonArray("accounts"), "userid", "1001");
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static String text(SharkItOfActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
