/*
 * Shows a given code bitmap in a transparent-background dialog four-fifths as wide as the display.
 * The dialog has a title picked from the name, a close button and a save button. showTwoCode
 * creates the dialog and views and stores the bitmap and name in fields. Only then does Click
 * attach the listeners, which use those fields. Saving writes the stored bitmap as a JPEG into a
 * folder on external storage, named after the stored name, and then closes the dialog.
 */
package cn.com.dalvotix.sinashare;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalvotix.R;

import java.io.File;
import java.io.FileOutputStream;

public class TwoCode {
	private Context context;
	private Dialog dialog;
	private ImageView two_code_close;
	private TextView two_code_save;
	private ImageView two_code_iamgeview;
	private TextView two_title;
	private Bitmap bitmap;
	private String bitmapname;

	public TwoCode(Context context) {
		this.context = context;

	}

	public void showTwoCode(Bitmap cBitmap, String name) {
		dialog = new Dialog(context, R.style.Dialog_BackgroundTransparent);
		View view = View.inflate(context, R.layout.two_code_share, null);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		// Example: a display 1080 pixels wide gives 1080 * 4 / 5 = 864. The height wraps the
		// content.
		int width = dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth() * 4 / 5;
		dialog.getWindow().getAttributes();
		dialogWindow.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
		two_title = (TextView) view.findViewById(R.id.two_title);
		two_code_close = (ImageView) view.findViewById(R.id.two_code_close);
		two_code_save = (TextView) view.findViewById(R.id.two_code_save);
		two_code_iamgeview = (ImageView) view.findViewById(R.id.two_code_iamgeview);

		// Checks run in this order: a null name, or one containing the promotion or activity word,
		// gets the activity title; the recipe word gets the recipe title; anything else gets the
		// product title. A name containing both the activity and recipe words therefore gets the
		// activity title.
		if (name == null) {
			two_title.setText("活动二维码分享");
		} else if (name.contains("促销")) {
			two_title.setText("活动二维码分享");
		} else if (name.contains("活动")) {
			two_title.setText("活动二维码分享");
		} else if (name.contains("菜谱")) {
			two_title.setText("菜谱二维码分享");
		} else {
			two_title.setText("商品二维码分享");
		}
		bitmap = cBitmap;
		bitmapname = name;
		two_code_iamgeview.setImageBitmap(cBitmap);
		Click();
		dialog.show();
	}

	private void Click() {
		two_code_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		two_code_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The image is saved only when external storage is mounted, but the dialog closes
				// either way.
				String status = Environment.getExternalStorageState();
				if (status.equals(Environment.MEDIA_MOUNTED)) {
					saveMyBitmap(bitmapname, bitmap);
				}
				dialog.dismiss();
			}
		});
	}

	public void saveMyBitmap(String bitName, Bitmap mBitmap) {
		// The folder is created, along with any missing parents, under the external storage root
		// the first time it is needed.
		File f = new File(Environment.getExternalStorageDirectory(), "dalvotix");
		if (!f.exists()) {
			f.mkdirs();
		}
		try {
			// The file is named the name plus ".jpg", so saving again under the same name
			// overwrites the earlier file. A null name gives "null.jpg". The bitmap written is the
			// one stored by showTwoCode, compressed at JPEG quality 100.
			FileOutputStream fos = new FileOutputStream(f.getPath() + File.separator + bitName + ".jpg");
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
			Toast.makeText(context, f.getPath() + File.separator + bitName + ".jpg", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "二维码保存失败", Toast.LENGTH_SHORT).show();
		}

	}
}
