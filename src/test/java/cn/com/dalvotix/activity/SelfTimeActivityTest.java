/*
 * Tests the pick-up time chooser in two ways. The first test reaches it from the confirm-order
 * screen built by Screens.checkOut, picks the last slot of the last clickable day, and hands the
 * result back with Screens.answer. The second starts it directly with a PickUpTimeInfo and reads
 * the result set when the left button is pressed.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.datastructure.PickUpTimeInfo;

@RunWith(RobolectricTestRunner.class)
public class SelfTimeActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/** C9: the pick-up days open on the earliest slot; a slot of the last day becomes the order's pick-up time. */
	@Test
	public void choosePickUpTime() {
		ConfirmOrderActivity confirm = Screens.checkOut();
		String earliest = ((TextView) confirm.findViewById(R.id.tv_take_time)).getText().toString();
		confirm.findViewById(R.id.ll_take_time).performClick();
		SelfTimeActivity times = Screens.started(confirm, SelfTimeActivity.class);
		String day = ((TextView) times.findViewById(R.id.tv_time)).getText().toString();
		// The order screen's time carries its date in parentheses, and that date must appear in
		// the day header; the message shows both strings if it does not.
		assertTrue(day + " / " + earliest, day.contains(earliest.substring(earliest.indexOf('(') + 1, earliest.indexOf(')'))));

		LinearLayout dates = times.findViewById(R.id.ll_date);
		View last = null;
		for (int i = 0; i < dates.getChildCount(); i++) {
			// Keeps the last child that has a click listener, so children without one never become
			// the target.
			last = dates.getChildAt(i).hasOnClickListeners() ? dates.getChildAt(i) : last;
		}
		last.performClick();
		GridView slots = times.findViewById(R.id.gv);
		// The grid's last cell is the latest slot of that day, which the pattern below expects at
		// 22:00.
		slots.getAdapter().getView(slots.getAdapter().getCount() - 1, null, slots).findViewById(R.id.tv).performClick();
		Screens.answer(confirm, times);
		String chosen = ((TextView) confirm.findViewById(R.id.tv_take_time)).getText().toString();
		// Either form passes: a bare date with 22:00, or a label followed by the date in
		// parentheses and 22:00.
		assertTrue(chosen, chosen.matches("\\d+月\\d+日 22:00|.*\\(\\d+月\\d+日\\) 22:00"));
	}

	/** C9: hours off the half hour (09:15-21:45) leave the order screen a 21:45 slot at 21:40 on the last day, but no half-hour slot here: no time is offered, and the screen opens. */
	@Test
	public void noSlotLeft() {
		PickUpTimeInfo info = new PickUpTimeInfo();
		info.setDate("2015-06-01 21:40:00");
		info.setStart_time("09:15:00");
		info.setEnd_time("21:45:00");
		info.setSupport_days("1");
		info.setFastest_pick_up_time_min("0");
		SelfTimeActivity times = Robolectric.buildActivity(SelfTimeActivity.class, new Intent().putExtra("pickUpTimeInfo", info)).setup().get();
		// The left button finishes with a result even when no slot is left.
		times.getLeftButton().performClick();
		assertEquals("暂无可选时间", shadowOf(times).getResultIntent().getStringExtra("time"));
		// Comparing against the default of -1 shows that the extra is really set, to 0, when no
		// time is offered.
		assertEquals(0L, shadowOf(times).getResultIntent().getLongExtra("mTakeTime", -1));
	}
}
