/*
 * Runs the scan as two loops driven from the main thread, fed by a decode thread. A frame request
 * sends the frame to the decode thread's handler as DECODE, and the decode answers
 * DECODE_SUCCEEDED or DECODE_FAILED back here; a failure asks for the next frame. Autofocus
 * repeats the same way through AUTO_FOCUS. mState gates both loops, which keep going only in
 * STATE_PREVIEW.
 */
package cn.com.dalvotix.ui.common.zxing;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.com.dalvotix.R;
import cn.com.dalvotix.ui.scan.CaptureActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan on the main thread: starts the preview, keeps asking the camera for frames, which a
 * background thread decodes one at a time, and hands a decoded Result with its picture to
 * CaptureActivity.handleDecode. Scanning then pauses until the activity sends
 * R.id.restart_preview.
 */
public final class CaptureActivityHandler extends Handler {

	/**
	 * DECODE and QUIT go to the decode thread's handler; AUTO_FOCUS, DECODE_SUCCEEDED and
	 * DECODE_FAILED come to this one.
	 */
	private static final int AUTO_FOCUS = 1;
	private static final int DECODE = 2;
	private static final int DECODE_SUCCEEDED = 3;
	private static final int DECODE_FAILED = 4;
	private static final int QUIT = 5;

	/**
	 * STATE_PREVIEW keeps the frame and focus loops running, STATE_SUCCESS pauses them until a
	 * restart, and STATE_DONE ends them, since restartPreviewAndDecode only starts from
	 * STATE_SUCCESS.
	 */
	private static final int STATE_PREVIEW = 0;
	private static final int STATE_SUCCESS = 1;
	private static final int STATE_DONE = 2;

	private final CaptureActivity mActivity;
	private final HandlerThread mDecodeThread;
	private final Handler mDecodeHandler;
	private int mState;

	public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		super(Looper.getMainLooper());
		mActivity = activity;

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// With a null or empty vector the reader tries the eleven formats listed; this branch also
		// keeps the empty case away from EnumSet.copyOf, which throws on an empty collection.
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
					BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
					BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR, BarcodeFormat.QR_CODE,
					BarcodeFormat.DATA_MATRIX));
		} else {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.copyOf(decodeFormats));
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		// The reader is captured by the decode thread's handler and used only on that thread, one
		// frame at a time.
		final MultiFormatReader reader = new MultiFormatReader();
		reader.setHints(hints);

		mDecodeThread = new HandlerThread("DecodeThread");
		mDecodeThread.start();
		mDecodeHandler = new Handler(mDecodeThread.getLooper()) {
			@Override
			public void handleMessage(Message message) {
				if (message.what == DECODE) {
					// arg1 and arg2 are taken as the frame's width and height.
					decode(reader, (byte[]) message.obj, message.arg1, message.arg2);
				} else if (message.what == QUIT) {
					// Ends this thread's looper, which lets the join in quitSynchronously return.
					Looper.myLooper().quit();
				}
			}
		};

		// Starts at STATE_SUCCESS so that restartPreviewAndDecode passes its guard and moves to
		// STATE_PREVIEW.
		mState = STATE_SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	/**
	 * Runs on the decode thread.
	 */
	private void decode(MultiFormatReader reader, byte[] data, int width, int height) {
		Result result = null;
		PlanarYUVLuminanceSource source = null;
		// A frame with no code throws ReaderException, and other runtime errors are swallowed too,
		// so either way the frame counts as failed and another is asked for.
		try {
			source = CameraManager.get().buildLuminanceSource(data, width, height);
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// nothing found in this frame
		} catch (RuntimeException e) {
			// a frame that does not fit the framing rectangle
		} finally {
			reader.reset();
		}
		if (result != null) {
			// source is always set when result is, because a result only comes after the source
			// was built; both messages go to this handler, on the main thread.
			Message message = obtainMessage(DECODE_SUCCEEDED, result);
			message.getData().putParcelable("barcode_bitmap", toBitmap(source));
			message.sendToTarget();
		} else {
			obtainMessage(DECODE_FAILED).sendToTarget();
		}
	}

	private static Bitmap toBitmap(PlanarYUVLuminanceSource source) {
		int[] pixels = source.renderThumbnail();
		int width = source.getThumbnailWidth();
		int height = source.getThumbnailHeight();
		// The thumbnail's rows are width pixels long, hence a stride equal to width.
		return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.restart_preview) {
			restartPreviewAndDecode();
		} else if (message.what == AUTO_FOCUS) {
			// Focus is asked again only while previewing, so success or quit ends the focus loop.
			if (mState == STATE_PREVIEW) {
				CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			}
		} else if (message.what == DECODE_SUCCEEDED) {
			// Pausing here stops both loops until the activity sends R.id.restart_preview.
			mState = STATE_SUCCESS;
			Bitmap barcode = (Bitmap) message.getData().getParcelable("barcode_bitmap");
			mActivity.handleDecode((Result) message.obj, barcode);
		} else if (message.what == DECODE_FAILED) {
			if (mState == STATE_PREVIEW) {
				CameraManager.get().requestPreviewFrame(mDecodeHandler, DECODE);
			}
		}
	}

	/**
	 * Stops the preview and the decode thread, and waits for the thread to end.
	 */
	public void quitSynchronously() {
		// STATE_DONE comes first, so a message handled before the removals below asks for no more
		// frames or focus.
		mState = STATE_DONE;
		CameraManager.get().stopPreview();
		Message.obtain(mDecodeHandler, QUIT).sendToTarget();
		try {
			// Waits at most 500 ms; an interrupt just ends the wait early.
			mDecodeThread.join(500L);
		} catch (InterruptedException e) {
			// continue
		}
		// Drops queued messages so none reaches the activity after quitting.
		removeMessages(R.id.restart_preview);
		removeMessages(AUTO_FOCUS);
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}

	private void restartPreviewAndDecode() {
		// The guard keeps a restart while already previewing, or after quit, from starting a
		// second frame or focus loop.
		if (mState == STATE_SUCCESS) {
			mState = STATE_PREVIEW;
			CameraManager.get().requestPreviewFrame(mDecodeHandler, DECODE);
			CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			mActivity.drawViewfinder();
		}
	}
}
