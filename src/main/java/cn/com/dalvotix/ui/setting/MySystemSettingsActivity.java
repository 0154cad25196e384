/*
 * Settings screen that routes taps to password change, an about page, an update check and logout.
 * Taps arrive through the listeners set in init, and network replies come back through onSuccess,
 * keyed by TaskMethod. The update check compares the installed version code with each server entry
 * and offers a browser download. Logout starts only when the confirmation dialog reports button 0.
 * The server call's success clears stored credentials, then an offscreen WebView loads the web
 * logout page, and its client opens MainActivity and finishes this screen once that load ends or
 * fails.
 */
package cn.com.dalvotix.ui.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.dalvotix.R;
import cn.com.dalvotix.activity.MainActivity;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.html5.Html5Constants;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.model.version.Version;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.storage.StorageYhId;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.ui.common.MessageDialog;
import cn.com.dalvotix.utils.AppUtils;
import cn.com.dalvotix.utils.JumpCenter;

import java.util.HashMap;
import java.util.List;

/**
 * 设置
 */
public class MySystemSettingsActivity extends BaseActivity implements
        android.view.View.OnClickListener, IRequestCallback, MessageDialog.DialogOnClickListener {
	/**
	 * Exit confirmation dialog; a new one is built on each tap of the exit button, and its answer
	 * arrives in onDialogClick.
	 */
	private MessageDialog dialog;
	/**
	 * Loading overlay shown while the logout page loads; it is created lazily on the first page
	 * start and reused afterwards.
	 */
	private Dialog mDialogLoading;
	/**
	 * Offscreen WebView for the web logout, held so onDestroy can stop and destroy it if the
	 * screen closes mid-load.
	 */
	private WebView mLogoutWebView;

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.mine_systemsettings);
        setTitle(R.string.mine_system_setting);
        setLeft();
        init();
    }

    /**
     * Registers this activity as the click listener for the four rows handled in onClick.
     */
    private void init() {
    	findViewById(R.id.mine_systemsettings_changepwd).setOnClickListener(this);
        findViewById(R.id.mine_system_setting_btnexit).setOnClickListener(this);
        findViewById(R.id.about_rl).setOnClickListener(this);
        findViewById(R.id.RelativeLayout_for_update).setOnClickListener(this);
    }

    @Override
    public void onPreExe(TaskMethod method) {
    }

    @Override
    public void onSuccess(TaskMethod method, Object data) {
        switch (method) {
            case API_NO_V3_VERSION:
                // Unchecked cast; the API_NO_V3_VERSION reply is taken to be a ListModel of
                // Version.
                ListModel<Version> version = (ListModel<Version>) data;
                if (version != null) {
                    List<Version> list = version.getList();
                    if(list != null) {
                        // Each entry is checked on its own, so a list with several entries can
                        // show several prompts or toasts.
                        for(final Version vs: list) {
                            if(vs != null) {
                                // version_code must be a decimal integer string, or
                                // Integer.parseInt throws NumberFormatException. Example:
                                // installed code 5 and server code 7 gives 5 < 7 and shows the
                                // update prompt; a server code of 5 or lower shows the toast.
                                int codes = Integer.parseInt(vs.getVersion_code());
                                int curCode = AppUtils.getVersionCode(this);
                                if(curCode < codes) {
                                    new AlertDialog.Builder(this).setTitle("提示").setMessage("检测到新版本"+vs.getVersion_name()+",是否更新?").setPositiveButton("是", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The URL is trimmed so that whitespace from the
                                            // server does not reach Uri.parse; the download goes
                                            // to whatever app handles ACTION_VIEW.
                                            Uri uri = Uri.parse(vs.getUrl().trim());
                                            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                                            MySystemSettingsActivity.this.startActivity(intent);
                                        }
                                    }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                                        // "No" only closes the dialog.
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).create().show();
                                } else {
                                    AppUtils.showToast(this, "已是最新版本");
                                }
                            }
                        }
                    }
                }
                break;
            // Local logout state is cleared before the web logout loads, so the app already treats
            // the user as logged out even if that page fails.
            case API_NO_V1_USER_LOGOUT:
                Config.setPassword(this, "");
                Config.setSessionId(this, "");
                Config.setLoginStat(false, this);
                // The cart badge count is stored as the text "0".
                StorageYhId.saveSHOPINGCART_NUM(this, "0");
                WebView webView = new WebView(this);
                mLogoutWebView = webView;
                // The client finishes the flow: a page start shows the loading dialog, and a page
                // end or error navigates home.
                webView.setWebViewClient(new MyWebViewClinet());
                String url = "https://www.store.example/logout?";
                webView.loadUrl(url);

                break;
            default:
                break;
        }
    }

    /**
     * Returns false for every method and handles nothing, so a failed logout request leaves stored
     * credentials unchanged.
     */
    @Override
    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Stops and frees the logout WebView if it still exists, and clears the field so the
        // destroyed view is not reused.
        if (mLogoutWebView != null) {
            mLogoutWebView.stopLoading();
            mLogoutWebView.destroy();
            mLogoutWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
       
            case R.id.mine_systemsettings_changepwd:
                Intent changepwdIntent = new Intent();
                changepwdIntent.setClass(this, ChangePasswordActivity.class);
                startActivity(changepwdIntent);
                break;
                
            case R.id.about_rl:
                // May be null when the package lookup fails; see getVersionName.
                String version = getVersionName(this);
                Bundle bundle = new Bundle();
                bundle.putString("title", getResources()
                        .getString(R.string.mine_system_setting_products));
                // The session id is appended directly after Html5Constants.ABOUT, so ABOUT must
                // end where that value belongs. For example, it yields
                // "…S&region_id=R&version=V&type=consumer&agent_id=1". If getVersionName returns
                // null, the text "version=null" is sent.
                bundle.putString("url", Html5Constants.ABOUT + Config.getSessionId(this) + "&"
                        + "region_id=" + Storage.getRegionId(this) + "&" + "version=" + version
                        + "&" + "type=consumer" + "&" + "agent_id=1");
                JumpCenter.jump2Html5Page(this, false, bundle);
                break;
            case R.id.RelativeLayout_for_update:
            	// The update request carries agent_id "1", the same value the about URL sends.
            	HashMap<String, String> params = new HashMap<String, String>();
            	params.put("agent_id", "1");
                TaskMethod.API_NO_V3_VERSION.newRequest(params, this, this).execute();
                break;
            case R.id.mine_systemsettings_feedback:
                Intent feebackIntent = new Intent();
                feebackIntent.setClass(this, FeedbackActivity.class);
                startActivity(feebackIntent);
                break;
            case R.id.mine_system_setting_btnexit:
            	// Shows the prompt only; logout starts from onDialogClick.
            	dialog = new MessageDialog(this);
        		dialog.setContent(R.string.exit_current_user_prompt);
        		dialog.show();
                break;
            default:
                break;
        }
    }
    
    /**
     * Sends the logout request with no parameters; its success case in onSuccess clears local
     * state and starts the web logout.
     */
    private void gotoExit() {
        TaskMethod.API_NO_V1_USER_LOGOUT.newRequest(null, this, this).execute();
    }

    /**
     * Returns this app's versionName, or null when the lookup throws NameNotFoundException or
     * returns no PackageInfo; flags 0 requests no extra package data.
     */
    public String getVersionName(Activity activity){
        // 获取packagemanager的实例
        String versionName = null;
        PackageManager packageManager = activity.getPackageManager();
        // getPackageName()是当前应用的包名
        String packageName = activity.getPackageName();
        int flags = 0;
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(packageName,flags);
            if(packInfo != null) {
                versionName = packInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
           e.printStackTrace();
        }
        return versionName;
    }

	/**
	 * Drives the end of logout: each page start shows the shared loading dialog, and both the
	 * finish path and the error path dismiss it, open MainActivity and close this screen.
	 */
	class MyWebViewClinet extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			super.onPageStarted(view, url, favicon);
			// Built once with a transparent window background and no cancel by back press or
			// outside touch, so the user waits for the page.
			if (mDialogLoading == null) {
				mDialogLoading = new Dialog(MySystemSettingsActivity.this,
						R.style.net_load_dialog);
				mDialogLoading.setContentView(R.layout.loading_progress);
				mDialogLoading.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				mDialogLoading.setCanceledOnTouchOutside(false);
				mDialogLoading.setCancelable(false);
				mDialogLoading.show();
			} else {
				mDialogLoading.show();
			}

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if ((mDialogLoading != null) && mDialogLoading.isShowing()) {
				mDialogLoading.dismiss();
			}
			Intent intent = new Intent(MySystemSettingsActivity.this,
					MainActivity.class);
			// CLEAR_TOP removes activities above an existing MainActivity in the task; the go_home
			// extra is passed for MainActivity to read.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("go_home", true);
			MySystemSettingsActivity.this.startActivity(intent);
			if (MySystemSettingsActivity.this != null) {
				MySystemSettingsActivity.this.finish();
			}
			super.onPageFinished(view, url);
		}
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancels the load on any certificate error instead of proceeding.
			handler.cancel();
		}
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Same exit as onPageFinished, so a failed logout page still returns the user home.
			if ((mDialogLoading != null) && mDialogLoading.isShowing()) {
				mDialogLoading.dismiss();
			}
			Intent intent = new Intent(MySystemSettingsActivity.this,
					MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("go_home", true);
			MySystemSettingsActivity.this.startActivity(intent);
			if (MySystemSettingsActivity.this != null) {
				MySystemSettingsActivity.this.finish();
			}
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
	@Override
	public void onDialogClick(int which) {
		// Only the value 0 starts logout; any other value does nothing.
		if(which==0){
			gotoExit();
		}
		
	}
    /**
     * Clears every WebView cookie; CookieSyncManager.createInstance must run before getInstance,
     * and sync flushes the removal to storage.
     */
    private void removeCookie(Context context) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}
}
