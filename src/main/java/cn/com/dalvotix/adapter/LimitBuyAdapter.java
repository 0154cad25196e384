/*
 * Binds limited-time sale items to list rows showing image, name, blurb, sale price,
 * struck-through original price, a stock progress bar and a status label. The Context passed in
 * does two jobs: it is cast to IOnclickRequest to receive status-label taps and to IImageLoader to
 * load product images, so it must implement both. setDate replaces the list and refreshes the
 * view; getView then decides from the out-of-stock and for-sale flags whether the stock bar shows,
 * and computes the remaining share from two numeric count strings.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.Limitbuy;

import com.obnonia.commonlibs.cache.IImageLoader;

import java.util.List;

public class LimitBuyAdapter extends BaseAdapter {
	private Context context;
	/** 服务器返回的限时购数据对象 */
	private List<Limitbuy> list;


	/** 点击按钮后的回调*/
	private IOnclickRequest onclickRequest;


	public LimitBuyAdapter(Context context) {
		this.context = context;
		// Throws ClassCastException at construction if the context does not implement
		// IOnclickRequest.
		onclickRequest=(IOnclickRequest)context;
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public void setDate(List<Limitbuy> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public Object getItem(int position) {
		// Out-of-range positions, like a null list, give null instead of an exception.
		return list == null ? null : (position >= 0 && position < list.size()) ? list.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.item_limitbuy, null);
			holder = new ViewHolder();
			holder.imageview_limitbuy = (ImageView) convertView.findViewById(R.id.imageview_limitbuy); //商品的图片
			holder.product_description = (TextView) convertView.findViewById(R.id.product_description);//限时商品的文字简介
			holder.product_name = (TextView) convertView.findViewById(R.id.product_name);//限时商品的名字
			holder.going_price = (TextView) convertView.findViewById(R.id.going_price);  //限时商品的抢购价格
			holder.cost_price = (TextView) convertView.findViewById(R.id.cost_price); //限时商品的原价
			holder.variety_textview=(TextView)convertView.findViewById(R.id.variety_textview);//商品的类型
			holder.linearlayou_useable=(LinearLayout)convertView.findViewById(R.id.linearlayou_useable);//商品的进度条
			holder.percent_useproducts=(TextView)convertView.findViewById(R.id.percent_useproducts);
			holder.progressbar=(ProgressBar)convertView.findViewById(R.id.progressbar);

			convertView.setTag(holder);
		}
		
		final Limitbuy limitbuy=list.get(position);
		if (limitbuy != null) {
			// total is the sale count and now subtracts the deducted count; both strings are
			// parsed before any flag check, so a non-numeric count throws NumberFormatException
			// even for rows that hide the bar. Counts "50" and "20" give total 50 and now 30.
			final int total = Integer.parseInt(limitbuy.getSalse_num()); //销售数量
			final int now=Integer.parseInt(limitbuy.getSalse_num())-Integer.parseInt(limitbuy.getSalse_deductions_num());//可抢购的数量
			((IImageLoader) context).loadImage(limitbuy.getGoods_image(), holder.imageview_limitbuy,R.drawable.bgnone); // 图片
			holder.product_name.setText(limitbuy.getGoods_name());
			holder.product_description.setText(limitbuy.getGoods_introduction());
			holder.going_price.setText("\uffe5 "+limitbuy.getDiscount_price());
			holder.cost_price.setText("\uffe5 "+limitbuy.getPrice());
			// ORing the strike-through flag onto the existing paint flags keeps the other flags;
			// on a recycled row it is already set and stays set.
			holder.cost_price.getPaint().setFlags(holder.cost_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //为字体设置中间线


			//重置进度条
			holder.progressbar.setMax(0);
			// Max and progress are zeroed first so a recycled row does not show the previous
			// item's bar when this item sets no new values.
			holder.progressbar.setProgress(0);
			
			//是否缺货(0:无 1:有)
			if("0".equals(limitbuy.getOut_of_stock())){
				//1:支持销售
				if("1".equals(limitbuy.getIs_or_not_salse())){
					// A sale count of "-1" or "0" hides the whole bar area.
					if("-1".equals(limitbuy.getSalse_num()) || "0".equals(limitbuy.getSalse_num())){
						holder.linearlayou_useable.setVisibility(View.GONE); //隐藏进度条
					}else { 

						holder.linearlayou_useable.setVisibility(View.VISIBLE); //显示进度条
						float baifenbi=0.0f;
						if(total!=0){
							// With total 50 and now 30 the ratio is 0.6 and the label reads 60%;
							// the int cast truncates, so 0.666 shows 66%.
							baifenbi=((float)now)/total;
							// An exact ratio of 1.0 prints 100% directly.
							if(baifenbi==1.0){
								holder.percent_useproducts.setText("可抢购库存：100%");
							}else{
								int baifenbi2 = (int)(baifenbi*100);
								holder.percent_useproducts.setText("可抢购库存："+baifenbi2+"%");
							}
							
							// The bar takes raw counts rather than the percentage, so max 50 and
							// progress 30 in the example.
							holder.progressbar.setMax(total);
							holder.progressbar.setProgress(now);
						}else{
							holder.percent_useproducts.setText("可抢购库存 ："+"0%");
						}
						
					}
				}else if("0".equals(limitbuy.getIs_or_not_salse())){
					//隐藏进度条
					holder.linearlayou_useable.setVisibility(View.GONE);
				}
				
			}else if("1".equals(limitbuy.getOut_of_stock())){
				//缺货,隐藏进度条
				holder.linearlayou_useable.setVisibility(View.GONE);
			}
			
			
			//商品的状态
			
			String goods_status = limitbuy.getGoods_status();
			// Label text and background are cleared before the switch so a recycled row shows
			// nothing for a null or unlisted status.
			holder.variety_textview.setText("");
			holder.variety_textview.setBackgroundColor(Color.TRANSPARENT);
			if(goods_status!=null){
				// Statuses 1 and 4 get a grey background and 2 and 3 get red. Any other value
				// leaves the label empty with a transparent background. A non-numeric status
				// throws NumberFormatException.
				switch (Integer.parseInt(goods_status)) {
					case 1:
						holder.variety_textview.setText(limitbuy.getGoods_status_name());
						holder.variety_textview.setBackgroundColor(Color.parseColor("#cccccc"));
						break;
					case 2:
						holder.variety_textview.setText(limitbuy.getGoods_status_name());
						holder.variety_textview.setBackgroundColor(Color.parseColor("#fc5860"));
						break;
					case 3:
						holder.variety_textview.setText(limitbuy.getGoods_status_name());
						holder.variety_textview.setBackgroundColor(Color.parseColor("#fc5860"));
						break;
					case 4:
						holder.variety_textview.setText(limitbuy.getGoods_status_name());
						holder.variety_textview.setBackgroundColor(Color.parseColor("#cccccc"));
						break;
				}
			}

			// The listener is set again on every bind and captures this bind's final limitbuy, so
			// a tap on a recycled row reports the item it now shows through the context's Iclick.
			holder.variety_textview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onclickRequest.Iclick(limitbuy);
				}
			});

		}
		return convertView;
	}
	


	/**
	 * Holds a row's child views in the row tag so they are looked up once per inflated row.
	 */
	private class ViewHolder {
		ImageView imageview_limitbuy; //限时抢购图片
		TextView product_description;  //限时商品的文字简介
		TextView product_name; //限时商品的名字
		TextView going_price;  //限时商品的抢购价格
		TextView cost_price; //限时商品的原价
		TextView variety_textview;//商品的类型
		LinearLayout linearlayou_useable;//商品的进度条
		TextView percent_useproducts; //可抢购百分比
		ProgressBar progressbar; //进度条
	}


	/**
	 *  点击按钮后需要实现的接口
	 */
	public interface IOnclickRequest{
		/**
		 * Called with the row's item when its status label is tapped.
		 */
		public void Iclick(Limitbuy limitbuy);
	}

}
