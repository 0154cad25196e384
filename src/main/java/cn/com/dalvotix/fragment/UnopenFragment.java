/*
 * Lets the user turn on the wallet service by setting a six-digit password, a recovery email and
 * an SMS captcha, then sends them to the register request. onAttach keeps the host WalletActivity.
 * onCreateView builds the form, loads a service-info page into a WebView and prepares a one-minute
 * countdown. Button taps go through onClick, which either requests a captcha or validates the form
 * before registering. Both requests report back to onSuccess, which starts the countdown or hands
 * the result to the activity.
 */
package cn.com.dalvotix.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import cn.com.dalvotix.R;
import cn.com.dalvotix.activity.WalletActivity;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.datastructure.OpenInfo;
import cn.com.dalvotix.html5.Html5Constants;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The fragment is both the click listener for its buttons and the callback for its network
 * requests, so every request it starts returns to onSuccess or onError here.
 */
public class UnopenFragment extends Fragment implements View.OnClickListener, IRequestCallback {
	private WalletActivity mWalletActivity;

	private EditText mPasswordEditText;
	private EditText mRepeatPasswordEditText;
	private EditText mEmailEditText;
	private EditText mCaptchaEditText;
	private Button mGetCaptchaButton;

	private static final String PATTERN_EMAIL = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";

	private CountDownTimer mCountDownTimer;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if any activity other than WalletActivity hosts this
		// fragment; hideSoftInput and onSuccess depend on this reference.
		mWalletActivity = (WalletActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated without the container, so layout parameters from the parent are not
		// applied to the root view.
		View view = View.inflate(getActivity(), R.layout.fragment_unopen, null);
		init(view);
		return view;
	}

	private void init(View view) {
		// 密码
		mPasswordEditText = (EditText) view.findViewById(R.id.et_password);

		// 重复密码
		mRepeatPasswordEditText = (EditText) view.findViewById(R.id.et_repeat_password);

		// 常用邮箱
		mEmailEditText = (EditText) view.findViewById(R.id.et_email);

		// 验证码
		mCaptchaEditText = (EditText) view.findViewById(R.id.et_captcha);

		// 获取验证码
		mGetCaptchaButton = (Button) view.findViewById(R.id.btn_get_captcha);
		mGetCaptchaButton.setOnClickListener(this);

		// 开通
		view.findViewById(R.id.btn_open).setOnClickListener(this);

		// 在WebView中显示服务说明
		WebView wv = (WebView) view.findViewById(R.id.wv);
		// The session id is appended straight after the base constant with no key, so that
		// constant must already end with its own query parameter name; the fixed type value and
		// the stored region and bu_code follow as extra parameters.
		String serviceInfoUrl = new StringBuilder(Html5Constants.SERVICE_INFO).append(Config.getSessionId(getActivity())).append("&").append("region_id=")
				.append(Storage.getRegionId(getActivity())).append("&").append("type=").append("4").append("&").append("bu_code=")
				.append(Storage.getBuCode(getActivity())).toString();
		wv.loadUrl(serviceInfoUrl);

		// The timer runs for 60,000 ms and ticks every 1,000 ms, but it only starts after a
		// captcha request succeeds.
		mCountDownTimer = new CountDownTimer(1000 * 60, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				mGetCaptchaButton.setClickable(false);
				mGetCaptchaButton.setBackgroundResource(R.drawable.bg_count_down_timer);
				mGetCaptchaButton.setTextColor(getResources().getColor(R.color.captcha_hint));
				// Remaining seconds use integer division, so 45,300 ms left shows 45.
				mGetCaptchaButton.setText("重发验证码" + (millisUntilFinished / 1000) + "秒");
			}

			@Override
			public void onFinish() {
				// The button becomes clickable again only here, when the full minute has run out.
				mGetCaptchaButton.setClickable(true);
				mGetCaptchaButton.setBackgroundResource(R.drawable.selector_delivery_detail_button);
				mGetCaptchaButton.setTextColor(getResources().getColor(R.color.white));
				mGetCaptchaButton.setText("获取验证码");
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_captcha:
			Map<String, String> params = new HashMap<String, String>();
			params.put("type", "activation");
			params.put("mobile", Config.getPhoneNo(getActivity()));
			// The captcha goes to the phone number stored in Config, not to anything typed in this
			// form.
			TaskMethod.API_NO_V3_MESSAGE_GET_CAPTCHA.newRequest(params, getActivity(), this).execute();
			break;

		case R.id.btn_open:
			// 隐藏键盘
			hideSoftInput();

			// 密码
			String password = mPasswordEditText.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				AppUtils.showToast(getActivity(), "请您输入6位数密码");
				return;
			}

			// Length is checked after trimming, so spaces around the entry do not count toward the
			// six characters.
			int length = password.length();
			if (length != 6) {
				AppUtils.showToast(getActivity(), "密码为6位");
				return;
			}

			// 重复密码
			String repeatPassword = mRepeatPasswordEditText.getText().toString().trim();
			if (TextUtils.isEmpty(repeatPassword)) {
				AppUtils.showToast(getActivity(), "请重复输入6位数密码");
				return;
			}

			// The comparison is exact and case-sensitive, and it runs only after both fields have
			// passed the empty check.
			if (!password.equals(repeatPassword)) {
				AppUtils.showToast(getActivity(), "两次输入的密码不一致");
				return;
			}

			// 常用邮箱
			String email = mEmailEditText.getText().toString().trim();
			if (TextUtils.isEmpty(email)) {
				AppUtils.showToast(getActivity(), "请设置常用邮箱（用于忘记密码）");
				return;
			}

			String[] emailArray = email.split("\\.");
			if (!email.matches(PATTERN_EMAIL) || emailArray.length - 1 >= 3) {
				AppUtils.showToast(getActivity(), "邮箱格式错误");
				return;
			}

			// 验证码
			String captcha = mCaptchaEditText.getText().toString().trim();
			if (TextUtils.isEmpty(captcha)) {
				AppUtils.showToast(getActivity(), "请输入验证码");
				return;
			}

			int captchaLength = captcha.length();
			if (captchaLength != 6) {
				AppUtils.showToast(getActivity(), "验证码为6位");
				return;
			}

			// The validated values are sent in this map. The second password is sent too, even
			// though it has just been checked to equal the first.
			Map<String, String> regiterParams = new HashMap<String, String>();
			regiterParams.put("pwd", password);
			regiterParams.put("pwd_again", repeatPassword);
			regiterParams.put("email", email);
			regiterParams.put("captcha", captcha);
			TaskMethod.API_NO_V2_STORED_VALUE_CARD_WALLET_REGISTER.newRequest(regiterParams, getActivity(), this).execute();
			break;

		default:
			break;
		}
	}

	/****
	 * 隐藏键盘
	 */
	private void hideSoftInput() {
		// The keyboard is hidden only when some view has focus, because a window token is needed
		// to hide it.
		InputMethodManager inputManager = (InputMethodManager) mWalletActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = mWalletActivity.getCurrentFocus();
		if (focus == null) {
			return;
		}
		inputManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onPreExe(TaskMethod taskMethod) {
	}

	@Override
	public boolean onError(TaskMethod taskMethod, int resultCode, String message) {
		return false;
	}

	@Override
	public void onSuccess(TaskMethod taskMethod, Object object) {
		// Each case casts the result to a different type, so the object's type must match the
		// request that produced it.
		switch (taskMethod) {
		case API_NO_V3_MESSAGE_GET_CAPTCHA:
			String msg = (String) object;
			AppUtils.showToast(getActivity(), msg);
			// The countdown starts only after the server accepts the captcha request, which keeps
			// a failed request from locking the button.
			mCountDownTimer.start();// 开启定时器
			break;
		case API_NO_V2_STORED_VALUE_CARD_WALLET_REGISTER:
			AppUtils.showToast(getActivity(), "开通永辉钱包服务成功");
			// refresh runs before mOpenInfo is assigned, so anything refresh reads synchronously
			// still sees the old value.
			mWalletActivity.refresh();
			mWalletActivity.mOpenInfo = (OpenInfo) object;
			break;

		default:
			break;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cancelling stops onTick and onFinish from running later, since they call getResources
		// and that throws once the fragment is detached.
		mCountDownTimer.cancel();
	}
}
