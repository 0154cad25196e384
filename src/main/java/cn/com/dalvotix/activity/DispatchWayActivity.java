/*
 * Delivery-method screen that only sets the back control, title and layout and has no logic of its
 * own.
 */
package cn.com.dalvotix.activity;

import android.os.Bundle;

import cn.com.dalvotix.R;
import cn.com.dalvotix.ui.BaseActivity;

public class DispatchWayActivity extends BaseActivity {

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		initUI();
	}

	void initUI() {
		setLeft();
		setTitle("配送方式");
		setContentView(R.layout.activity_disptch_way);
	}
}
