/*
 * Receives the WeChat SDK's callbacks after a share: onCreate builds and registers the API client
 * and passes the launching intent to handleIntent, which calls back onReq or onResp here. onResp
 * shows a toast on success or logs otherwise, and finishes the activity in every case. On success,
 * when the "shark" preferences flag is set, it may send a server request and then clears the flag;
 * the request callbacks do nothing.
 */
package cn.com.dalvotix.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 
* <p>Title: WXEntryActivity</p> 
* <p>Description: 微信分享进行交互</p>
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler,IRequestCallback{

 private IWXAPI api;

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID",false);
    api.registerApp("YOUR_WX_APP_ID");
    // Dispatches the response carried by the intent to onResp on this activity.
    api.handleIntent(getIntent(), this);
}


@Override
public void onReq(BaseReq req) {
}


@Override
public void onResp(BaseResp resp) {
	// 微信返回错误码   
    switch (resp.errCode) { 
        case BaseResp.ErrCode.ERR_OK: 
        	// 摇一摇分享成功后通知服务器
        	SharedPreferences sp = getSharedPreferences("shark", Context.MODE_PRIVATE);
        	SharedPreferences.Editor edit = sp.edit();
        	boolean isshark = sp.getBoolean("isshark", false);
        	if(isshark){
        		String string = sp.getString("sharkdata", "100");
        		// A missing key yields the default "100", so no request is sent; a stored "0"
        		// passes the check below and sends one. A non-numeric stored value makes parseInt
        		// throw.
        		int parseInt = Integer.parseInt(string);
        		if(parseInt<1){
        			Map<String, String> params = new HashMap<String, String>();
        			TaskMethod.API_NO_V2_SHARK_SHARE_SUCCEED.newRequest(params, getApplicationContext(), this).execute();
        		}
        		// The flag is cleared whether or not the request was sent, so later successes skip
        		// this block until the flag is set again.
        		edit.putBoolean("isshark", false).commit();
        	}
        	Toast.makeText(this,"分享成功", Toast.LENGTH_SHORT).show(); 
            finish(); 
            break; 
        		// 发送取消 
        case BaseResp.ErrCode.ERR_USER_CANCEL: 
            Log.i("tag", "返回");
            finish(); 
            break; 
        		// 发送被拒绝  
        case BaseResp.ErrCode.ERR_AUTH_DENIED: 
            Log.i("tag", "失败");
            finish(); 
            break; 
        // Any other error code is only logged before closing.
        default: 
            Log.i("tag", "默认");
            finish(); 
            break; 
    } 
	
}


@Override
public void onPreExe(TaskMethod method) {
	
}


@Override
public void onSuccess(TaskMethod method, Object object) {
	
}


@Override
public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
	return false;
}

}
