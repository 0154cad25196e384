package cn.com.dalvotix.ui.shark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.AppConstants;
import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.activity.TestActivity;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.ui.regist.LoginActivity;
import cn.com.dalvotix.sinashare.AccessTokenKeeper;
import cn.com.dalvotix.sinashare.ShareBackActivity;
import cn.com.dalvotix.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.sdk.openapi.BaseResp;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SharkItOfActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	private final SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private ActivityController<SharkItOfActivity> controller;

	@Before
	public void device() {
		shadowOf(sensors).addSensor(accelerometer);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	/** E5: each shake draws from the pool: a physical prize (its address form opens), a coupon (in the account's coupons), no win with a recommended item (its goods page opens); with no shakes left it says so and draws nothing. */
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
		assertEquals("0", StubServer.text(StubServer.find(account().getAsJsonArray("coupons"), "title", "满20减5元"), "status"));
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

	/** E6, E5: points buy extra shakes, 100 points each: two take 200 of the 250 points; for one more the server finds too few points; after the points dialog is left with Back, a shake that wins 50 points adds them. */
	@Test
	public void exchangePointsForShakes() throws InterruptedException {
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
		screen.findViewById(R.id.textview_intergral).performClick();
		ShadowDialog.getLatestDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();

		pool("2");
		assertEquals("积分已存入您的账户", text(shake(), R.id.test));
		assertEquals(100, account().get("score").getAsInt());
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

	/** E7, W27: sharing the activity through WeChat earns an extra shake: WeChat's answer screen reports the share; the day's next share reports nothing. */
	@Test
	public void wechatShareEarnsAnExtraShake() {
		SharkItOfActivity screen = open();
		screen.findViewById(R.id.linaarlayout_id).performClick();
		Screens.lastWindow().findViewById(R.id.weixin).performClick();
		wechatAnswers();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		Screens.waitFor(() -> day().get("shared").getAsInt() == 1);
		controller.pause().resume();
		answered();
		Screens.waitFor(() -> "4".equals(text(screen, R.id.textview_time)));

		screen.findViewById(R.id.linaarlayout_id).performClick();
		SharedPreferences shared = screen.getSharedPreferences("shark", Context.MODE_PRIVATE);
		assertEquals("1", shared.getString("sharkdata", ""));
		wechatAnswers();
		assertFalse(shared.getBoolean("isshark", true));
		assertEquals(1, day().get("extra").getAsInt());
	}

	/** E7, W26, W25: a won prize shared through the Weibo app (TestActivity), and on the next day the activity shared as a Weibo web post (ShareBackActivity), each earns the extra shake when Weibo answers. */
	@Test
	public void weiboSharesEarnAnExtraShake() throws InterruptedException {
		SharkItOfActivity screen = open();
		pool("1");
		shake().findViewById(R.id.share).performClick();
		// With the Weibo app installed the shake screen hands the share to TestActivity, which Weibo answers.
		AppConstants.IS_SHARK_IT_OF = true;
		Intent share = new Intent().putExtra("mText", "摇到了").putExtra("bitmap", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		TestActivity app = Robolectric.buildActivity(TestActivity.class, share).setup().get();
		BaseResponse sent = new BaseResponse();
		app.onResponse(sent);
		Screens.waitFor(() -> day().get("shared").getAsInt() == 1);
		assertTrue(app.isFinishing());

		day().addProperty("date", "2000-01-01");
		controller.pause().resume();
		answered();
		Screens.waitFor(() -> "3".equals(text(screen, R.id.textview_time)));
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken("token");
		token.setExpiresTime(System.currentTimeMillis() + 3600000);
		AccessTokenKeeper.writeAccessToken(screen, token);
		screen.findViewById(R.id.linaarlayout_id).performClick();
		Screens.lastWindow().findViewById(R.id.weibo_share_button).performClick();
		ShadowActivity.IntentForResult post = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("我在摇一摇赢好礼，快来一起摇！http://www.shop.example/app", post.intent.getStringExtra("mText"));
		ShareBackActivity web = Robolectric.buildActivity(ShareBackActivity.class, post.intent).setup().get();
		web.getRightButton().performClick();
		web.onComplete("{\"created_at\":\"Mon May 06 10:00:00 +0800 2024\",\"id\":\"1\",\"text\":\"摇一摇\"}");
		Screens.waitFor(() -> day().get("shared").getAsInt() == 1);
		assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
		shadowOf(screen).receiveResult(post.intent, Activity.RESULT_OK, null);
		Screens.waitFor(() -> "4".equals(text(screen, R.id.textview_time)));
	}

	/** E8: the activity's details: its banner and its rules page for this activity. */
	@Test
	@Config(shadows = Screens.LoadingWebView.class)
	public void activityDetails() {
		SharkItOfActivity screen = open();
		screen.getRightButton().performClick();
		EventDetail details = Robolectric.buildActivity(EventDetail.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		Screens.waitFor(() -> Screens.loaded("shake_id=S1") != null);
		assertTrue(Screens.loaded("shake_id=S1").getUrl().contains("/v2/page/shake_info?session_id="));
		assertEquals(View.VISIBLE, details.findViewById(R.id.detail_bigimage).getVisibility());
	}

	/** E9: my wins, page by page; a physical prize without an address offers to add one, and the list shows it once added. */
	@Test
	public void winsAndMissingAddress() {
		JsonArray wins = new JsonArray();
		for (int i = 12; i > 0; i--) {
			wins.add(JsonParser.parseString("{id:'W" + i + "',prize_type:'" + (i == 12 ? 3 : 1) + "',prize_title:'奖品" + i
					+ "',name:'',mobile:'',address:'',add_time:'2024-05-01 10:00:00'}"));
		}
		account().add("shake_wins", wins);
		SharkItOfActivity screen = open();
		screen.findViewById(R.id.textview_record).performClick();
		RecordSharkActivity records = Robolectric.buildActivity(RecordSharkActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		ListView list = records.findViewById(R.id.shark_listview);
		Screens.waitFor(() -> list.getCount() == 10);
		assertEquals("共摇中奖励12次", ((TextView) records.findViewById(R.id.shark_timeTextView)).getText().toString());
		assertEquals(View.GONE, Screens.row(list, 1).findViewById(R.id.write_address).getVisibility());
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Screens.waitFor(() -> list.getCount() == 12);

		Screens.row(list, 0).findViewById(R.id.write_address).performClick();
		ShadowActivity.IntentForResult form = shadowOf(records).getNextStartedActivityForResult();
		assertEquals(WriteSharkAddress.class.getName(), form.intent.getComponent().getClassName());
		assertEquals("W12", form.intent.getStringExtra("id"));
		JsonObject won = wins.get(0).getAsJsonObject();
		won.addProperty("name", "张三");
		won.addProperty("address", "福建省福州市鼓楼区东街街道八一七北路1号");
		shadowOf(records).receiveResult(form.intent, Activity.RESULT_OK, null);
		Screens.waitFor(() -> list.getCount() == 10);
		View first = Screens.row(list, 0);
		assertEquals("姓名：张三", ((TextView) first.findViewById(R.id.shark_record_name)).getText().toString());
		assertEquals(View.GONE, first.findViewById(R.id.write_address).getVisibility());
	}

	/** E5: opening the shake screen with a session that the server no longer knows opens the login screen. */
	@Test
	public void endedSessionOpensLogin() {
		Screens.logIn();
		host.server.data.add("sessions", new JsonObject());
		SharkItOfActivity screen = Robolectric.buildActivity(SharkItOfActivity.class, Screens.serviceTile(1)).setup().get();
		Screens.waitFor(() -> screen.isFinishing());
		Intent login = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("need_login", false));
	}

	/** Logs in and opens the shake screen from the "more services" tile; gives it once it shows the shakes left. */
	private SharkItOfActivity open() {
		Screens.logIn();
		controller = Robolectric.buildActivity(SharkItOfActivity.class, Screens.serviceTile(1)).setup();
		SharkItOfActivity screen = controller.get();
		answered();
		return screen;
	}

	/** Waits until the screen's requests are answered: its loading dialog has closed. */
	private static void answered() {
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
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
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {-40, -40, 9.8f}).build());
		Thread.sleep(100);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {40, 40, 9.8f}).build());
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof ResultFactory);
		return ShadowDialog.getLatestDialog();
	}

	/** WeChat answers the share: its answer screen gets "sent". */
	private static void wechatAnswers() {
		BaseResp sent = new BaseResp() {
		};
		sent.errCode = BaseResp.ErrCode.ERR_OK;
		Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(sent);
	}

	private JsonObject day() {
		return account().getAsJsonObject("shake");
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
