/*
 * Customer-service menu screen. localOnCreate sets the header and layout, and onClick routes each
 * row by view id: to the return-service screen, to two HTML5 policy pages that differ only in
 * title and type parameter, to feedback, or to a confirm dialog that places a phone call.
 */
package cn.com.dalvotix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import cn.com.dalvotix.AppConstants;
import cn.com.dalvotix.R;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.html5.Html5Constants;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.ui.setting.FeedbackActivity;

public class ClientServiceActivity extends BaseActivity {

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		init();
	}

	private void init() {
		setLeft();
		setTitle("客户服务");
		setContentView(R.layout.activity_for_client_service);
	}

	/**
	 * Public and taking a View, the form Android needs for handlers named in a layout's onClick
	 * attribute.
	 */
	public void onClick(View view){
		switch(view.getId()){
		case R.id.linearlayout_for_return_service:
			startActivity(new Intent(ClientServiceActivity.this, ReturnServiceActivity.class));
			break;
		case R.id.linearlayout_for_delivery_policy:
			Bundle bundle=new Bundle();
			bundle.putString("title", "购物指南");
			// type=1 selects the shopping-guide content; the session id follows the prefix
			// directly and the other parameters are &-joined.
			bundle.putString("url", Html5Constants.SERVICE_INFO+Config.getSessionId(this)+AppConstants.AND
					+ AppConstants.REGION_ID_EQUALS + Storage.getRegionId(this)
					+ AppConstants.AND + "type=" + "1"
					+ AppConstants.AND + "bu_code=" + Storage.getBuCode(this)
					);
			Intent intent=new Intent(ClientServiceActivity.this, Html5Page.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.linearlayout_for_return_policy:
			// Reuses the bundle and intent variables declared in the earlier case, since all cases
			// share one switch scope; type=2 selects after-sales content.
			bundle=new Bundle();
			bundle.putString("title", "售后保障");
			bundle.putString("url", Html5Constants.SERVICE_INFO+Config.getSessionId(this)+AppConstants.AND
					+ AppConstants.REGION_ID_EQUALS + Storage.getRegionId(this)
					+ AppConstants.AND + "type=" + "2"
					+ AppConstants.AND + "bu_code=" + Storage.getBuCode(this)
					);
			intent=new Intent(ClientServiceActivity.this, Html5Page.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.LinearLayout_for_feedback:
			intent=new Intent();
			intent.setClass(ClientServiceActivity.this, FeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.linearlayout_for_client_service_telephone:
			// The positive button is labelled cancel and only dismisses; the negative button is
			// labelled call and dials.
			new  AlertDialog.Builder(this)    
			.setTitle("拨打客服电话")      
			.setMessage("拨打4000000000联系客服,\n客服工作时间:每日7:00-21:00\n小提示:如果无响应,可能是示例商城调用拨打电话的权限已关闭或其他原因")      
			.setPositiveButton("取消", new  DialogInterface.OnClickListener() {        
				public  void onClick(DialogInterface dialog, int which) {            
					dialog.dismiss();           
				}    
			})    
			.setNegativeButton("拨打",  new  DialogInterface.OnClickListener() {      
				public  void onClick(DialogInterface dialog, int  which) {         
					dialog.dismiss();  
					try {
						// ACTION_CALL dials at once without the dialer's confirmation and needs
						// the CALL_PHONE permission, otherwise a SecurityException is thrown.
						startActivity(new Intent(Intent.ACTION_CALL,Uri.parse("tel:4000000000")));
					} catch (SecurityException e) {
						// Permission not granted: do nothing, as the dialog text describes.
					}
				}    
			}).create().show(); 
			break;
		}
	}

}
