/*
 * A base activity whose onCreate hands control to the subclass hook onLocalCreat after the
 * framework setup. It also implements IImageLoader by displaying an image URL into an ImageView
 * through the ImageLoader singleton, which StoreApplication configures. Fragments reach this
 * loader by casting their activity to IImageLoader.
 */
package cn.com.dalvotix.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.obnonia.commonlibs.cache.IImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Base of the tab shell: a FragmentActivity that loads images for its fragments, which cast it to
 * IImageLoader.
 */
public abstract class TabBaseFragmentActivity extends FragmentActivity implements IImageLoader {

	public ImageLoader mImageFetcher = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.onCreate has to run first so that subclass setup sees an initialised activity.
		onLocalCreat(savedInstanceState);
	}

	/**
	 * Subclasses put their setup here instead of in onCreate.
	 */
	protected abstract void onLocalCreat(Bundle savedInstanceState);

	@Override
	public void loadImage(Object data, ImageView imageview, int defaultImage) {
		// The options are rebuilt on every call; defaultImage is shown while loading, for an empty
		// URI and on failure, and images are cached in memory and on disc.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImage).showImageForEmptyUri(defaultImage)
				.showImageOnFail(defaultImage).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.displayer(new FadeInBitmapDisplayer(100)).build();
		// data is cast to String, so passing any other type throws ClassCastException.
		mImageFetcher.displayImage((String) data, imageview, options);
	}

}
