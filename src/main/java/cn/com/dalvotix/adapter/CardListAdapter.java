/*
 * Feeds a ListView with CardInfo rows in four layouts, chosen per row by the CardInfo's own type
 * value 0 to 3. The first time a row is drawn, getView inflates the layout and caches its views in
 * a holder stored as the view's tag. On recycled views it reads that tag back and fills the
 * fields, masking mobile and ID numbers. The list given to setData is read by getCount, getItem
 * and getItemViewType. The owning Context must implement Listener, which is handed the bindable
 * cards when the type 1 row's button is pressed.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.CardInfo;

import java.util.ArrayList;
import java.util.List;

public class CardListAdapter extends BaseAdapter {

	/**
	 * Held by reference as passed to setData; null counts as an empty list in getCount and
	 * getItem.
	 */
	private List<CardInfo> list;
	private Context context;
	private Listener listener;

	public CardListAdapter(Context context) {
		this.context = context;
		// The Context must implement Listener, otherwise this cast throws ClassCastException.
		listener = (Listener) context;
	}

	/**
	 * Only swaps the reference; nothing here calls notifyDataSetChanged, so the caller must do
	 * that for the list to redraw.
	 */
	public void setData(List<CardInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// A position past the end yields null instead of throwing, which getView and
		// getItemViewType both check for.
		return list != null && position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		MobileIdHolder mobileIdHolder = null;
		ButtonHolder buttonHolder = null;
		BindableHolder bindableHolder = null;
		CardHolder cardHolder = null;
		// The type picks both the layout and the holder class; a view recycled by ListView for the
		// same type carries the matching holder in its tag.
		int type = getItemViewType(position);
		if (view == null) {
			switch (type) {
			case 0:
				view = View.inflate(context, R.layout.item_view_type0_card_list,
						null);
				mobileIdHolder = new MobileIdHolder();
				mobileIdHolder.mobileTextView = (TextView) view
						.findViewById(R.id.tv_mobile);
				mobileIdHolder.idTextView = (TextView) view
						.findViewById(R.id.tv_id);
				view.setTag(mobileIdHolder);
				break;
			case 1:
				view = View.inflate(context, R.layout.item_view_type1_card_list,
						null);
				buttonHolder = new ButtonHolder();
				buttonHolder.textView = (TextView) view.findViewById(R.id.tv);
				buttonHolder.button = (Button) view.findViewById(R.id.btn);
				view.setTag(buttonHolder);
				break;
			case 2:
				view = View.inflate(context, R.layout.item_view_type2_card_list,
						null);
				bindableHolder = new BindableHolder();
				bindableHolder.cardNoTextView = (TextView) view
						.findViewById(R.id.tv_card_no);
				bindableHolder.bindableTextView = (TextView) view
						.findViewById(R.id.tv_bindable);
				bindableHolder.mobileTextView = (TextView) view
						.findViewById(R.id.tv_mobile);
				bindableHolder.idTextView = (TextView) view
						.findViewById(R.id.tv_id);
				bindableHolder.scoreTextView = (TextView) view
						.findViewById(R.id.tv_score);
				view.setTag(bindableHolder);
				break;
			case 3:
				view = View.inflate(context, R.layout.item_view_type3_card_list,
						null);
				cardHolder = new CardHolder();
				cardHolder.cardNoTextView = (TextView) view
						.findViewById(R.id.tv_card_no);
				cardHolder.scoreTextView = (TextView) view
						.findViewById(R.id.tv_score);
				cardHolder.timeTextView = (TextView) view
						.findViewById(R.id.tv_time);
				cardHolder.cardTypeTextView = (TextView) view
						.findViewById(R.id.tv_card_type);
				view.setTag(cardHolder);
				break;
			}
		} else {
			switch (type) {
			case 0:
				mobileIdHolder = (MobileIdHolder) view.getTag();
				break;
			case 1:
				buttonHolder = (ButtonHolder) view.getTag();
				break;
			case 2:
				bindableHolder = (BindableHolder) view.getTag();
				break;
			case 3:
				cardHolder = (CardHolder) view.getTag();
				break;
			}
		}

		// Reset first because a recycled type 1 view may still show the button from an earlier
		// row; it is made visible again only when isCanBind is true.
		if (buttonHolder != null) {
			buttonHolder.button.setVisibility(View.GONE);// 默认为不可见
		}
		CardInfo cardInfo = (CardInfo) getItem(position);
		if (cardInfo != null) {
			switch (type) {
			case 0:
				String mobile = cardInfo.getMobile();
				if (!TextUtils.isEmpty(mobile)) {
					// Keeps the first 3 and last 4 characters, so 12345678901 becomes 123****8901;
					// the string needs at least 4 characters for both substrings to be in range.
					int length = mobile.length();
					String start_subString = mobile.substring(0, 3);
					String end_subString = mobile.substring(length - 4, length);
					mobile = start_subString + "****" + end_subString;
					mobileIdHolder.mobileTextView.setText(mobile);
				}
				String id_no = cardInfo.getId_no();
				if (!TextUtils.isEmpty(id_no)) {
					// Keeps the first 6 and last 4 characters, so 123456789012345678 becomes
					// 123456********5678; at least 6 characters are needed.
					int length = id_no.length();
					String start_subString = id_no.substring(0, 6);
					String end_subString = id_no.substring(length - 4, length);
					id_no = start_subString + "********" + end_subString;
					mobileIdHolder.idTextView.setText(id_no);
				}
				break;
			case 1:
				buttonHolder.textView.setText(cardInfo.getMsg());
				if (cardInfo.isCanBind()) {// 是否显示可绑卡按钮
					buttonHolder.button.setVisibility(View.VISIBLE);
					// On click the bindable cards are collected afresh from the whole list, not
					// just this row.
					buttonHolder.button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							listener.onBind(getCanBindCardList());
						}
					});
				}  
				break;
			case 2:
				bindableHolder.cardNoTextView.setText("卡号：" + cardInfo.getCard_no());
				// Codes: "0" can bind, "1" mobile mismatch with the mobile in the selected colour,
				// "2" ID mismatch with the ID highlighted, "3" no hint. Every branch sets both
				// colours so a recycled row drops an earlier highlight; any other value leaves the
				// previous text and colours.
				String is_binding_type = cardInfo.getIs_binding_type();
				if ("0".equals(is_binding_type)) {
					bindableHolder.bindableTextView.setText("可以绑卡");
					bindableHolder.mobileTextView.setTextColor(context
							.getResources().getColor(R.color.light_black));
					bindableHolder.idTextView.setTextColor(context
							.getResources().getColor(R.color.light_black));
				} else if ("1".equals(is_binding_type)) {
					bindableHolder.bindableTextView.setText("手机号不匹配,无法绑卡");
					bindableHolder.mobileTextView.setTextColor(context
							.getResources().getColor(R.color.selected));
					bindableHolder.idTextView.setTextColor(context
							.getResources().getColor(R.color.light_black));
				} else if ("2".equals(is_binding_type)) {
					bindableHolder.bindableTextView.setText("身份证不匹配,无法绑卡");
					bindableHolder.mobileTextView.setTextColor(context
							.getResources().getColor(R.color.light_black));
					bindableHolder.idTextView.setTextColor(context
							.getResources().getColor(R.color.selected));
				} else if ("3".equals(is_binding_type)) {// 隐藏提示
					bindableHolder.bindableTextView.setText("");
					bindableHolder.mobileTextView.setTextColor(context
							.getResources().getColor(R.color.light_black));
					bindableHolder.idTextView.setTextColor(context
							.getResources().getColor(R.color.light_black));
				}
				// Same masking as type 0, but the text is set even when empty, so a recycled row
				// is cleared.
				String mobile1 = cardInfo.getMobile();
				if (!TextUtils.isEmpty(mobile1)) {
					int length = mobile1.length();
					String start_subString = mobile1.substring(0, 3);
					String end_subString = mobile1.substring(length - 4, length);
					mobile1 = start_subString + "****" + end_subString;
				}
				bindableHolder.mobileTextView.setText(mobile1);
				String id_no1 = cardInfo.getId_no();
				if (!TextUtils.isEmpty(id_no1)) {
					int length = id_no1.length();
					String start_subString = id_no1.substring(0, 6);
					String end_subString = id_no1.substring(length - 4, length);
					id_no1 = start_subString + "********" + end_subString;
				}
				bindableHolder.idTextView.setText(id_no1);
				bindableHolder.scoreTextView.setText("总积分：" + cardInfo.getTotal_score());
				break;
			case 3:
				cardHolder.cardNoTextView.setText("卡号：" + cardInfo.getCard_no());
				cardHolder.scoreTextView.setText("总积分：" + cardInfo.getTotal_score());
				cardHolder.timeTextView.setText("最近一次消费时间：" + cardInfo.getLatest_time());
				// "0" shows a secondary card in light black, "1" a primary card in the selected
				// colour; other values leave the label unchanged.
				String card_type = cardInfo.getCard_type();// 卡类别：0 副卡 1 主卡
				if ("0".equals(card_type)) {
					cardHolder.cardTypeTextView.setText("副卡");
					cardHolder.cardTypeTextView.setTextColor(context
							.getResources().getColor(R.color.light_black));
				} else if ("1".equals(card_type)) {
					cardHolder.cardTypeTextView.setText("主卡");
					cardHolder.cardTypeTextView.setTextColor(context
							.getResources().getColor(R.color.selected));
				}
				break;
			}
		}
		return view;
	}

	@Override
	public boolean isEnabled(int position) {
		// Whole rows cannot be selected or clicked; only the button inside type 1 rows reacts.
		return false;// 所有的都不可点击
	}

	@Override
	public int getItemViewType(int position) {
		// Returns the item's own type, or -1 when there is no item at that position; with
		// getViewTypeCount at 4, the types in use run from 0 to 3.
		CardInfo cardInfo = (CardInfo) getItem(position);
		int type = -1;
		if (cardInfo != null) {
			type = cardInfo.getType();
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}
	/**
	 * 获取可绑卡列表
	 */
	private List<CardInfo> getCanBindCardList() {
		// Picks type 2 rows whose binding type is "0", the rows getView labels as bindable.
		// Returns null when no data was set and an empty list when none qualify.
		if (list != null) {
			List<CardInfo> canBindCardInfos = new ArrayList<CardInfo>();
			for (CardInfo cardInfo : list) {
				if (cardInfo != null) {
					int type = cardInfo.getType();
					if (2 == type) {
						String is_binding_type = cardInfo.getIs_binding_type();
						if ("0".equals(is_binding_type)) {
							canBindCardInfos.add(cardInfo);
						}
					}
				}
			}
			return canBindCardInfos;
		}
		return null;
	}

	/**
	 * Holders keep the findViewById results for each layout so recycled rows skip the lookups.
	 */
	private class MobileIdHolder {
		private TextView mobileTextView;
		private TextView idTextView;
	}

	private class ButtonHolder {
		private TextView textView;
		private Button button;
	}

	private class BindableHolder {
		private TextView cardNoTextView;
		private TextView bindableTextView;
		private TextView mobileTextView;
		private TextView idTextView;
		private TextView scoreTextView;
	}

	private class CardHolder {
		private TextView cardNoTextView;
		private TextView scoreTextView;
		private TextView timeTextView;
		private TextView cardTypeTextView;
	}

	/**
	 * Implemented by the Context passed to the constructor; onBind is its only callback.
	 */
	public interface Listener {
		public void onBind(List<CardInfo> canBindCardInfos);
	}
}
