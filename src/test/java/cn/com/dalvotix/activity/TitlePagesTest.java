package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.dalvotix.R;

@RunWith(RobolectricTestRunner.class)
public class TitlePagesTest {
	/** O15, O16: the coupons page and the delivery method page, which nothing starts, open by an intent and show their titles. */
	@Test
	public void titleOnlyPages() {
		CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class).setup().get();
		assertEquals("优惠券", ((TextView) coupons.findViewById(R.id.txt_title)).getText().toString());
		DispatchWayActivity delivery = Robolectric.buildActivity(DispatchWayActivity.class).setup().get();
		assertEquals("配送方式", ((TextView) delivery.findViewById(R.id.txt_title)).getText().toString());
	}
}
