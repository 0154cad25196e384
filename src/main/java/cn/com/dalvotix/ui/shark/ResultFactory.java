/*
 * Shows a fixed-width result dialog whose layout, texts and button actions are chosen by the
 * integer type given at construction. The numbers 0 to 4 select the layouts; any other value sets
 * no content and registers no listeners. onCreate runs init to inflate and fill views, then
 * registerListener to attach this dialog as click handler. onClick switches on the same type and
 * the clicked view id: it dismisses, opens an address or product page, or passes the win message
 * and type back to the hosting context through sharePOP. In type 4 the views come from two
 * separately inflated layouts, only one of which is shown.
 */
package cn.com.dalvotix.ui.shark;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.datastructure.WinMessage;
import cn.com.dalvotix.datastructure.WinProducts;
import cn.com.dalvotix.html5.Html5Constants;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.storage.Storage;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class ResultFactory extends Dialog implements View.OnClickListener {
	private TextView tomorrow_shark;
	private TextView textview_karkedword;
	private TextView again;
	private TextView share;
	private TextView test_name;
	private TextView entity_add_address;
	private TextView entity_share;
	private TextView entity_share_again;
	private TextView title;
	private TextView look_hotproduct;
	private TextView nowin_share;
	private TextView nonwin_shareagin;

	/**
	 * Selects the layout and behaviour; it is set once in the constructor and read by init,
	 * registerListener and onClick.
	 */
	private int type = -1;

	private Context context;
	private WinMessage winMessage;
	private OnShareItofListener onShareItofListener;

	/**
	 * The context must implement OnShareItofListener, or the cast below throws ClassCastException.
	 * The theme argument is not read, because the dialog style is fixed in the call to super.
	 */
	public ResultFactory(Context context, int theme, int type,
			WinMessage winMessage) {
		super(context, R.style.Dialog_BackgroundTransparent);
		this.context = context;
		this.type = type;
		this.winMessage = winMessage;
		onShareItofListener = (OnShareItofListener) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run first, because registerListener uses the view fields that init looks up.
		init();
		registerListener();
	}

	private void init() {
		switch (type) {
		case 0:
			setCanceledOnTouchOutside(false);
			setContentView(R.layout.notime_shark);

			Window window = getWindow();
			// A width of four fifths of the display, computed in integer arithmetic: a 1080-pixel
			// display gives 1080 * 4 / 5 = 864 pixels. The height wraps its content.
			int width = getWindow().getWindowManager().getDefaultDisplay()
					.getWidth() * 4 / 5;
			getWindow().getAttributes();
			window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
			tomorrow_shark = (TextView) findViewById(R.id.tomorrow_shark);

			break;
		case 1:
		case 2:
			setCanceledOnTouchOutside(false);
			setContentView(R.layout.zhongjiang_status);
			window = getWindow();
			width = getWindow().getWindowManager().getDefaultDisplay()
					.getWidth() * 4 / 5;
			getWindow().getAttributes();
			window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
			textview_karkedword = (TextView) findViewById(R.id.textview_karkedword);
			again = (TextView) findViewById(R.id.again);
			share = (TextView) findViewById(R.id.share);
			title = (TextView) findViewById(R.id.test);
			// Types 1 and 2 set the same text and the notice as the title.
			if (type == 1) {
				textview_karkedword.setText("运气不错！");
				title.setText(winMessage.getNotice());
			} else if (type == 2) {
				textview_karkedword.setText("运气不错！");
				title.setText(winMessage.getNotice());
			}
			break;
		case 3:
			setCanceledOnTouchOutside(false);
			setContentView(R.layout.entity_product_recommend);
			window = getWindow();
			width = getWindow().getWindowManager().getDefaultDisplay()
					.getWidth() * 4 / 5;
			getWindow().getAttributes();
			window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
			test_name = (TextView) findViewById(R.id.test_name);
			entity_add_address = (TextView) findViewById(R.id.entity_add_address);
			entity_share_again = (TextView) findViewById(R.id.entity_share_again);
			entity_share = (TextView) findViewById(R.id.entity_share);
			// Shows a fixed prefix followed by the prize title from the win message.
			test_name
					.setText("恭喜，您获得奖励：" + winMessage.getPrize_title());

			break;
		case 4:
			setCanceledOnTouchOutside(false);
			// A null goods list skips both layouts, so no content view is set, but the views are
			// still looked up in the unshown inflated trees below.
			List<WinProducts> recommend_goods = winMessage
					.getRecommend_goods();
			final View nowin_view = View.inflate(context,
					R.layout.nowin_product_recommend, null);
			final View nowin_win = View.inflate(context,
					R.layout.zhongjiang_status, null);
			if (recommend_goods != null) {
				// An empty list shows the zhongjiang_status tree; otherwise the first product
				// fills nowin_view and becomes the content.
				if (recommend_goods.size() == 0) {
					setContentView(nowin_win);

					window = getWindow();
					width = getWindow().getWindowManager().getDefaultDisplay()
							.getWidth() * 4 / 5;
					getWindow().getAttributes();
					window.setLayout(width,
							WindowManager.LayoutParams.WRAP_CONTENT);
				} else {
					WinProducts winProducts = recommend_goods.get(0);

					setContentView(nowin_view);

					window = getWindow();
					width = getWindow().getWindowManager().getDefaultDisplay()
							.getWidth() * 4 / 5;
					getWindow().getAttributes();
					window.setLayout(width,
							WindowManager.LayoutParams.WRAP_CONTENT);
					TextView product_name = (TextView) nowin_view
							.findViewById(R.id.product_name);
					final ImageView recommend_product_image = (ImageView) nowin_view
							.findViewById(R.id.recommend_product_image);
					TextView red_money = (TextView) nowin_view
							.findViewById(R.id.red_money);
					TextView now_money = (TextView) nowin_view
							.findViewById(R.id.now_money);
					TextView textview_karkedword = (TextView) nowin_view
							.findViewById(R.id.textview_karkedword);
					product_name.setText(winProducts.getGoods_name());

					textview_karkedword.setText(winMessage.getNotice());
					ImageLoader instance = ImageLoader.getInstance();
					// The bitmap is set on the image view captured from nowin_view when the
					// asynchronous load completes; failure leaves it empty.
					instance.loadImage(winProducts.getGoods_image(),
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
									recommend_product_image
											.setImageBitmap(arg2);
								}

								@Override
								public void onLoadingCancelled(String arg0,
										View arg1) {

								}
							});
					// Both strings are parsed as floats, so a null or non-numeric price throws.
					// With price 99 and discount 79 the struck-through price stays visible, while
					// with both at 79 it is hidden.
					if (Float.parseFloat(winProducts.getPrice()) <= Float
							.parseFloat(winProducts.getDiscount_price())) {
						red_money.setVisibility(View.GONE);
					}
					red_money.setText("￥" + winProducts.getPrice());
					red_money.getPaint().setFlags(
							red_money.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					now_money.setText("￥" + winProducts.getDiscount_price());
				}

			}
			// These are looked up even when nowin_view is not the content view, so
			// registerListener can attach to them in every type 4 case.
			look_hotproduct = (TextView) nowin_view
					.findViewById(R.id.look_hotproduct);
			nowin_share = (TextView) nowin_view.findViewById(R.id.nowin_share);
			nonwin_shareagin = (TextView) nowin_view
					.findViewById(R.id.nonwin_shareagin);

			again = (TextView) nowin_win.findViewById(R.id.again);
			share = (TextView) nowin_win.findViewById(R.id.share);
			title = (TextView) nowin_win.findViewById(R.id.test);
			textview_karkedword = (TextView) nowin_win
					.findViewById(R.id.textview_karkedword);
			textview_karkedword.setText("运气不佳，再来一次吧！");
			title.setText(winMessage.getNotice());

			again.setOnClickListener(this);
			share.setOnClickListener(this);
			break;
		}
	}

	private void registerListener() {
		switch (type) {
		case 0:
			tomorrow_shark.setOnClickListener(this);
			break;
		case 1:
		case 2:

			again.setOnClickListener(this);
			share.setOnClickListener(this);

			break;
		case 3:
			entity_add_address.setOnClickListener(this);
			entity_share_again.setOnClickListener(this);
			entity_share.setOnClickListener(this);
			break;
		case 4:
			look_hotproduct.setOnClickListener(this);
			nowin_share.setOnClickListener(this);
			nonwin_shareagin.setOnClickListener(this);

			again.setOnClickListener(this);
			share.setOnClickListener(this);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (type) {
		case 0:
			// Type 0 dismisses on any click, whatever view was tapped.
			if (isShowing()) {
				dismiss();
			}
			break;

		case 1:
		case 2:
			switch (v.getId()) {
			case R.id.again:
				if (isShowing()) {
					dismiss();
				}
				break;
			case R.id.share:
				if (isShowing()) {
					// The listener is notified before dismissing, and this happens only while the
					// dialog is showing.
					sharePOP();
					dismiss();
				}

				break;

			}
			break;

		case 3:
			switch (v.getId()) {
			case R.id.entity_add_address:
				// Opens the address form with the win message id under "id", then dismisses.
				// Unlike the other branches, this one does not check isShowing.
				Intent intent = new Intent(context, WriteSharkAddress.class);
				intent.putExtra("id", winMessage.getId());
				context.startActivity(intent);
				dismiss();
				break;
			case R.id.entity_share_again:
				if (isShowing()) {
					dismiss();
				}
				break;
			case R.id.entity_share:
				if (isShowing()) {
					sharePOP();
					dismiss();
				}
				break;
			}
			break;
		case 4:
			switch (v.getId()) {
			case R.id.look_hotproduct:
				if (isShowing()) {
					// This button exists only in nowin_view, which is shown only when the goods
					// list has an element, so get(0) reads the product the dialog displayed.
					String goods_id = winMessage.getRecommend_goods().get(0)
							.getGoods_id();
					String extend_id = goods_id;
					String region_id = Storage.getRegionId(context);
					Bundle bd = new Bundle();
					bd.putString("bu_goods_id", extend_id);
					bd.putString("target_page", "goods_info_page");
					bd.putString(
							"title",
							context.getResources().getString(
									R.string.goods_info));
					// The page URL appends the session id, then region, goods id and business code
					// as query parameters, and the same goods id is also passed as bu_goods_id.
					bd.putString("url",
							Html5Constants.GOODS_INFO + Config.getSessionId(context) + "&"
									+ "region_id=" + region_id + "&"
									+ "bu_goods_id=" + extend_id + "&"
									+ "bu_code=" + Storage.getBuCode(context));
					Intent intent1 = new Intent(context, Html5Page.class);
					intent1.putExtras(bd);
					context.startActivity(intent1);
					dismiss();
				}
				break;
			case R.id.nowin_share:
				if (isShowing()) {
					sharePOP();
					dismiss();
				}
				break;
			case R.id.nonwin_shareagin:
				if (isShowing()) {
					dismiss();
				}
				break;
			case R.id.again:
				if (isShowing()) {
					dismiss();
				}
				break;
			case R.id.share:
				if (isShowing()) {
					sharePOP();
					dismiss();
				}
				break;
			}
			break;
		}
	}

	/**
	 * Implemented by the context that opens the dialog; it receives the win message and the dialog
	 * type when a share button is tapped.
	 */
	public interface OnShareItofListener {
		public void shareListener(WinMessage winMessage, int type);
	}

	public void sharePOP() {
		// Uses the listener cast from the context in the constructor.
		onShareItofListener.shareListener(winMessage, type);
	}

}
