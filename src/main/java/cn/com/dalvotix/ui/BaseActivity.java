/*
 * Base activity that wraps every subclass screen in a shared layout: a title bar with left, right
 * and right-left buttons and title text, plus a content container; it also configures the shared
 * image loader. onCreate installs the base layout, initialises the image loader, binds the title
 * buttons to one click listener, and only then calls localOnCreate, so subclasses must build their
 * UI there rather than in onCreate. The setContentView overrides place subclass layouts inside the
 * content container instead of replacing the whole window. Button clicks go to overridable hooks,
 * and setRight records an edit-mode flag that getStat returns.
 */
package cn.com.dalvotix.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalvotix.R;

import com.obnonia.commonlibs.cache.IImageLoader;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Activity的基类，提供标题栏、图片加载，以及利于页面模块化
 * 
 */
public abstract class BaseActivity extends Activity implements IImageLoader {

	/**
	 * Simple class name of the runtime subclass, available to subclasses as a tag.
	 */
	protected String XNAME = getClass().getSimpleName();

	/**
	 * Universal Image Loader singleton; loadImage displays through it after initCache has
	 * configured it.
	 */
	protected ImageLoader mImageFetcher = ImageLoader.getInstance();
	/**
	 * True only while the right button shows the edit-state drawable or text; both setRight
	 * overloads set it and getStat reads it.
	 */
	private boolean editMode = false;
	private View mviewTool;
	private Button mbtnBack;
	private Button mbtnRight;
	private Button mRightLeft;
	private TextView mtxtTitle;

	/**
	 * One listener serves all three title buttons and tells them apart by reference, so buttons
	 * handed out by getLeftButton or getRightButton keep this routing unless a caller replaces
	 * their listener.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == mbtnBack) {
				if (!onLeftClick(v))// 判断当前activity是否有左侧返回键具体执行方法，没有则按照默认行为处理
					onBackPressed();
				else
					onLeftButtonClick(v);// 有具体方法，处理具体的返回键点击操作
			} else if (v == mbtnRight) {
				onRightClick(v);// 需要子类根据自己实际的操作实现此方法
			}else if (v==mRightLeft) {
				onRightLeftClick(v);
			}
		}
	};
	private ViewGroup mGroupContent = null;

	@Deprecated
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the superclass directly because the override below adds views into mGroupContent,
		// which is still null at this point.
		super.setContentView(R.layout.activity_base);

		// Runs on every creation, before any subclass code can reach loadImage.
		initCache();

		mviewTool = findViewById(R.id.common_titlebar);
		mbtnBack = (Button) findViewById(R.id.btn_title_left);
		mbtnRight = (Button) findViewById(R.id.btn_title_right);
		mRightLeft=(Button) findViewById(R.id.btn_title_rightleft);
		mtxtTitle = (TextView) findViewById(R.id.txt_title);
		mGroupContent = (ViewGroup) findViewById(R.id.activity_content);

		mRightLeft.setOnClickListener(mClickListener);
		mbtnBack.setOnClickListener(mClickListener);
		mbtnRight.setOnClickListener(mClickListener);

		// Called last so every title view and the content container already exist when the
		// subclass sets its title, buttons and content.
		localOnCreate(savedInstanceState);
	}
	

	
	protected abstract void localOnCreate(Bundle savedInstanceState);

	@Override
	public void setContentView(int layoutResID) {
		// Passing the container as parent with attachToRoot false gives the layout's root the
		// container's layout params without attaching it; setContentView(View) then adds it
		// exactly once.
		View view = LayoutInflater.from(this).inflate(layoutResID,
				mGroupContent, false);
		setContentView(view);
	}

	@Override
	public void setContentView(View view) {
		// Appends rather than replaces, so two calls stack both layouts in the container; onCreate
		// must have run first.
		mGroupContent.addView(view);
	}

	@Deprecated
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
	}

	@Override
	public void setTitle(CharSequence title) {
		// A null or empty title hides the whole title bar, buttons included; any other title shows
		// it.
		mviewTool.setVisibility(TextUtils.isEmpty(title) ? View.GONE
				: View.VISIBLE);
		mtxtTitle.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(getString(titleId));
	}

	public void setLeft() {
		mbtnBack.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 根据传入的值的不同，可以设置左侧按钮不同的背景，并显示左侧按钮
	 * @param resid 背景资源ID
	 */
	public void setLeftBg(int resid){
		mbtnBack.setBackgroundResource(resid);
		mbtnBack.setVisibility(View.VISIBLE);
	}
	
	public void setLeft(String string) {
		mbtnBack.setVisibility(View.VISIBLE);
		// Text-style back button: its background becomes plain white so only the text shows.
		mbtnBack.setBackgroundColor(Color.parseColor("#FFFFFF"));
		mbtnBack.setText(string);
	}

	public void setRight(int resid) {
		mbtnRight.setVisibility(View.VISIBLE);
		mbtnRight.setBackgroundResource(resid);
		// Any other resource turns edit mode off, so the flag follows whatever the right button
		// currently shows.
		if (R.drawable.shopchart_edit_bg==resid) {
			editMode=true;
		}else {
			editMode=false;
		}
	}
	

	
	public void setRight(String content) {
		mbtnRight.setVisibility(View.VISIBLE);
		mbtnRight.setText(content);
		// Compared with the localized string resource, so content must match it exactly, including
		// case and spaces.
		if (getResources().getString(R.string.shopping_cart_edit).equals(content)) {
			editMode=true;
		}else {
			editMode=false;
		}
	}
	
	public void hideRight() {
		mbtnRight.setVisibility(View.GONE);
	}
	
	public void showRight() {
		mbtnRight.setVisibility(View.VISIBLE);
	}
	
	protected boolean getStat(){
		return editMode;
	}
	
	public void onRightLeftClick(View V) {
	}
	
	public void showRightLeft() {
		mRightLeft.setVisibility(View.VISIBLE);
	}
	

	protected TextView getTitleView() {
		return mtxtTitle;
	}

	public Button getLeftButton() {
		return mbtnBack;
	}

	public Button getRightButton() {
		return mbtnRight;
	}
	/**
	 * 执行返回键，优先按照用户自己定义的执行，否则执行默认行为
	 * @param v
	 * @return
	 */
	protected boolean onLeftClick(View v) {
		return false;
	}

	/**
	 * 处理左侧按钮的点击事件
	 * @param v
	 */
	protected void onLeftButtonClick(View v) {

	}

	/**
	 * 不论是否显示右侧的按钮，而且什么时候显示都是可以控制的，都会监听操作。
	 * 在需要此按钮的Activity中，对此方法进行重写实现既可
	 * @param v
	 */
	protected void onRightClick(View v) {
	}

	/**
	 * Builds fresh options on each call: the default image shows while loading, for an empty URI
	 * and on failure, and results are cached in memory and on disc as RGB_565 bitmaps. Non-String
	 * data makes the cast throw ClassCastException.
	 */
	@Override
	public void loadImage(Object data, ImageView imageview, int defaultImage) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImage).showImageForEmptyUri(defaultImage)
				.showImageOnFail(defaultImage).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.displayer(new FadeInBitmapDisplayer(100)).build();
		mImageFetcher.displayImage((String) data, imageview, options);

	}
	protected void initCache() {
		// Byte limits: 2 * 1024 * 1024 = 2,097,152 bytes for the memory cache and 50 * 1024 * 1024
		// = 52,428,800 bytes for the disc cache.
		int memMax = 2 * 1024 * 1024;
		int diskMax = 50 * 1024 * 1024;
		
		// The screen size caps the dimensions of bitmaps kept in memory and written to the disc
		// cache.
		int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		
		// Three worker threads below normal priority, LIFO order so the most recently requested
		// images load first, and only one cached size per image in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.memoryCacheExtraOptions(width, height)
				.discCacheExtraOptions(width, height, Bitmap.CompressFormat.PNG, 75, null)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(memMax))
				.memoryCacheSize(memMax)
				.discCacheSize(diskMax)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100) //max files
				.build();
		ImageLoader.getInstance().init(config);
	}
}
