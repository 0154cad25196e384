/* Stand-in for the Baidu location SDK (com.baidu.location), written from this app's callers: hands on to the host's own
 * location service. A fix is the newest last known location of the enabled providers of
 * android.location.LocationManager, else the first update they send (no fix after 10 s, no enabled provider or no
 * permission: the listeners get null, which the app's callers read as a failed fix). With setIsNeedAddress(true)
 * android.location.Geocoder fills the address (off the main thread). Listeners get each fix on the main thread while
 * the client is started. A Robolectric test sets both through ShadowLocationManager and ShadowGeocoder; as
 * ShadowGeocoder's answers belong to one Geocoder instance, the test hands that instance in with setGeocoder. */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final long TIMEOUT_MS = 10000;

	private static Geocoder sGeocoder;

	/** For tests only: the Geocoder every client asks for addresses; null (the default) means a new Geocoder per fix. */
	public static synchronized void setGeocoder(Geocoder geocoder) {
		sGeocoder = geocoder;
	}

	private static synchronized Geocoder geocoder(Context context) {
		return sGeocoder != null ? sGeocoder : new Geocoder(context);
	}

	private final Context mContext;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;
	private boolean mLocating;
	/** Counts fixes asked for; an answer of an older one (before stop() or a newer fix) is dropped. */
	private int mFixId;
	private LocationListener mUpdates;

	private final Runnable mTimeout = new Runnable() {
		@Override
		public void run() {
			stopUpdates();
			resolve(null, mFixId);
		}
	};

	private final Runnable mRepeat = new Runnable() {
		@Override
		public void run() {
			locate();
		}
	};

	public LocationClient(Context context) {
		mContext = context;
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public boolean isStarted() {
		return mStarted;
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			locate();
		}
	}

	/** Asks for a fix; while one is already on its way, that one answers. */
	public void requestLocation() {
		if (mStarted) {
			locate();
		}
	}

	public void stop() {
		mStarted = false;
		mLocating = false;
		mFixId++;
		stopUpdates();
		mMainHandler.removeCallbacks(mTimeout);
		mMainHandler.removeCallbacks(mRepeat);
	}

	private void locate() {
		if (mLocating) {
			return;
		}
		mLocating = true;
		final int fixId = ++mFixId;
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		try {
			List<String> providers = manager.getProviders(true);
			Location last = null;
			for (String provider : providers) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (last == null || location.getTime() > last.getTime())) {
					last = location;
				}
			}
			if (last != null || providers.isEmpty()) {
				resolve(last, fixId);
				return;
			}
			mUpdates = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					stopUpdates();
					mMainHandler.removeCallbacks(mTimeout);
					resolve(location, fixId);
				}
			};
			for (String provider : providers) {
				manager.requestLocationUpdates(provider, 0, 0, mUpdates, Looper.getMainLooper());
			}
			mMainHandler.postDelayed(mTimeout, TIMEOUT_MS);
		} catch (SecurityException e) {
			stopUpdates();
			resolve(null, fixId);
		}
	}

	private void stopUpdates() {
		if (mUpdates != null) {
			((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mUpdates);
			mUpdates = null;
		}
	}

	/** Builds the BDLocation (geocoding off the main thread) and delivers it on the main thread. */
	private void resolve(final Location location, final int fixId) {
		final boolean needAddress = mOption.isNeedAddress();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final BDLocation result = location == null ? null : new BDLocation();
				if (location != null) {
					result.setLocation(location);
					if (needAddress && Geocoder.isPresent()) {
						try {
							List<Address> addresses = geocoder(mContext).getFromLocation(location.getLatitude(),
									location.getLongitude(), 1);
							if (addresses != null && !addresses.isEmpty()) {
								result.setAddress(addresses.get(0));
							}
						} catch (IOException e) {
							// No address: the fix keeps its coordinates only.
						}
					}
				}
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						deliver(result, fixId);
					}
				});
			}
		}, "location-client");
		thread.setDaemon(true);
		thread.start();
	}

	private void deliver(BDLocation location, int fixId) {
		if (!mStarted || fixId != mFixId) {
			return;
		}
		mLocating = false;
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
			listener.onReceiveLocation(location);
		}
		if (mStarted && mOption.getScanSpan() >= 1000) {
			mMainHandler.postDelayed(mRepeat, mOption.getScanSpan());
		}
	}
}
