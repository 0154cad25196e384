/*
 * Lets the user edit a prefilled text and post it with an image URL to Sina Weibo. localOnCreate
 * sets up the title bar, then reads the text and image URL from the launching intent's extras.
 * After that, init binds the views, loads the image thumbnail asynchronously and installs a live
 * 140-unit counter on the editor. The right-hand "send" button passes the edited text and image
 * URL to StatusesAPI.uploadUrlText, with this activity as the listener. onComplete handles a
 * successful reply, updates a shared-preferences flag, and may fire a follow-up server request
 * before finishing.
 */
package cn.com.dalvotix.sinashare;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.ui.BaseActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.sina.weibo.sdk.openapi.models.Status;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareBackActivity extends BaseActivity implements View.OnClickListener, RequestListener, IRequestCallback {
	private EditText edittext_context;
	private ImageView share_suolue_iamge;
	private CheckBox checkbox_ischecked;
	private String mText;
	private String mImageUrl;
	private TextView share_textsize;
	private Oauth2AccessToken readAccessToken;


	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		// getDate must run before init, because init reads mText to fill the editor and the
		// counter.
		setLeft();
		setTitle("分享到新浪微博");
		setRight("发送");
		setContentView(R.layout.activity_share);
		getDate();
		init();
	}

	private void getDate() {
		Intent intent = getIntent();
		// The extras must contain "mText": init calls mText.length() on it.
		mText = intent.getExtras().getString("mText");
		mImageUrl = intent.getExtras().getString("mImageUrl");
	}

	private void init() {

		edittext_context = (EditText) findViewById(R.id.edittext_context);
		checkbox_ischecked = (CheckBox) findViewById(R.id.checkbox_ischecked);
		share_suolue_iamge = (ImageView) findViewById(R.id.share_suolue_iamge);
		share_textsize = (TextView) findViewById(R.id.share_textsize);
		// In the counter, each Chinese character counts 1 and every other character counts half,
		// rounded down. Example: "你好ab" has count 2 and length 4, so 2 + (4 − 2) / 2 = 3, shown as
		// "3/140".
		int count = chineseCharactor(mText);
		share_textsize.setText((count + (mText.length() - count) / 2) + "/140");
		// The thumbnail is set only when loading completes. Failure or cancellation leaves the
		// image view empty.
		ImageLoader.getInstance().loadImage(mImageUrl, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				share_suolue_iamge.setImageBitmap(loadedImage);
			}
		});

		readAccessToken = AccessTokenKeeper.readAccessToken(this);
		edittext_context.setText(mText);
		edittext_context.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// temp keeps the latest text so afterTextChanged can recount it.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = edittext_context.getSelectionStart();
				editEnd = edittext_context.getSelectionEnd();
				int count = chineseCharactor(temp);
				share_textsize.setText((count + (temp.length() - count) / 2) + "/140");
				// Over the limit, the text from one character before the cursor to the selection
				// end is removed, and the cursor moves back one. The deletion calls this watcher
				// again, so text that went several characters over is trimmed one at a time.
				if((count + (temp.length() - count) / 2) > 140){
					Toast.makeText(ShareBackActivity.this, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
					s.delete(editStart - 1, editEnd);
				}
			}

		});
	}

	@Override
	protected void onRightClick(View view) {
		StatusesAPI statusesAPI = new StatusesAPI(AccessTokenKeeper.readAccessToken(this));
		// The outcome arrives later through onComplete, which sets the result and then finishes,
		// so the caller receives RESULT_OK.
		statusesAPI.uploadUrlText(edittext_context.getText().toString(), mImageUrl, null, null,  null, this);
	}
	
	@Override
	public void onClick(View v) {

	}
	@Override
	public void onComplete(String response) {
		// Only a reply that starts with {"created_at" and parses into a Status counts as success.
		// Any other reply leaves the activity open and shows no message.
		if (!TextUtils.isEmpty(response) && response.startsWith("{\"created_at\"")) {
			Status status = Status.parse(response);
			if (status != null) {
				SharedPreferences share = getSharedPreferences("shark", MODE_PRIVATE);
				SharedPreferences.Editor edit = share.edit();
				// The "shark" preferences hold a boolean flag, isshark, and a count, sharkdata,
				// stored as a string with default "100". When the flag is set and the count is
				// below 1, the share-succeeded request is sent and RESULT_OK is set. Example: "0"
				// sends the request, while "3" only clears the flag.
				boolean sharestate = share.getBoolean("isshark", false);
				if(sharestate){
					String num = share.getString("sharkdata", "100");
					int numb = Integer.parseInt(num);
					if(numb<1){
						Map<String, String> params = new HashMap<String, String>();
						TaskMethod.API_NO_V2_SHARK_SHARE_SUCCEED.newRequest(params, this, this).execute();
						setResult(RESULT_OK);
				}
					// The flag is cleared whenever it was set, whether or not the request went
					// out.
					edit.putBoolean("isshark", false).commit();
				}
				Toast.makeText(ShareBackActivity.this, "分享成功", Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}

	@Override
	public void onWeiboException(WeiboException e) {
		
	}

	@Override
	public void onPreExe(TaskMethod tm) {
		
	}

	@Override
	public void onSuccess(TaskMethod tm, Object response) {
		
	}

	@Override
	public boolean onError(TaskMethod tm, int stateCode, String message) {
		return false;
	}
	/**
	 * 利用正则表达式统计字符串中汉字的个数
	 * 
	 * @param temp
	 * @return
	 */
	public int chineseCharactor(CharSequence temp) {
		int count = 0;
		String regEx = "[\\u4e00-\\u9fa5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(temp);
		while (m.find()) {
			for (int i = 0; i <= m.groupCount(); i++) {
				count++;
			}
		}
		return count;
	}
}
