package cn.com.dalvotix.ui.shark;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Detects a shake from the accelerometer: a change of acceleration fast enough between two
 * readings at least 70 ms apart. At most one shake is reported per second. Listens only between
 * start() and stop().
 */
public class SensorManagerHelper implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	/** Speed of the acceleration change, in the units computed below, that counts as a shake. */
	private static final int SPEED_THRESHOLD = 3000;
	private static final int UPDATE_INTERVAL_TIME = 70;
	private static final int SHAKE_GAP_TIME = 1000;

	private final Context mContext;
	private SensorManager mSensorManager;
	private OnShakeListener mOnShakeListener;
	private boolean mStarted;

	private float mLastX;
	private float mLastY;
	private float mLastZ;
	private long mLastUpdateTime;
	private long mLastShakeTime;

	public SensorManagerHelper(Context context) {
		mContext = context;
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mOnShakeListener = listener;
	}

	/**
	 * Starts listening; does nothing when already listening or without an accelerometer.
	 */
	public void start() {
		if (mStarted) {
			return;
		}
		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		if (mSensorManager == null) {
			return;
		}
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor == null) {
			return;
		}
		mLastUpdateTime = 0;
		mStarted = mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	public void stop() {
		if (mStarted && mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
		mStarted = false;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		long now = System.currentTimeMillis();
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		if (mLastUpdateTime == 0) {
			mLastUpdateTime = now;
			mLastX = x;
			mLastY = y;
			mLastZ = z;
			return;
		}
		long interval = now - mLastUpdateTime;
		if (interval < UPDATE_INTERVAL_TIME) {
			return;
		}
		float dx = x - mLastX;
		float dy = y - mLastY;
		float dz = z - mLastZ;
		mLastUpdateTime = now;
		mLastX = x;
		mLastY = y;
		mLastZ = z;
		double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
		if (speed >= SPEED_THRESHOLD && now - mLastShakeTime >= SHAKE_GAP_TIME) {
			mLastShakeTime = now;
			if (mOnShakeListener != null) {
				mOnShakeListener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
