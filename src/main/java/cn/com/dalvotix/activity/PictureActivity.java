/*
 * Shows one photo, loaded from the "image_url" extra, with a "删除" action in the title bar. The
 * action opens a confirmation dialog. Choosing "是" sets RESULT_OK and closes the screen, and "否"
 * just dismisses the dialog. The activity deletes nothing itself; it only reports the choice
 * through the result code.
 */
package cn.com.dalvotix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.ui.BaseActivity;

public class PictureActivity extends BaseActivity {

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		init();
	}
	
	private void init(){
		setLeft();
		setTitle("清晰照片");
		// The right title-bar action, handled in onRightClick.
		setRight("删除");
		setContentView(R.layout.activity_for_picture);
		ImageView mImageView = (ImageView)findViewById(R.id.ImageView_for_picture);
		// bgnone is the drawable passed to loadImage together with the URL.
		String pictureAddress = getIntent().getStringExtra("image_url");
		loadImage(pictureAddress, mImageView, R.drawable.bgnone);
	}
	
	@Override
	protected void onRightClick(View v) {
		super.onRightClick(v);
		
		// Asks for confirmation before reporting a deletion.
		new AlertDialog.Builder(this).setTitle("提示").setMessage("确定要删除此照片吗?").setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// RESULT_OK with no data is the only signal sent back; it tells the caller the
				// user confirmed.
				setResult(RESULT_OK);
				finish();
			}

		}).setNegativeButton("否", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).create().show();
	}
}
