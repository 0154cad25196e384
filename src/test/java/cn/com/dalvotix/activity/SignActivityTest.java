/*
 * Tests the daily sign-in screen against the server's account for user 1001, which account
 * returns. open logs in and starts the screen with the intent from the first service tile. day
 * finds a cell in the ViewFlipper's current calendar grid, swipe sends a short synthetic gesture,
 * and text reads a TextView. The first test seeds last month's record, signs in today, flips back
 * a month and reopens the screen; the second replaces the server's sessions with an empty object
 * before signing in.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.datastructure.CalendarInfo;
import cn.com.dalvotix.ui.regist.LoginActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/** E4: from the services tile, today's calendar; signing in marks today and closes the button; last month shows its signed days; a new visit finds today signed. */
	@Test
	public void signTodayAndSeeSignedDays() {
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.add(Calendar.MONTH, -1);
		// The record's key is last month in yyyyMM form, with days 3 and 5 signed, so the flip
		// back a month can check exactly those days; JsonParser accepts the single-quoted,
		// unquoted-key JSON.
		account().add("sign_record", JsonParser.parseString("[{year_month:'" + new SimpleDateFormat("yyyyMM").format(lastMonth.getTime())
				+ "',sign_day:'3,5'}]"));
		SignActivity screen = open();
		Calendar today = Calendar.getInstance();
		// Calendar months are zero-based, hence the +1; the weekday after 星期 is not checked.
		assertTrue(text(screen, R.id.tv_calendar).startsWith("今天：" + today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1)
				+ "月" + today.get(Calendar.DAY_OF_MONTH) + "日 星期"));
		assertEquals("每日签到可获得5积分", text(screen, R.id.tv_content));
		assertFalse(day(screen, today.get(Calendar.DAY_OF_MONTH)).signed);

		screen.findViewById(R.id.btn_sign).performClick();
		Screens.waitFor(() -> day(screen, today.get(Calendar.DAY_OF_MONTH)).signed);
		assertEquals("签到成功，获得5积分", ShadowToast.getTextOfLatestToast());
		assertEquals("已签到，记得明天再来哦", text(screen, R.id.btn_sign));
		// The score is read from the server's account rather than the screen, so this shows the
		// award was recorded there.
		assertEquals(255, account().get("score").getAsInt());

		// Moving from x=100 to x=600 is a rightward fling, which turns the calendar back to the
		// previous month.
		swipe(((ViewFlipper) screen.findViewById(R.id.vf)).getCurrentView(), 100, 600);
		assertEquals(lastMonth.get(Calendar.YEAR) + "年" + (lastMonth.get(Calendar.MONTH) + 1) + "月", text(screen, R.id.tv_calendar));
		assertTrue(day(screen, 3).signed && day(screen, 5).signed && !day(screen, 4).signed);

		// A fresh screen learns from the server that today is signed, so the button is relabelled
		// and no longer clickable.
		SignActivity again = open();
		assertEquals("已签到，记得明天再来哦", text(again, R.id.btn_sign));
		assertFalse(again.findViewById(R.id.btn_sign).isClickable());
	}

	/** E4: signing in with a session that the server no longer knows opens the login screen. */
	@Test
	public void endedSessionOpensLogin() {
		SignActivity screen = open();
		// With an empty sessions object the logged-in session id is no longer found, so the sign
		// request comes back as an ended session.
		host.server.data.add("sessions", new JsonObject());
		screen.findViewById(R.id.btn_sign).performClick();
		Screens.waitFor(() -> screen.isFinishing());
		Intent login = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// need_login is read with a default of false, so the test fails if the login intent lacks
		// the extra.
		assertTrue(login.getBooleanExtra("need_login", false));
	}

	/** Logs in and opens the sign-in screen from the "more services" tile, as the tile hands it on. */
	private SignActivity open() {
		Screens.logIn();
		return Robolectric.buildActivity(SignActivity.class, Screens.serviceTile(0)).setup().get();
	}

	private JsonObject account() {
		// The test seeds sign_record on this object and reads its score after signing in, so it
		// relies on this object being the server's own data.
		return StubServer.find(host.server.data.getAsJsonArray("accounts"), "userid", "1001");
	}

	/** The calendar cell of a day of the month shown. */
	private static CalendarInfo day(SignActivity screen, int day) {
		GridView grid = (GridView) ((ViewFlipper) screen.findViewById(R.id.vf)).getCurrentView();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			CalendarInfo cell = (CalendarInfo) grid.getAdapter().getItem(i);
			// The cell's date is text, so the day number is compared through String.valueOf.
			if (cell.date.equals(String.valueOf(day))) {
				return cell;
			}
		}
		throw new AssertionError("no day " + day);
	}

	/** A quick horizontal fling of a finger from one x to another. */
	private static void swipe(android.view.View view, int fromX, int toX) {
		// All three events share this down time; the move and the up follow 10 ms apart, short
		// enough to read as a fling.
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		// The move passes through the midpoint, for example (100 + 600) / 2 = 350, at a fixed y of
		// 100.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
