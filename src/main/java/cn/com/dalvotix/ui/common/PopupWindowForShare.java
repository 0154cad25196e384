/*
 * A full-screen share popup. Callers construct it with a listener, pass the title, description,
 * image URL and page URL to setInfo, then call show; every handled button dismisses the popup
 * after acting. The friend and friends-circle buttons post a message whose handler passes the
 * stored data to WeixinShareUtil.share, with the last flag true only for friends circle. The
 * weibo_share_button and two_code buttons go straight to the listener.
 */
package cn.com.dalvotix.ui.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.com.dalvotix.R;
import cn.com.dalvotix.utils.WeixinShareUtil;

public class PopupWindowForShare extends PopupWindow implements
		View.OnClickListener {

	private View mView;
	private Context mContext;
	private LayoutInflater mInflater;
	private LinearLayout mPopContent;
	private ImageView mWeixin_friend, mWeixin_friends_circle,weibo_share_button,two_code;
	private ImageView close;
	private LinearLayout show_twocode;
	
	private String mTitle;
	private String mDescription;
	private String mBitmap_url;
	private String mWebpageUrl;
	/**
	 * What-codes for mHandler that tell the two share targets apart.
	 */
	private final int WEIXIN_FRIEND_SHARE = 11;
	private final int WEIXIN_FRIEND_CIRCLE_SHARE =12;
	private OnWeiboShareListener mOnWeiboShareListener;

	public interface OnWeiboShareListener {
		void onWeiboShare();
		void onTwoCode();
	}

	/**
	 * Only the constructor taking a listener inflates the layout and sets mInflater; the other
	 * constructors leave the share views null, so show does nothing for them.
	 */
	public PopupWindowForShare(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PopupWindowForShare(Context context,OnWeiboShareListener mOnWeiboShareListener) {
		super(context);
		this.mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initUI();
		// Assigned after initUI, which only wires clicks; it is read only when a click arrives.
		this.mOnWeiboShareListener=mOnWeiboShareListener;
	}

	public PopupWindowForShare(View contentView) {
		super(contentView);
	}

	public PopupWindowForShare(View contentView, int width, int height,
			boolean focusable) {
		super(contentView, width, height, focusable);
	}

	public void initUI() {
		mView = mInflater.inflate(R.layout.share, null);
		setContentView(mView);
		// The popup covers the full parent size and takes focus; the clear ColorDrawable leaves
		// only the layout's own content visible.
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		setFocusable(true);
		ColorDrawable cd = new ColorDrawable(0x00000000);
		setBackgroundDrawable(cd);
		mPopContent = (LinearLayout) mView.findViewById(R.id.content);
		weibo_share_button=(ImageView) mView.findViewById(R.id.weibo_share_button);
		mWeixin_friend = (ImageView) mView.findViewById(R.id.weixin);
		mWeixin_friends_circle = (ImageView) mView
				.findViewById(R.id.weixin_friends_circle);
		two_code = (ImageView) mView
				.findViewById(R.id.two_code);
		show_twocode=(LinearLayout) mView.findViewById(R.id.show_twocode);
		close = (ImageView) mView
				.findViewById(R.id.close);
		mWeixin_friend.setOnClickListener(this);
		mWeixin_friends_circle.setOnClickListener(this);
		weibo_share_button.setOnClickListener(this);
		two_code.setOnClickListener(this);
		close.setOnClickListener(this);
	}

	public void show() {
		if (mPopContent != null) {
			// Anchored on its own content view and centred with no offset; update applies the size
			// and focus settings to the shown window.
			showAtLocation(mPopContent, Gravity.CENTER, 0, 0);
			update();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			dismiss();
			break;
		case R.id.weixin:
			// Sharing goes through the handler, so it runs after the click returns and dismiss has
			// been called.
			mHandler.sendEmptyMessage(WEIXIN_FRIEND_SHARE);
			dismiss();
			break;
		case R.id.weixin_friends_circle:
			mHandler.sendEmptyMessage(WEIXIN_FRIEND_CIRCLE_SHARE);
			dismiss();
			break;
		case R.id.weibo_share_button:
			mOnWeiboShareListener.onWeiboShare();
			dismiss();
			break;
		case R.id.two_code:
			mOnWeiboShareListener.onTwoCode();
			dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * Only stores the values; they are read when a share message is handled, so set them before
	 * the user taps a share button.
	 */
	public void setInfo(String title, String description, String bitmap_url,
			String webpageUrl) {
		mTitle = title;
		mDescription = description;
		mBitmap_url = bitmap_url;
		mWebpageUrl = webpageUrl;
	}
	
	
	public void twoCodeShow(){
		// Nothing in this class hides the section again once shown.
		show_twocode.setVisibility(View.VISIBLE);
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WEIXIN_FRIEND_SHARE:
				WeixinShareUtil.share(mTitle, mBitmap_url, mDescription,
						mWebpageUrl, mContext, false);
				break;
			case WEIXIN_FRIEND_CIRCLE_SHARE:
				WeixinShareUtil.share(mTitle, mBitmap_url, mDescription,
						mWebpageUrl, mContext, true);				
				break;

			default:
				break;
			}
		}
	};
}
