package cn.com.dalvotix.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.dalvotix.Screens;
import cn.com.dalvotix.activity.GoodsListActivity1;
import cn.com.dalvotix.activity.MainActivity;
import cn.com.dalvotix.activity.PromotionActivity;
import cn.com.dalvotix.datastructure.DmInfo;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.ui.NotificationActivity;

@RunWith(RobolectricTestRunner.class)
public class PayloadReceiverTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	private final Application app = RuntimeEnvironment.getApplication();

	/** E14: the push service's broadcast (action 10001 with the payload) becomes a notification with the message's title and text, which opens the push screen; other actions post nothing. */
	@Test
	public void pushBecomesNotification() {
		app.sendBroadcast(push("{\"type\":\"1\",\"title\":\"新品上架\",\"info\":\"本周新品抢先看\",\"push_id\":\"M1\"}").putExtra("action", 10002));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(notifications().isEmpty());

		Intent opens = notified("{\"type\":\"1\",\"title\":\"新品上架\",\"info\":\"本周新品抢先看\",\"push_id\":\"M1\"}");
		Notification notification = notifications().get(0);
		assertEquals("新品上架", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("本周新品抢先看", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(NotificationActivity.class.getName(), opens.getComponent().getClassName());
	}

	/** E15: a notification opens what it points to: home, the promotion tab, a flyer's page or its goods, a category's or a tag's goods, a goods page; a push the server no longer knows goes home. */
	@Test
	public void notificationOpensWhatItPointsTo() {
		assertEquals(MainActivity.class.getName(), opened("1", "M1").getComponent().getClassName());
		Intent promotions = opened("2", "M2");
		assertEquals(2, promotions.getIntExtra("type", 0));
		Intent flyerGoods = opened("3", "M3");
		assertEquals(PromotionActivity.class.getName(), flyerGoods.getComponent().getClassName());
		assertEquals("D1", ((DmInfo) flyerGoods.getSerializableExtra("dmInfo")).getDm_id());
		Intent flyer = opened("3", "M30");
		assertEquals(Html5Page.class.getName(), flyer.getComponent().getClassName());
		assertEquals("dm_detail_page", flyer.getStringExtra("target_page"));
		assertEquals("D3", flyer.getStringExtra("dm_id"));
		Intent category = opened("4", "M4");
		assertEquals(GoodsListActivity1.class.getName(), category.getComponent().getClassName());
		assertEquals("C21", category.getStringExtra("bu_category_id"));
		assertEquals("牛奶酸奶", category.getStringExtra("title"));
		Intent goods = opened("5", "M5");
		assertEquals("goods_info_page", goods.getStringExtra("target_page"));
		assertEquals("G1001", goods.getStringExtra("bu_goods_id"));
		Intent tag = opened("6", "M6");
		assertEquals(3, tag.getIntExtra("type", 0));
		assertEquals("T1", tag.getStringExtra("tag_id"));
		assertEquals(MainActivity.class.getName(), opened("5", "M9").getComponent().getClassName());
	}

	/** E15: with two notifications waiting, each opens its own push, the older one too. */
	@Test
	public void eachNotificationOpensItsOwnPush() {
		app.sendBroadcast(push(message("分类", "4", "M4")));
		app.sendBroadcast(push(message("标签", "6", "M6")));
		shadowOf(Looper.getMainLooper()).idle();
		Map<String, Intent> opened = new HashMap<String, Intent>();
		for (Notification notification : notifications()) {
			opened.put(notification.extras.getString(Notification.EXTRA_TITLE), open(notification));
		}
		assertEquals(2, opened.size());
		assertEquals("C21", opened.get("分类").getStringExtra("bu_category_id"));
		assertEquals("T1", opened.get("标签").getStringExtra("tag_id"));
	}

	/** The push screen opened from the notification of a push; gives the screen that it opens in turn. */
	private Intent opened(String type, String pushId) {
		app.getSystemService(NotificationManager.class).cancelAll();
		app.sendBroadcast(push(message("消息", type, pushId)));
		shadowOf(Looper.getMainLooper()).idle();
		return open(notifications().get(0));
	}

	/** The push screen that a notification opens; gives the screen that it opens in turn. */
	private Intent open(Notification notification) {
		NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, target(notification)).setup().get();
		Screens.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return shadowOf(screen).getNextStartedActivity();
	}

	/** The push service hands the app a message; gives the intent that its notification opens. */
	private Intent notified(String payload) {
		app.sendBroadcast(push(payload));
		shadowOf(Looper.getMainLooper()).idle();
		return target(notifications().get(0));
	}

	private static Intent target(Notification notification) {
		Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
		return stack[stack.length - 1];
	}

	private static String message(String title, String type, String pushId) {
		return "{\"type\":\"" + type + "\",\"title\":\"" + title + "\",\"info\":\"内容\",\"push_id\":\"" + pushId + "\"}";
	}

	private static Intent push(String payload) {
		return new Intent("com.igexin.sdk.action.YOUR_APPID").putExtra("action", 10001)
				.putExtra("payload", payload.getBytes(StandardCharsets.UTF_8));
	}

	private List<Notification> notifications() {
		return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
	}
}
