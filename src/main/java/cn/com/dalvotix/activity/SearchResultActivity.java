/*
 * Shows search results inside a sliding-menu screen. On creation it reads the "key" extra into
 * mKey and sets up a right-hand menu that can be dragged open from anywhere on the screen. It then
 * inflates the centre and menu frames and puts a new ContentFragment and MenuFragment into them.
 * It also implements IImageLoader, so code holding this activity as its context can load images
 * through Universal Image Loader, with one placeholder resource used while loading, for an empty
 * URI and on failure.
 */
package cn.com.dalvotix.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;

import cn.com.dalvotix.AppMethod;
import cn.com.dalvotix.R;
import cn.com.dalvotix.fragment.ContentFragment;
import cn.com.dalvotix.fragment.MenuFragment;

import com.obnonia.commonlibs.cache.IImageLoader;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SearchResultActivity extends SlidingFragmentActivity implements IImageLoader {

    private SlidingMenu mSlidingMenu;

    private ContentFragment mContentFragment;
    private MenuFragment mMenuFragment;

    /**
     *搜索关键字
     */
    public String mKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pageInit();
    }

    private void pageInit() {
        //获取关键字
        mKey = getIntent().getStringExtra("key");

        //1、initializing Data
        //初始化侧边栏
        mSlidingMenu = getSlidingMenu();
        // RIGHT puts the menu behind the right edge, so it slides in from the right.
        mSlidingMenu.setMode(SlidingMenu.RIGHT);
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        // Multiplying before dividing keeps integer precision: a 1080 px wide screen gives 1080 *
        // 6 / 7 = 6480 / 7 = 925 px of menu width.
        mSlidingMenu.setBehindWidth(AppMethod.getScreenWidth(this) * 6 / 7);

        //2、set View
        //设置页面中央布局和菜单布局
        setContentView(R.layout.content_frame);
        // Both frame layouts must be inflated before the transaction below, because the fragments
        // are placed into R.id.content_frame and R.id.menu_frame by id.
        setBehindContentView(R.layout.menu_frame);

        //3、create fragments
        android.support.v4.app.FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        // New fragment instances are created on every onCreate, including recreation, and
        // replace() drops whatever the frames already held.
        mContentFragment = new ContentFragment();
        mMenuFragment = new MenuFragment();
        mFragmentTransaction.replace(R.id.content_frame, mContentFragment);
        mFragmentTransaction.replace(R.id.menu_frame, mMenuFragment);
        // commitAllowingStateLoss still commits after the activity state has been saved, but that
        // change may then not survive a restore.
        mFragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void loadImage(Object data, ImageView imageView, int resid) {
        // The same resid is shown while loading, for an empty URI and on failure, and the image is
        // cached in memory and on disc.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(resid)
                .showImageForEmptyUri(resid)
                .showImageOnFail(resid)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .build();
        // data must be a String URI, otherwise the cast throws ClassCastException.
        ImageLoader.getInstance().displayImage((String)data, imageView, options);
    }

}
