/*
 * Shares a text and a bitmap taken from the launching intent to Weibo, but only while
 * AppConstants.IS_SHARK_IT_OF is set; otherwise the activity finishes at once. The Weibo reply
 * arrives either through onNewIntent or, after recreation, through the stored intent, and both
 * routes end in onResponse. A successful reply may start a share-succeeded network request, whose
 * callbacks land in the empty IRequestCallback methods, and each non-null reply finishes the
 * activity.
 */
package cn.com.dalvotix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;

import cn.com.dalvotix.AppConstants;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.util.HashMap;
import java.util.Map;

public class TestActivity extends Activity implements IWeiboHandler.Response,
		IRequestCallback {
	private IWeiboShareAPI mIWeiboShareAPI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AppConstants.IS_SHARK_IT_OF) {

			mIWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,
					"YOUR_WEIBO_APP_KEY");
			// Registration is attempted only when the Weibo app is installed, but sendRequest is
			// still reached either way.
			if (mIWeiboShareAPI.isWeiboAppInstalled()) {
				mIWeiboShareAPI.registerApp();
			}

			// A recreated instance treats its stored intent as a reply and returns early, so the
			// share is not sent twice.
			if (savedInstanceState != null) {
				mIWeiboShareAPI.handleWeiboResponse(getIntent(), this);
				return;
			}
			Bitmap bitmap = (Bitmap) getIntent().getParcelableExtra("bitmap");
			String mText = getIntent().getStringExtra("mText");

			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();// 初始化微博的分享消息
			TextObject textObject = new TextObject();
			textObject.text = mText;
			weiboMessage.textObject = textObject;

			ImageObject imageObject = new ImageObject();
			imageObject.setImageObject(bitmap);
			weiboMessage.imageObject = imageObject;

			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			// The current time in milliseconds serves as the request's transaction id.
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;
			mIWeiboShareAPI.sendRequest(request);

		} else {
			finish();
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mIWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		if (baseResp != null) {

			switch (baseResp.errCode) {
			case 0:
				SharedPreferences sp = getSharedPreferences("shark", 0);
				SharedPreferences.Editor edit = sp.edit();
				if (sp.getBoolean("isshark", false)) {
					// A missing "sharkdata" defaults to "100", which skips the request, while a
					// stored "0" gives 0 < 1 and sends it. A non-numeric value makes parseInt
					// throw.
					if (Integer.parseInt(sp.getString("sharkdata", "100")) < 1) {
						Map<String, String> params = new HashMap<String, String>();
						TaskMethod.API_NO_V2_SHARK_SHARE_SUCCEED.newRequest(params, getApplicationContext(), this)
								.execute();
					}
					// Clearing the flag means later successes skip this check.
					edit.putBoolean("isshark", false).commit();
				}
				AppConstants.IS_SHARK_IT_OF = false;
				finish();
				break;
			case 1:
				AppConstants.IS_SHARK_IT_OF = false;
				finish();
				break;
			case 2:
				AppConstants.IS_SHARK_IT_OF = false;
				finish();
				break;
			// Unlisted codes finish without clearing IS_SHARK_IT_OF, unlike codes 0 to 2.
			default:
				finish();
				break;
			}
		}
	}

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@Override
	public void onSuccess(TaskMethod method, Object result) {
		switch (method) {
		default:
			break;
		}

	}

	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		return false;
	}

}
