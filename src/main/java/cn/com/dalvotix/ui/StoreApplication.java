package cn.com.dalvotix.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.com.dalvotix.ui.regist.LoginActivity;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * The application: holds the instance that non-UI code uses as its Context, and sets up the
 * shared ImageLoader.
 */
public class StoreApplication extends Application {

	private static StoreApplication mInstance;

	public static StoreApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		initImageLoader();
	}

	private void initImageLoader() {
		int memMax = 2 * 1024 * 1024;
		int diskMax = 50 * 1024 * 1024;
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(memMax))
				.discCacheSize(diskMax)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * The automatic login failed (LoginUtils has already cleared the session): the user is sent
	 * to the login screen. May be called from a background thread.
	 */
	public void onLoginError(int status) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(StoreApplication.this, LoginActivity.class);
				intent.putExtra("need_login", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
	}

}
