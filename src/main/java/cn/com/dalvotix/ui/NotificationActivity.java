/*
 * Opens the screen that a tapped push notification points to. onCreate reads the payload's numeric
 * type: types 1 and 2 go straight to MainActivity, while any other type is stored in mType and
 * sent with the push id and region in a push-info request. onSuccess picks the target page for
 * each returned entry from mType and starts it for a result, staying open underneath.
 * onActivityResult, onError and the case where nothing was started all send the user to
 * MainActivity and finish.
 */
package cn.com.dalvotix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.dalvotix.R;
import cn.com.dalvotix.activity.GoodsListActivity1;
import cn.com.dalvotix.activity.MainActivity;
import cn.com.dalvotix.activity.PromotionActivity;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.datastructure.DmInfo;
import cn.com.dalvotix.datastructure.PushInfo;
import cn.com.dalvotix.html5.Html5Constants;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.net.client.BaseRequest;
import cn.com.dalvotix.receiver.PayloadReceiver;
import cn.com.dalvotix.storage.Storage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明:推送消息处理类，按消息类别跳转到对应页面
 *
 */
public class NotificationActivity extends Activity implements IRequestCallback{
	
	/**
	 * Set in onCreate only for types other than 1 and 2, and read by onSuccess once the request
	 * returns.
	 */
	private int mType;//消息类别

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			PayloadReceiver.PayLoadInfo payLoadInfo = (PayloadReceiver.PayLoadInfo) bundle.getSerializable("payload");
			if(payLoadInfo!=null){
				int type = Integer.parseInt(payLoadInfo.type);
				switch (type) {
				case 1:
					Intent main = new Intent(NotificationActivity.this, MainActivity.class);
					startActivity(main);
					finish();
					break;
				case 2:
					Intent intent = new Intent(NotificationActivity.this, MainActivity.class);
					// Unlike type 1, type 2 also passes the type value to MainActivity as an
					// extra.
					intent.putExtra("type", type);
					startActivity(intent);
					finish();
					break;
				default:
					mType = type;
					Map <String,String> paramsMap = new HashMap<String,String>();
					paramsMap.put("push_id", payLoadInfo.push_id);
					paramsMap.put("region_id", Storage.getRegionId(this));
					paramsMap.put("type", payLoadInfo.type);
					// Sends push_id and type from the payload plus the stored region; this
					// activity receives the request's onPreExe, onSuccess and onError calls.
					BaseRequest<PushInfo> pushRequest = (BaseRequest<PushInfo>)TaskMethod.API_NO_V2_PUSH_INFO.newRequest(paramsMap, this, this);
					pushRequest.setAlwaysShow(false);
					pushRequest.execute();
					break;
				}
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Whatever page onSuccess opened, and whatever its result, returning from it leads to
		// MainActivity and this activity finishes.
		Intent main = new Intent(NotificationActivity.this, MainActivity.class);
		startActivity(main);
		finish();
	}


	@Override
	public void onPreExe(TaskMethod task) {
		
	}


	@Override
	public void onSuccess(TaskMethod taskType, Object response) {
		ListModel<PushInfo> intent = (ListModel<PushInfo>) response;
		// Tracks whether any page was started; if none was, the user is sent to MainActivity
		// instead of an empty screen.
		boolean launched = false;
		if(intent!=null){
			List<PushInfo> list = intent.getList();
			if(list!=null){
				for(PushInfo info : list){
					if(info!=null){
						//推广ID
						String id = info.getId();
						//推广名字
						String name = info.getName();
						//htm5页面还是商品列表
						List<DmInfo> dmInfos = info.getDm_info();
						// Every non-null entry is handled by the same type, so a list with several
						// entries can start several pages.
						switch (mType) {
						case 3:
							if(dmInfos!=null){
								for(DmInfo dmInfo : dmInfos){
									if(dmInfo!=null){
										String connect_goods = dmInfo.getConnect_goods();
										// connect_goods "0" opens the entry as an HTML5 page, "1"
										// or "2" opens the promotion list, and any other value
										// starts nothing for that DmInfo.
										if("0".equals(connect_goods)){
											//0:为HTML5页面
											String dm_id = info.getId();
											Bundle intent1 = new Bundle();
											intent1.putString("target_page", "dm_detail_page");
											intent1.putString("title", getResources().getString(R.string.dm_detail));
											intent1.putString("dm_id", dm_id);
											// The URL is the DM_DETAIL prefix, then the session
											// id, then region_id, dm_id and bu_code parameters;
											// with dm_id 7 the tail reads "&dm_id=7&bu_code="
											// followed by the stored code.
											intent1.putString("url", Html5Constants.DM_DETAIL + Config.getSessionId(this)
													+ "&" + "region_id=" + Storage.getRegionId(this)
													+ "&" + "dm_id=" + dm_id + "&" + "bu_code=" + Storage.getBuCode(this));
											Intent key = new Intent(this, Html5Page.class);
											key.putExtras(intent1);
											startActivityForResult(key, 2);
											launched = true;
										}else if("1".equals(connect_goods) || "2".equals(connect_goods)){
											//1、2：促销商品列表
											Bundle bundle = new Bundle();
											bundle.putSerializable("dmInfo", dmInfo);
											Intent intent2 = new Intent(this, PromotionActivity.class);
											intent2.putExtras(bundle);
											startActivityForResult(intent2, 3);
											launched = true;
										}
									}
								}
							}
							break;
						case 4:
							// Type 4 uses the entry id as a category id with list type 1, type 6
							// uses it as a tag id with list type 3, and both are titled with the
							// entry name.
							Intent intent4 = new Intent(this, GoodsListActivity1.class);
							intent4.putExtra("type", 1);
							intent4.putExtra("title", name);
							intent4.putExtra("bu_category_id", id);
							startActivityForResult(intent4, 4);
							launched = true;
							break;
						case 5:
							Bundle intent2 = new Bundle();
							intent2.putString("bu_goods_id", id);
							intent2.putString("target_page", "goods_info_page");
							intent2.putString("title", getResources().getString(R.string.goods_info));
							// Same URL layout as the DM page, with bu_goods_id carrying the entry
							// id.
							intent2.putString("url", Html5Constants.GOODS_INFO + Config.getSessionId(this)
									+ "&" + "region_id=" + Storage.getRegionId(this) + "&"
									+ "bu_goods_id=" + id + "&" + "bu_code=" + Storage.getBuCode(this));
							Intent intent5 = new Intent(this, Html5Page.class);
							intent5.putExtras(intent2);
							startActivityForResult(intent5, 5);
							launched = true;
							break;
						case 6:
							Intent intent6 = new Intent(this, GoodsListActivity1.class);
							intent6.putExtra("type", 3);
							intent6.putExtra("title", name);
							intent6.putExtra("tag_id", id);
							startActivityForResult(intent6, 6);
							launched = true;
							break;
						// Other types start nothing, leaving launched false.
						default:
							break;
						}
					}
				}
			}
		}
		if(!launched){
			Intent home = new Intent(this, MainActivity.class);
			startActivity(home);
			finish();
		}
	}


	@Override
	public boolean onError(TaskMethod taskType, int errorcoode, String errorMessage) {
		// Any request failure also falls back to MainActivity.
		Intent home = new Intent(this, MainActivity.class);
		startActivity(home);
		finish();
		return true;
	}

}
