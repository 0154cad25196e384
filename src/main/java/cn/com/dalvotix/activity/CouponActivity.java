/*
 * Coupon screen that sets the back control, title and layout, and has no further logic.
 */
package cn.com.dalvotix.activity;

import android.os.Bundle;

import cn.com.dalvotix.R;
import cn.com.dalvotix.ui.BaseActivity;

public class CouponActivity extends BaseActivity {

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		initUI();
	}
	void initUI(){
		setLeft();
		setTitle("优惠券");
		setContentView(R.layout.activity_coupon);
	}
}
