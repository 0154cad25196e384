package cn.com.dalvotix.ui.common.zxing;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Owns the back camera: opens it onto the preview surface, hands single preview frames and
 * auto-focus results to a Handler, and knows the framing rectangle (the square the user aims
 * with) on screen and in preview pixels. In portrait the preview is shown turned by 90 degrees
 * and the frames are turned the same way before decoding (see buildLuminanceSource).
 */
public final class CameraManager {

	private static CameraManager sCameraManager;

	private final Context mContext;
	private Camera mCamera;
	private Point mScreenResolution;
	private Point mCameraResolution;
	private boolean mPortrait;
	private boolean mPreviewing;
	private Rect mFramingRect;
	private Rect mFramingRectInPreview;

	private Handler mPreviewHandler;
	private int mPreviewMessage;
	private Handler mAutoFocusHandler;
	private int mAutoFocusMessage;

	private final Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			Handler handler = mPreviewHandler;
			if (handler != null && mCameraResolution != null) {
				Message message = handler.obtainMessage(mPreviewMessage, mCameraResolution.x,
						mCameraResolution.y, data);
				message.sendToTarget();
				mPreviewHandler = null;
			}
		}
	};

	private final Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			Handler handler = mAutoFocusHandler;
			if (handler != null) {
				// Focus again a little later, for as long as the preview runs.
				handler.sendMessageDelayed(handler.obtainMessage(mAutoFocusMessage, success), 1500L);
				mAutoFocusHandler = null;
			}
		}
	};

	public static void init(Context context) {
		if (sCameraManager == null) {
			sCameraManager = new CameraManager(context.getApplicationContext() != null
					? context.getApplicationContext() : context);
		}
	}

	public static CameraManager get() {
		return sCameraManager;
	}

	private CameraManager(Context context) {
		mContext = context;
	}

	/**
	 * Opens the camera and shows its preview on the holder's surface.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (mCamera == null) {
			mCamera = Camera.open();
			if (mCamera == null) {
				throw new IOException("No camera");
			}
			mCamera.setPreviewDisplay(holder);
			configure();
		}
	}

	public void closeDriver() {
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
			mPreviewing = false;
			mPreviewHandler = null;
			mAutoFocusHandler = null;
			mFramingRect = null;
			mFramingRectInPreview = null;
		}
	}

	public void startPreview() {
		if (mCamera != null && !mPreviewing) {
			mCamera.startPreview();
			mPreviewing = true;
		}
	}

	public void stopPreview() {
		if (mCamera != null && mPreviewing) {
			mCamera.setOneShotPreviewCallback(null);
			mCamera.stopPreview();
			mPreviewHandler = null;
			mAutoFocusHandler = null;
			mPreviewing = false;
		}
	}

	/**
	 * The next preview frame goes to handler as message what, with arg1/arg2 its width and height
	 * and obj its YUV bytes.
	 */
	public void requestPreviewFrame(Handler handler, int what) {
		if (mCamera != null && mPreviewing) {
			mPreviewHandler = handler;
			mPreviewMessage = what;
			mCamera.setOneShotPreviewCallback(mPreviewCallback);
		}
	}

	/**
	 * The end of the next focus goes to handler as message what.
	 */
	public void requestAutoFocus(Handler handler, int what) {
		if (mCamera != null && mPreviewing) {
			mAutoFocusHandler = handler;
			mAutoFocusMessage = what;
			try {
				mCamera.autoFocus(mAutoFocusCallback);
			} catch (RuntimeException e) {
				// Cameras without auto-focus refuse; the scan works without it.
				mAutoFocusHandler = null;
			}
		}
	}

	/**
	 * The aiming square on screen, in the coordinates of the preview view (full screen): three
	 * fifths of the shorter side, centred.
	 */
	public Rect getFramingRect() {
		if (mFramingRect == null) {
			Point screen = getScreenResolution();
			int side = Math.min(screen.x, screen.y) * 3 / 5;
			int left = (screen.x - side) / 2;
			int top = (screen.y - side) / 2;
			mFramingRect = new Rect(left, top, left + side, top + side);
		}
		return mFramingRect;
	}

	/**
	 * The aiming square in the pixels of a frame as decoded (turned upright in portrait).
	 */
	public Rect getFramingRectInPreview() {
		if (mFramingRectInPreview == null) {
			Rect rect = new Rect(getFramingRect());
			Point screen = getScreenResolution();
			if (mCameraResolution == null) {
				return rect;
			}
			// The frame as decoded is upright: in portrait its width is the camera's height.
			int frameWidth = mPortrait ? mCameraResolution.y : mCameraResolution.x;
			int frameHeight = mPortrait ? mCameraResolution.x : mCameraResolution.y;
			rect.left = rect.left * frameWidth / screen.x;
			rect.right = rect.right * frameWidth / screen.x;
			rect.top = rect.top * frameHeight / screen.y;
			rect.bottom = rect.bottom * frameHeight / screen.y;
			mFramingRectInPreview = rect;
		}
		return mFramingRectInPreview;
	}

	/**
	 * A luminance source over the aiming square of one preview frame. In portrait the frame's Y
	 * plane is first turned clockwise by 90 degrees, as the preview is shown.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		byte[] yuv = data;
		int frameWidth = width;
		int frameHeight = height;
		if (mPortrait) {
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					rotated[x * height + height - y - 1] = data[x + y * width];
				}
			}
			yuv = rotated;
			frameWidth = height;
			frameHeight = width;
		}
		Rect rect = getFramingRectInPreview();
		int left = Math.max(0, rect.left);
		int top = Math.max(0, rect.top);
		int right = Math.min(frameWidth, rect.right);
		int bottom = Math.min(frameHeight, rect.bottom);
		return new PlanarYUVLuminanceSource(yuv, frameWidth, frameHeight, left, top, right - left,
				bottom - top, false);
	}

	private Point getScreenResolution() {
		if (mScreenResolution == null) {
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			mScreenResolution = new Point(dm.widthPixels, dm.heightPixels);
		}
		return mScreenResolution;
	}

	private void configure() {
		mScreenResolution = null;
		mFramingRect = null;
		mFramingRectInPreview = null;
		Point screen = getScreenResolution();
		mPortrait = mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
		Camera.Parameters parameters = mCamera.getParameters();
		// Preview sizes are landscape; compare with the screen turned the same way.
		int wantWidth = mPortrait ? screen.y : screen.x;
		int wantHeight = mPortrait ? screen.x : screen.y;
		Camera.Size best = null;
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null) {
			long bestDiff = Long.MAX_VALUE;
			for (Camera.Size size : sizes) {
				long diff = Math.abs(size.width - wantWidth) + Math.abs(size.height - wantHeight);
				if (diff < bestDiff) {
					bestDiff = diff;
					best = size;
				}
			}
		}
		if (best != null) {
			parameters.setPreviewSize(best.width, best.height);
			mCameraResolution = new Point(best.width, best.height);
		} else {
			Camera.Size size = parameters.getPreviewSize();
			mCameraResolution = size != null ? new Point(size.width, size.height) : new Point(wantWidth, wantHeight);
		}
		mCamera.setParameters(parameters);
		mCamera.setDisplayOrientation(mPortrait ? 90 : 0);
	}
}
