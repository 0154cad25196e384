package cn.com.dalvotix.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

/**
 * Gets a picture from the camera or the gallery, then crops it. Both the camera and the gallery
 * answer the activity under REQUEST_CODE_PICK (10), which the activity hands to goZoomImage; the
 * crop answers under REQUEST_CODE_CROP (2000) with the cropped Bitmap in the extra "data".
 * The constructor keeps the activity only, so it may run as a field initialiser.
 */
public class CropImageHelper {

	public static final int REQUEST_CODE_PICK = 10;
	public static final int REQUEST_CODE_CROP = 2000;

	private final Activity mActivity;
	/** Where the camera writes its photo; null when the last pick came from the gallery. */
	private Uri mCameraUri;

	public CropImageHelper(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Takes a photo with the camera app, written to a new media store entry.
	 */
	public void goCamera() {
		mCameraUri = mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new ContentValues());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (mCameraUri != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		start(intent, REQUEST_CODE_PICK);
	}

	/**
	 * Picks a picture from the gallery.
	 */
	public void goImageChoice() {
		mCameraUri = null;
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		start(intent, REQUEST_CODE_PICK);
	}

	/**
	 * Crops the picture of a REQUEST_CODE_PICK answer to width by height. The picture is the
	 * gallery's Uri in data, or else the camera's photo. Does nothing when there is neither, as
	 * after a cancelled pick.
	 */
	public void goZoomImage(Intent data, int width, int height) {
		Uri uri = data != null ? data.getData() : null;
		if (uri == null) {
			uri = mCameraUri;
		}
		mCameraUri = null;
		if (uri == null) {
			return;
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		start(intent, REQUEST_CODE_CROP);
	}

	private void start(Intent intent, int requestCode) {
		try {
			mActivity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mActivity, "没有可用的应用", Toast.LENGTH_SHORT).show();
		}
	}
}
