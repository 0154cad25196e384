package cn.com.dalvotix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.dalvotix.storage.Storage;

/**
 * Shown by StartActivity on a first start and after a version change. It records the running
 * version, so later starts go straight on, and then opens the main screen.
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int localVersionCode = getIntent().getIntExtra("localVersionCode", -1);
		Storage.saveVersion(this, String.valueOf(localVersionCode));
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

}
