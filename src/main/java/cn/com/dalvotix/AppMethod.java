/*
 * Static helpers shared by screens: screen width, dp-to-pixel conversion, parsing a date and time
 * text into epoch seconds, and reporting one key/value analytics event through StatService. jump
 * is the central router: it maps a numeric jump type and a colon-separated parameter string to a
 * native activity, or to an HTML5 page whose URL is built from the session id in Config and the
 * region id and bu code in Storage. Any jump type other than 1 to 8 does nothing.
 */
package cn.com.dalvotix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.com.dalvotix.activity.GoodsListActivity1;
import cn.com.dalvotix.activity.LimitbuyProductActivity;
import cn.com.dalvotix.activity.PromotionActivity;
import cn.com.dalvotix.activity.SearchResultActivity;
import cn.com.dalvotix.activity.SnapUpActivity;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.html5.Html5Constants;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.utils.JumpCenter;

import com.tencent.stat.StatService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

public class AppMethod {

	/**
	 * get screen width
	 * @param activity
	 * @return
	 */
	public  static int getScreenWidth(Activity activity){
		// Reads the default display through the activity's window manager, so the width follows
		// the current orientation.
		DisplayMetrics dm=new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	/**
	 * format take time
	 * @param time
	 * @return
	 */
	public static long formatTakeTime(String time,String hour){
		// Stays 0 when the joined "date time" text fails to parse, so callers cannot tell a parse
		// failure from the epoch itself; the time zone used is the device default.
		long formatTime=0;
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		try {
			Date date=format.parse(time+" "+hour);
			// Dividing by 1000 turns milliseconds into whole seconds and drops the remainder.
			formatTime=date.getTime()/1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formatTime;
	}
	/**
	 * format take time
	 * @param time
	 * @return
	 */
	public static long formatTakeTime1(String time,String hour){
		long formatTime=0;
		// Same as formatTakeTime, except the date part must use the year/month/day character form,
		// and month and day may be unpadded.
		SimpleDateFormat format=new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.CHINA);
		try {
			Date date=format.parse(time+" "+hour);
			formatTime=date.getTime()/1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formatTime;
	}
	/**
	 * Wraps a single pair in Properties before reporting it under event_id. Properties rejects a
	 * null key or value with NullPointerException.
	 */
	public static void trackCustomKVEvent(String event_id,String key,String value,Context context){
		Properties props = new Properties();  
		props.setProperty(key, value);
		StatService.trackCustomKVEvent(context, event_id, props);
	}
	public static int dp2px(Context context,float dpValue){
		final float scale = context.getResources().getDisplayMetrics().density;  
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: 7dp at
		// density 1.5 gives 10.5 + 0.5 = 11.
		return (int) (dpValue * scale + 0.5f);  
	}
	/**
	 * 跳转
	 * @param jump_type
	 * @param jump_params
	 * @param title
	 * @param context
	 */
	public static void jump(int jump_type,String jump_params,String title,Context context){
		switch (jump_type) {
		//商品栏目
		case 1:
			String bu_category_id=null;
			String bu_category_name=title;
			// The first segment is the category id, and a second segment replaces the passed
			// title. "12:Fruit" gives id "12" and title "Fruit", while "12" alone keeps the title
			// argument. split drops trailing empty strings, so "12:" also keeps the title.
			if(!TextUtils.isEmpty(jump_params)){
				String[] strings=jump_params.split(AppConstants.SPLIT_SIGN);
				if(strings!=null){
					int len=strings.length;
					for(int i=0;i<len;i++){
						switch (i) {
						case 0:
							bu_category_id=strings[i];
							break;
						case 1:
							bu_category_name=strings[i];
							break;
						default:
							break;
						}
					}
				}
			}
			// Nothing opens unless both an id and a non-empty name remain, for example when both
			// jump_params and title are empty.
			if(!TextUtils.isEmpty(bu_category_id)&&!TextUtils.isEmpty(bu_category_name)){
				Intent intent=new Intent(context,GoodsListActivity1.class);
				intent.putExtra(AppConstants.TYPE, 1);
				intent.putExtra("title", bu_category_name);
				intent.putExtra("bu_category_id", bu_category_id);
				context.startActivity(intent);
			}
			break;
			//商品品牌
		case 2:
			// Same parsing as case 1, but the id goes out as bu_brand_id with TYPE 2.
			String bu_brand_id=null;
			String bu_brand_name=title;
			if(!TextUtils.isEmpty(jump_params)){
				String[] strings=jump_params.split(AppConstants.SPLIT_SIGN);
				if(strings!=null){
					int len=strings.length;
					for(int i=0;i<len;i++){
						switch (i) {
						case 0:
							bu_brand_id=strings[i];
							break;
						case 1:
							bu_brand_name=strings[i];
							break;
						default:
							break;
						}
					}
				}
			}
			if(!TextUtils.isEmpty(bu_brand_id)&&!TextUtils.isEmpty(bu_brand_name)){
				Intent intent=new Intent(context,GoodsListActivity1.class);
				intent.putExtra(AppConstants.TYPE, 2);
				intent.putExtra("title", bu_brand_name);
				intent.putExtra("bu_brand_id", bu_brand_id);
				context.startActivity(intent);
			}
			break;
			//商品标签
		case 3:
			// Same parsing again, sent as tag_id with TYPE 3.
			String tag_id=null;
			String tag_name=title;
			if(!TextUtils.isEmpty(jump_params)){
				String[] strings=jump_params.split(AppConstants.SPLIT_SIGN);
				if(strings!=null){
					int len=strings.length;
					for(int i=0;i<len;i++){
						switch (i) {
						case 0:
							tag_id=strings[i];
							break;
						case 1:
							tag_name=strings[i];
							break;
						default:
							break;
						}
					}
				}
			}
			if(!TextUtils.isEmpty(tag_id)&&!TextUtils.isEmpty(tag_name)){
				Intent intent=new Intent(context,GoodsListActivity1.class);
				intent.putExtra(AppConstants.TYPE, 3);
				intent.putExtra("title", tag_name);
				intent.putExtra("tag_id", tag_id);
				context.startActivity(intent);
			}
			break;
			//商品搜索
		case 4:
			// The whole parameter string, colons included, becomes the search key.
			if(!TextUtils.isEmpty(jump_params)){
				Intent intent=new Intent(context,SearchResultActivity.class);
				intent.putExtra("key", jump_params);
				context.startActivity(intent);
			}
			break;
			//商品详情
		case 5:
			if(!TextUtils.isEmpty(jump_params)){
				Bundle bundle=new Bundle();
				bundle.putString("bu_goods_id", jump_params);
				bundle.putString("target_page", "goods_info_page");
				bundle.putString("title", context.getResources().getString(R.string.goods_info));
				// The session id is appended directly after the Html5Constants prefix, then
				// region_id, bu_goods_id and bu_code follow as &-joined pairs.
				bundle.putString("url", Html5Constants.GOODS_INFO+Config.getSessionId(context)+AppConstants.AND
						+ AppConstants.REGION_ID_EQUALS + Storage.getRegionId(context)
						+ AppConstants.AND + "bu_goods_id=" + jump_params
						+ AppConstants.AND + "bu_code=" + Storage.getBuCode(context)
						);
				Intent intent=new Intent(context, Html5Page.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
			break;
			//dm
		case 6:
			// Both default to empty. With no second segment connect_goods stays "", neither branch
			// below matches, and nothing opens.
			String dm_id="";
			String connect_goods="";
			if(!TextUtils.isEmpty(jump_params)){
				String[] strings=jump_params.split(AppConstants.SPLIT_SIGN);
				if(strings!=null){
					int len=strings.length;
					for(int i=0;i<len;i++){
						switch (i) {
						case 0:
							dm_id=strings[i];
							break;
						case 1:
							// Falls through to default, which only breaks, so the effect is the
							// same as a break.
							connect_goods=strings[i];
						default:
							break;
						}
					}
				}
			}
			if(AppConstants.NO_FOR_CONNECT_GOODS.equals(connect_goods)){
				Bundle bundle=new Bundle();
				bundle.putString("target_page", "dm_detail_page");
				bundle.putString("title", context.getResources().getString(R.string.dm_detail));
				bundle.putString("dm_id", dm_id);
				bundle.putString("url", Html5Constants.DM_DETAIL+Config.getSessionId(context)+AppConstants.AND
						+ AppConstants.REGION_ID_EQUALS + Storage.getRegionId(context)
						+ AppConstants.AND + "dm_id=" + dm_id
						+ AppConstants.AND + "bu_code=" + Storage.getBuCode(context)
						);
				JumpCenter.jump2Html5Page(context, false, bundle);
			}else if(AppConstants.YES_FOR_CONNECT_GOODS.equals(connect_goods)||"2".equals(connect_goods)){
				Intent intent=new Intent(context, PromotionActivity.class);
				intent.putExtra("dm_id", dm_id);
				context.startActivity(intent);
			}
			break;
			//限购
		case 7:
			// Ignores jump_params and title.
			context.startActivity(new Intent(context,LimitbuyProductActivity.class));
			break;
			//抢购
		case 8:
			// The id and an optional title come only from the segments; the title argument is not
			// used here. Empty params launch nothing, while "5" alone still opens the snap-up
			// screen with only an id.
			if(!TextUtils.isEmpty(jump_params)){
				String[] strings=jump_params.split(AppConstants.SPLIT_SIGN);
				if(strings!=null){
					int len=strings.length;
					Intent intent=new Intent(context,SnapUpActivity.class);
					for(int i=0;i<len;i++){
						switch (i) {
						case 0:
							intent.putExtra("id", strings[i]);
							break;
						case 1:
							intent.putExtra("title", strings[i]);
						default:
							break;
						}
					}
					context.startActivity(intent);
				}
			}
			break;
		default:
			break;
		}
	}
}
