/*
 * Shows card rows in one layout from the list given to setData, reusing each row's views through a
 * CardHolder kept in the view tag. Each row shows the card number, total score and last spending
 * time, plus a card-type label that reads as main card for type "1" and as set-main-card
 * otherwise. Clicking that label reports the row position to the Context, which must implement
 * Listener.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.CardInfo;

import java.util.List;

public class CardListAdapter1 extends BaseAdapter {

	private List<CardInfo> list1;
	private Context context;
	private Listener listener;

	public CardListAdapter1(Context context) {
		this.context = context;
		// The Context must implement Listener, otherwise this cast throws ClassCastException.
		listener = (Listener) context;
	}

	public void setData(List<CardInfo> list1) {
		this.list1 = list1;
	}
	
	/**
	 * Returns the same reference given to setData, typed as Object, so callers must cast it.
	 */
	public Object getData(){
		return list1;
	}

	@Override
	public int getCount() {
		return list1 == null ? 0 : list1.size();
	}

	@Override
	public Object getItem(int position) {
		return list1 != null && position < list1.size() ? list1.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		CardHolder cardHolder = null;
		if (view == null) {
			view = View.inflate(context, R.layout.item_card_list, null);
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
		} else {
			cardHolder = (CardHolder) view.getTag();
		}

		CardInfo cardInfo = (CardInfo) getItem(position);
		if (cardInfo != null) {
			cardHolder.cardNoTextView.setText("卡号：" + cardInfo.getCard_no());
			cardHolder.scoreTextView
					.setText("总积分：" + cardInfo.getTotal_score());
			cardHolder.timeTextView.setText("最近一次消费时间："
					+ cardInfo.getLatest_time());
			String card_type = cardInfo.getCard_type();// 卡类别：0 副卡 1 主卡
			
			// Any value other than "1", null included, shows the set-main-card label on the
			// unavailable_time background.
			if ("1".equals(card_type)) {
				cardHolder.cardTypeTextView.setText(context.getResources()
						.getString(R.string.main_card));
				cardHolder.cardTypeTextView.setBackgroundColor(context
						.getResources().getColor(R.color.selected));
			} else {
				cardHolder.cardTypeTextView.setText(context.getResources()
						.getString(R.string.set_main_card));
				cardHolder.cardTypeTextView.setBackgroundColor(context
						.getResources().getColor(R.color.unavailable_time));
			}
			// 点击事件监听
			cardHolder.cardTypeTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onSet(position);
				}
			});
		}
		return view;
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows as a whole cannot be clicked; only the card-type label reacts.
		return false;// 所有的都不可点击
	}

	private class CardHolder {
		private TextView cardNoTextView;
		private TextView scoreTextView;
		private TextView timeTextView;
		private TextView cardTypeTextView;
	}

	public interface Listener {
		public void onSet(int position);
	}

}
