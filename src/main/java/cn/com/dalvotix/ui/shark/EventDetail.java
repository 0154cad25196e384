/*
 * Shows an event-detail screen with a banner image and an HTML5 page, both filled from the
 * server's response. On creation it sizes the banner and sends a request with an empty parameter
 * map, and the activity itself receives the reply as the request callback. onSuccess starts an
 * asynchronous image load for each item and points the WebView at a page built from the session,
 * region, activity id and business code. mBannerUrl ties each finished load to the item the
 * callback processed last.
 */
package cn.com.dalvotix.ui.shark;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.datastructure.SharkItOfMessage;
import cn.com.dalvotix.html5.Html5Constants;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.ui.BaseActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EventDetail extends BaseActivity implements IRequestCallback {

	private ImageView detail_bigimage;
	private WebView detail_message_textview;
	/**
	 * URL of the last item seen in onSuccess; image callbacks compare against it so that only that
	 * URL's bitmap reaches the banner.
	 */
	private String mBannerUrl;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setLeft();
		setTitle("活动详情");
		setContentView(R.layout.event_detail);
		detail_bigimage = (ImageView) findViewById(R.id.detail_bigimage);
		detail_message_textview = (WebView) findViewById(R.id.detail_message_textview
				);
		// The banner spans the full width, and its height is set to a fifth of the display height.
		ViewGroup.LayoutParams layoutParams = detail_bigimage.getLayoutParams();

		this.getWindow().getAttributes();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// The height is multiplied before dividing in integer arithmetic, so a 1920-pixel display
		// gives 1920 * 1 / 5 = 384 pixels.
		layoutParams.height = this.getWindow().getWindowManager()
				.getDefaultDisplay().getHeight() * 1 / 5;
		detail_bigimage.setLayoutParams(layoutParams);
		Map<String, String> map = new HashMap<String, String>();
		// This activity is passed as both context and callback, so the reply arrives in onPreExe,
		// onSuccess or onError.
		TaskMethod.API_NO_V2_SHARKTOTAL_LIST.newRequest(map, this, this)
				.execute();
	}

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@Override
	public void onSuccess(TaskMethod method, Object result) {
		// The result is cast unchecked to a list model, and a null result or null list leaves the
		// screen unchanged.
		ListModel<SharkItOfMessage> sharkItOfMessage = (ListModel<SharkItOfMessage>) result;
		ArrayList<SharkItOfMessage> list;
		if (sharkItOfMessage != null) {
			list = (ArrayList<SharkItOfMessage>) sharkItOfMessage.getList();
			if (list != null) {
				for (final SharkItOfMessage sharkItem : list) {
					// This is overwritten on every pass, so after the loop it holds the last
					// item's URL, while image loads finish later.
					mBannerUrl = sharkItem.getDescription_image();
					// Only an empty string hides the banner; a null URL fails this check and goes
					// to the loader.
					if (!"".equals(sharkItem.getDescription_image())) {
						ImageLoader instance = ImageLoader.getInstance();
						instance.loadImage(sharkItem.getDescription_image(),
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String arg0,
											View arg1) {

									}

									@Override
									public void onLoadingFailed(String arg0,
											View arg1, FailReason arg2) {

									}

									@Override
									public void onLoadingComplete(String arg0,
											View arg1, Bitmap arg2) {
										// With two items A and B, both loads start but mBannerUrl
										// ends as B, so A's bitmap is dropped and only B's is
										// drawn.
										if (arg0 != null && arg0.equals(mBannerUrl)) {
											detail_bigimage
													.setBackgroundDrawable(new BitmapDrawable(
															arg2));
										}
									}

									@Override
									public void onLoadingCancelled(String arg0,
											View arg1) {

									}
								});
					} else {
						detail_bigimage.setVisibility(View.GONE);
					}
					
					// Each pass reloads the WebView, so the page for the last item in the list is
					// the one that stays.
					detail_message_textview.loadUrl(Html5Constants.SHAKE_INFO
							+ Config.getSessionId(this)
							+ "&"
							+ "region_id="
							+ Storage.getRegionId(this)
							+ "&"
							+ "shake_id="
							+ sharkItem.getActivity_id()
							+ "&"
							+ "bu_code="
							+ Storage.getBuCode(this));
				}
			}
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		// Returns false for every error and does nothing else on this screen.
		return false;

	}

}
