/*
 * Runs a shake-to-draw screen: it requests a shake campaign summary, and each reply fills the
 * stored message, campaign id, background and share texts that the shake handler, share popup and
 * points-exchange dialog read later. A shake, while a message is loaded and the global START_SHARE
 * flag is true, vibrates, plays a sound, animates and either shows an empty result when no draws
 * remain or requests the draw result. The sensor is stopped during a draw; dismissing the result
 * dialog or a failed request restarts it and asks for a fresh summary. Sharing goes to Weibo,
 * either through an image handed to another activity when the Weibo app is installed or through a
 * stored or newly authorized OAuth token.
 */
package cn.com.dalvotix.ui.shark;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalvotix.AppConstants;
import cn.com.dalvotix.AppMethod;
import cn.com.dalvotix.R;
import cn.com.dalvotix.activity.TestActivity;
import cn.com.dalvotix.datastructure.SharkItOfMessage;
import cn.com.dalvotix.datastructure.WinMessage;
import cn.com.dalvotix.datastructure.WinProducts;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.NetUtils;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.sinashare.AccessTokenKeeper;
import cn.com.dalvotix.sinashare.ShareBackActivity;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.ui.common.PopupWindowForShare;
import cn.com.dalvotix.ui.common.PopupWindowForShare.OnWeiboShareListener;
import cn.com.dalvotix.ui.shark.SensorManagerHelper.OnShakeListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.models.Status;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance serves as click handler, network callback, share-popup listener, Weibo auth and
 * request listener, result-dialog share listener and dismiss listener, so all of these callbacks
 * share the fields below.
 */
public class SharkItOfActivity extends BaseActivity implements OnClickListener,
		IRequestCallback, OnWeiboShareListener, WeiboAuthListener,
		RequestListener, ResultFactory.OnShareItofListener,
		DialogInterface.OnDismissListener {
	/**
	 * Container of the share button; it is made unclickable when offline or when the campaign id
	 * is "0".
	 */
	private LinearLayout linaarlayout_id;
	private Oauth2AccessToken mOauth2AccessToken;

	private PopupWindowForShare mPopupWindowForShare;

	private LinearLayout bg_linearelayout_main;

	private ImageView middle_imageview;
	private TextView shangbian_text;
	private TextView xiabian_text;
	private TextView textview_time;
	private TextView textview_winning;
	private TextView textview_intergral;
	private TextView textview_record;
	private TextView textview_share;
	private AnimationDrawable animationDrawable;
	/**
	 * Campaign id from the latest summary item, sent as "shake_id" with draw and exchange
	 * requests; "0" means there is no campaign.
	 */
	private String share_idString;
	private IWeiboShareAPI mIWeiboShareAPI;
	private WeiboAuth mWeiboAuth;
	/**
	 * Default Weibo share text and image, filled from the summary; they start empty so they are
	 * never null before a summary arrives.
	 */
	private String mText = "";
	private String mImageUrl = "";
	/**
	 * Stays null until a summary succeeds; the shake handler and the share and exchange clicks do
	 * nothing while it is null.
	 */
	private SharkItOfMessage message;
	private Vibrator vibrator;
	private SensorManagerHelper sensorHelper;
	private String weixintitle;
	private String weixindescription;
	private String weixinimage_url;
	private String weixinpage_url;
	private TextView middle_text;
	private Dialog dialog;
    private String remanent_times;
    /**
     * One-shot share content set by shareListener from a win result; onWeiboShare uses it in place
     * of mImageUrl and mText, then clears both.
     */
    private String sharkShareImageURI = null;
	private String sharkShareText = null;
	
    /**
     * Request code for ShareBackActivity; onActivityResult looks only at the result code, not at
     * this value.
     */
    private int SHARK_SINSHARE = 10;
	
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.shark_it_of);
		Init();
		AppConstants.START_SHARE = true;
		initdata();
		sensorHelper();

	}

	/**
	 * Builds the shake helper and its listener; every shake goes through the checks below before
	 * anything plays or is requested.
	 */
	private void sensorHelper() {
		sensorHelper = new SensorManagerHelper(SharkItOfActivity.this);
		sensorHelper.setOnShakeListener(new OnShakeListener() {
			@Override
			public void onShake() {
				// With no summary loaded, a shake only stops the sensor, and it stays stopped
				// until something calls start again, such as onResume.
				if (message != null) {
					if (AppConstants.START_SHARE) {
						vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
						long[] pattern = { 100, 10, 100, 1000 }; // 停止 开启 停止 开启
						// A repeat index of -1 plays the pattern once.
						vibrator.vibrate(pattern, -1);
						// A new MediaPlayer is created for each shake and releases itself when
						// playback completes.
						MediaPlayer mp = MediaPlayer.create(
								SharkItOfActivity.this, R.raw.sharkmusic);
						mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer player) {
								player.release();
							}
						});
						mp.start();
						// The remaining-draw count arrives as text; exactly "0" shows a type-0
						// result with no win message locally, with no request sent.
						if ("0".equals(message.getRemanent_times())) {
							ResultFactory factory = new ResultFactory(
									SharkItOfActivity.this, 0, 0, null);
							factory.show();
							factory.setOnDismissListener(new OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface arg0) {
									sensorHelper.start();
									againUpdate();
								}
							});
						} else {
							// Asks the server for the draw result; the reply lands in onSuccess or
							// onError under API_NO_V2_WINMESSAGETOTAL_LIST.
							Map<String, String> params = new HashMap<String, String>();
							params.put("shake_id", share_idString);
							TaskMethod.API_NO_V2_WINMESSAGETOTAL_LIST
									.newRequest(params,
											SharkItOfActivity.this,
											SharkItOfActivity.this).execute();
						}
						// Stopping first makes the frame animation restart from its first frame,
						// because start on an animation that is already running does nothing.
						animationDrawable.stop();
						animationDrawable.start();
						// Further shakes are ignored until a result dialog is dismissed or the
						// draw request fails.
						sensorHelper.stop();
						// Without a network the sensor is restarted right away instead of waiting
						// for a result dialog.
						if (!NetUtils.isNetAvailable(SharkItOfActivity.this)) {
							sensorHelper.start();
						}
					}
				} else {
					sensorHelper.stop();
				}
			}
		});
	}

	/**
	 * Sets the title bar's left button and title text.
	 */
	private void initdata() {

		setLeft();
		setTitle("摇一摇");

	}

	/**
	 * Sends the summary request with no parameters, binds the views, prepares the shake animation
	 * and Weibo sharing, and greys out controls when offline.
	 */
	private void Init() {

		Map<String, String> maps = new HashMap<String, String>();
		TaskMethod.API_NO_V2_SHARKTOTAL_LIST.newRequest(maps, this, this)
				.execute();

		bg_linearelayout_main = (LinearLayout) findViewById(R.id.bg_linearelayout_main);
		textview_time = (TextView) findViewById(R.id.textview_time);
		shangbian_text = (TextView) findViewById(R.id.shangbian_text);
		xiabian_text = (TextView) findViewById(R.id.xiabian_text);
		textview_winning = (TextView) findViewById(R.id.textview_winning);
		textview_intergral = (TextView) findViewById(R.id.textview_intergral);
		textview_record = (TextView) findViewById(R.id.textview_record);
		linaarlayout_id = (LinearLayout) findViewById(R.id.linaarlayout_id);
		textview_share = (TextView) findViewById(R.id.textview_share);
		middle_imageview = (ImageView) findViewById(R.id.middle_imageview);
		// The background is set from an animation resource so that getBackground below returns an
		// AnimationDrawable for the cast.
		middle_imageview.setBackgroundResource(R.drawable.shark_it_animotion);
		animationDrawable = (AnimationDrawable) middle_imageview
				.getBackground();

		textview_intergral.setOnClickListener(this);
		textview_record.setOnClickListener(this);
		linaarlayout_id.setOnClickListener(this);

		// The Weibo app is registered only when it is installed; onWeiboShare branches on the same
		// check.
		mIWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,
				"YOUR_WEIBO_APP_KEY");
		if (mIWeiboShareAPI.isWeiboAppInstalled()) {
			mIWeiboShareAPI.registerApp();
		}
		// Offline, the share and exchange controls are greyed and made unclickable; the record
		// entry stays active.
		if (!NetUtils.isNetAvailable(this)) {
			shangbian_text.setVisibility(View.GONE);
			linaarlayout_id.setClickable(false);
			textview_share.setTextColor(getResources().getColor(
					R.color.shark_share_color));
			textview_share.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.logo_share_hui), null,
					null, null);
			textview_intergral.setClickable(false);
			textview_intergral.setTextColor(getResources().getColor(
					R.color.shark_share_color));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.trackBeginPage(this, "摇一摇页面");
		sensorHelper.start();
		againUpdate();
		AppConstants.START_SHARE = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.trackEndPage(this, "摇一摇页面");
		sensorHelper.stop();
		AppConstants.START_SHARE = false;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linaarlayout_id:
			// Sharing needs a loaded summary for the popup texts and the share count.
			if (message != null) {
				AppMethod.trackCustomKVEvent("shake_share_click",
						"shake_share", "click", SharkItOfActivity.this);

				mPopupWindowForShare = new PopupWindowForShare(this, this);
				mPopupWindowForShare.setInfo(weixintitle, weixindescription,
						weixinimage_url, weixinpage_url);
				mPopupWindowForShare.show();

				// commit writes the share count and flag to the "shark" preferences synchronously
				// before the click returns.
				SharedPreferences sp = getSharedPreferences("shark",
						Context.MODE_PRIVATE);
				Editor edit = sp.edit();
				edit.putString("sharkdata", message.getShare_num());
				edit.putBoolean("isshark", true);
				edit.commit();
			}
			break;
		case R.id.textview_intergral:
			// Opens the points-exchange dialog; the sensor is stopped while it is visible.
			if (message != null) {
				dialog = new Dialog(SharkItOfActivity.this,
						R.style.Dialog_BackgroundTransparent);
				View view = View.inflate(SharkItOfActivity.this,
						R.layout.intergral_recomend_view, null);
				dialog.setContentView(view);
				Window window = dialog.getWindow();
				WindowManager windowManager = getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				android.view.WindowManager.LayoutParams attributes = window
						.getAttributes();
				attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
				// Dialog width is 80% of the screen width, for example 0.8 * 1080 = 864 pixels.
				attributes.width = (int) (0.8 * display.getWidth());
				window.setAttributes(attributes);
				intergralInIt(dialog, view);
				// Touching outside does not close the dialog, so the sensor is only restarted
				// through the confirm or cancel buttons, or the back key.
				dialog.setCanceledOnTouchOutside(false);
				// The back key cancels the dialog, and this listener restarts the sensor in that
				// case.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface cancelledDialog) {
						sensorHelper.start();
					}
				});
				dialog.show();
				sensorHelper.stop();
			}
			break;
		case R.id.textview_record:
			Intent intent = new Intent(SharkItOfActivity.this,
					RecordSharkActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Fills the exchange dialog and wires its buttons; the counter view is kept in the middle_text
	 * field, replaced each time the dialog opens, and read by the confirm button.
	 */
	private void intergralInIt(final Dialog exchangeDialog, View contentView) {
		TextView intergral_total = (TextView) contentView
				.findViewById(R.id.intergral_total);
		TextView intergral_exchange = (TextView) contentView
				.findViewById(R.id.intergral_exchange);
		TextView yes_exchange = (TextView) contentView
				.findViewById(R.id.yes_exchange);
		TextView cancel_exchange = (TextView) contentView
				.findViewById(R.id.cancel_exchange);
		middle_text = (TextView) contentView.findViewById(R.id.middle_text);
		ImageView substract = (ImageView) contentView
				.findViewById(R.id.substract);
		ImageView add = (ImageView) contentView.findViewById(R.id.add);

		intergral_exchange.setText(message.getIntergral_exchange()
				+ "积分可以摇奖一次");
		intergral_total.setText("总积分: " + message.getTotal_score());
		// The check is on the text, so only a total of exactly "0.00" disables the confirm button.
		if (message.getTotal_score().equals("0.00")) {
			yes_exchange.setClickable(false);
			yes_exchange.setTextColor(getResources().getColor(
					R.color.shark_share_color));
		} else {
			// Confirm sends the counter value as "exchange" with the campaign id; on success
			// onSuccess refreshes the summary and shows a toast.
			yes_exchange.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("exchange", middle_text.getText().toString());
					params.put("shake_id", share_idString);
					TaskMethod.API_NO_V2_INTREGRAL_EXCHANGE.newRequest(params,
							SharkItOfActivity.this, SharkItOfActivity.this)
							.execute();
					exchangeDialog.dismiss();
					sensorHelper.start();
				}
			});
		}
		cancel_exchange.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exchangeDialog.dismiss();
				sensorHelper.start();
			}
		});
		substract.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Decrement floors at 1: from "1" the result 0 is replaced by "1", while "3"
				// becomes "2".
				int parseInt = Integer.parseInt(middle_text
						.getText().toString()) - 1;
				if (parseInt > 0) {
					middle_text.setText(String.valueOf(parseInt));
				} else {
					middle_text.setText("1");
				}

			}
		});
		add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Increment has no upper limit in this dialog.
				int number = Integer.parseInt(middle_text.getText()
						.toString()) + 1;
				middle_text.setText(String.valueOf(number));
			}
		});
	}

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(TaskMethod method, Object result) {

		switch (method) {
		case API_NO_V2_SHARKTOTAL_LIST:
			ListModel<SharkItOfMessage> sharkItOfMessage = (ListModel<SharkItOfMessage>) result;
			if (sharkItOfMessage != null) {
				ArrayList<SharkItOfMessage> list = sharkItOfMessage.getList();
				// Each item overwrites message and the share fields, so after the loop the last
				// item's values are the ones in effect.
				for (SharkItOfMessage item : list) {
					this.message = item;
					if (item != null) {
						share_idString = item.getActivity_id();
						// The background loads asynchronously; the callback checks it against the
						// current message before applying it.
						if (item.getBackground_image() != null) {
							ImageLoader.getInstance().loadImage(
									item.getBackground_image(),
									new ImageLoadingListener() {

										@Override
										public void onLoadingStarted(
												String imageUri, View view) {

										}

										@Override
										public void onLoadingFailed(
												String imageUri, View view,
												FailReason failReason) {

										}

										@SuppressWarnings("deprecation")
										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap loadedImage) {
											// Only the last item's picture is kept, whichever loads last.
											if (message != null && imageUri.equals(message.getBackground_image())) {
												bg_linearelayout_main
														.setBackgroundDrawable(new BitmapDrawable(
																loadedImage));
											}
										}

										@Override
										public void onLoadingCancelled(
												String imageUri, View view) {

										}
									});
						}
						// Campaign id "0" disables sharing and exchange, hides the counters,
						// removes the right button and stops the sensor; continue skips the normal
						// setup for this item.
						if (share_idString.equals("0")) {
							shangbian_text.setVisibility(View.VISIBLE);
							shangbian_text.setText("暂时没有摇一摇活动");
							linaarlayout_id.setClickable(false);
							textview_share.setTextColor(getResources()
									.getColor(R.color.shark_share_color));
							textview_share
									.setCompoundDrawablesWithIntrinsicBounds(
											getResources()
													.getDrawable(
															R.drawable.logo_share_hui),
											null, null, null);
							textview_intergral.setClickable(false);
							textview_intergral.setTextColor(getResources()
									.getColor(R.color.shark_share_color));
							// These local lookups shadow the fields but resolve to the same views.
							TextView textview_time = (TextView) findViewById(R.id.textview_time);
							textview_time.setVisibility(View.GONE);
							TextView xiabian_text = (TextView) findViewById(R.id.xiabian_text);
							xiabian_text.setVisibility(View.GONE);
							TextView textview_winning = (TextView) findViewById(R.id.textview_winning);
							textview_winning.setVisibility(View.GONE);
							setRight(null);
							sensorHelper.stop();
							continue;
						}

						// An exchange rate of exactly "0.00" disables the exchange entry.
						if (item.getIntergral_exchange().equals("0.00")) {
							textview_intergral.setClickable(false);
							textview_intergral.setTextColor(getResources()
									.getColor(R.color.shark_share_color));
						}
						// The right button opens EventDetail through onRightClick.
						setRight("活动\n详情");
						shangbian_text.setVisibility(View.VISIBLE);
						xiabian_text.setVisibility(View.VISIBLE);
						textview_time.setVisibility(View.VISIBLE);
						remanent_times = item.getRemanent_times();
						textview_time
								.setText(remanent_times);
						textview_winning.setVisibility(View.VISIBLE);
						textview_winning.setText("分享给朋友可多摇1次哦！");
						// Weibo share text is the share tip followed directly by the download URL,
						// with no separator.
						this.mText = item.getShare_tip() + item.getDownload_url();
						this.mImageUrl = item.getImage_url();
						weixintitle = item.getShare_title();
						weixindescription = item.getShare_tip();
						weixinimage_url = item.getImage_url();
						weixinpage_url = item.getPage_url();
					}
				}
			}
			break;
		case API_NO_V2_WINMESSAGETOTAL_LIST:
			ListModel<WinMessage> listModel = (ListModel<WinMessage>) result;
			if (listModel != null) {
				List<WinMessage> list = listModel.getList();
				
				// One result dialog is shown per win message, its prize type parsed as an int;
				// each dismissal calls onDismiss, which restarts the sensor and refreshes.
				for (WinMessage winMessage : list) {
					String prize_type = winMessage.getPrize_type();
					ResultFactory factory = new ResultFactory(this, 0,
							Integer.parseInt(prize_type),winMessage);
					factory.show();
					factory.setOnDismissListener(this);
				}
			}
			break;
		case API_NO_V2_INTREGRAL_EXCHANGE:
			againUpdate();
			Toast.makeText(this, "积分兑换成功", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		switch (method) {
		case API_NO_V2_WINMESSAGETOTAL_LIST:
			againUpdate();
			sensorHelper.start();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onWeiboShare() {
		sensorHelper.stop();
		mImageUrl = (sharkShareImageURI == null) ? mImageUrl : sharkShareImageURI;
		mText = (sharkShareText == null) ? mText : sharkShareText;
		if (mIWeiboShareAPI.isWeiboAppInstalled()) {
			ImageLoader.getInstance().loadImage(mImageUrl,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							Toast.makeText(SharkItOfActivity.this, "分享失败",
									Toast.LENGTH_SHORT).show();
							// On a failed image load the sensor is restarted here; on success the
							// new activity pauses this one and onResume restarts it.
							sensorHelper.start();
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							Bundle bundle = new Bundle();
							bundle.putParcelable("bitmap", loadedImage);
							bundle.putString("mText", mText);
							Intent intent = new Intent(SharkItOfActivity.this,
									TestActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
							AppConstants.IS_SHARK_IT_OF = true;
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});

		} else {
			// Without the Weibo app, a valid saved token goes straight to ShareBackActivity, and
			// otherwise the user is sent through Weibo authorization.
			mOauth2AccessToken = AccessTokenKeeper
					.readAccessToken(SharkItOfActivity.this);
			if (mOauth2AccessToken.isSessionValid()) {
				Intent intent = new Intent(SharkItOfActivity.this,
						ShareBackActivity.class);
				intent.putExtra("mText", mText);
				intent.putExtra("mImageUrl", mImageUrl);
				startActivityForResult(intent, SHARK_SINSHARE);
			} else {
				mWeiboAuth = new WeiboAuth(SharkItOfActivity.this,
						"YOUR_WEIBO_APP_KEY",
						"http://www.weibo.com",
						"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
				mWeiboAuth.anthorize(SharkItOfActivity.this);
			}
		}
		// Cleared synchronously, so later shares fall back to the summary content unless
		// shareListener sets them again.
		sharkShareImageURI = null;
		sharkShareText = null;
	}

	@Override
	public void onCancel() {
		Toast.makeText(SharkItOfActivity.this, "取消分享", Toast.LENGTH_LONG)
				.show();
		sensorHelper.start();
	}

	@Override
	public void onComplete(Bundle bundle) {
		// A valid token is saved for later shares and the share continues in ShareBackActivity; an
		// invalid one leaves things unchanged.
		mOauth2AccessToken = Oauth2AccessToken.parseAccessToken(bundle);
		if (mOauth2AccessToken.isSessionValid()) {
			AccessTokenKeeper.writeAccessToken(SharkItOfActivity.this,
					mOauth2AccessToken);
			Intent intent = new Intent(SharkItOfActivity.this,
					ShareBackActivity.class);
			intent.putExtra("mText", mText);
			intent.putExtra("mImageUrl", mImageUrl);
			startActivityForResult(intent, SHARK_SINSHARE);
		}
	}

	@Override
	public void onWeiboException(WeiboException arg0) {
		Toast.makeText(SharkItOfActivity.this, "分享失败", Toast.LENGTH_SHORT)
				.show();
		sensorHelper.start();
	}

	@Override
	public void onComplete(String response) {
		if (!TextUtils.isEmpty(response)) {
			if (response.startsWith("{\"created_at\"")) {
				Status status = Status.parse(response);
				if (status != null) {
					Toast.makeText(SharkItOfActivity.this, "分享成功",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	public void onTwoCode() {

	}

	/**
	 * Repeats the summary request from Init; the reply goes through onSuccess and rebuilds the
	 * screen state.
	 */
	public void againUpdate() {
		Map<String, String> shark_message = new HashMap<String, String>();
		TaskMethod.API_NO_V2_SHARKTOTAL_LIST.newRequest(shark_message,
				this, this).execute();
	}

	@Override
	protected void onRightClick(View v) {
		Intent intent = new Intent(SharkItOfActivity.this, EventDetail.class);
		startActivity(intent);
	}

	@Override
	public void onDismiss(DialogInterface arg0) {

		sensorHelper.start();
		againUpdate();
	}

	@Override
	public void shareListener(WinMessage messageWin, int type) {
		AppMethod.trackCustomKVEvent("shake_share_click", "shake_share",
				"click", SharkItOfActivity.this);
		PopupWindowForShare popuoWubdiwForShare = new PopupWindowForShare(this,
				this);
		// When recommend_goods is null, setInfo is not called and neither one-shot field is set.
		if(messageWin.getRecommend_goods()!=null){
			if (messageWin.getRecommend_goods().size()==0) {
				popuoWubdiwForShare.setInfo(messageWin.getShare_title(),
						messageWin.getShare_tip(), messageWin.getImage_url(),
						messageWin.getPage_url());
			} else {
				popuoWubdiwForShare.setInfo(messageWin.getShare_title(),
						messageWin.getShare_tip(), ((WinProducts) messageWin.getRecommend_goods()
								.get(0)).getGoods_image(), messageWin.getPage_url());
			}
		}
		popuoWubdiwForShare.show();

		SharedPreferences sp = getSharedPreferences("shark",
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// The stored share count comes from the summary message, not from the win message.
		edit.putString("sharkdata", message.getShare_num());
		edit.putBoolean("isshark", true);
		edit.commit();
		// Stored so the next onWeiboShare uses the win's text and image instead of the summary's.
		sharkShareText = messageWin.getShare_tip()
				+ messageWin.getDownload_url();
		if(messageWin.getRecommend_goods() != null){
			if (messageWin.getRecommend_goods().size() == 0) {
				sharkShareImageURI = messageWin.getImage_url();
			} else {
				sharkShareImageURI = ((WinProducts) messageWin.getRecommend_goods().get(0)).getGoods_image();
			}
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK refreshes the summary, whatever the request code.
		switch (resultCode) {
		case Activity.RESULT_OK:
			againUpdate();
      	  break;
		default:
			break;
		}
	}
}
