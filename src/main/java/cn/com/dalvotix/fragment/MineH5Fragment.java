/*
 * Shows the account page in a web view and turns custom links from that page into native actions.
 * The root view is inflated once and cached. This fragment serves as both the web view and chrome
 * client callback, and each resume reloads the page. Link clicks go to parseUrl, where login links
 * load in place, links carrying a JSON protocol can open login or start a silent re-login in a
 * hidden second web view, and any other link opens in WebViewActivity. Requests for .js and .css
 * files are matched against a local table, so stored copies can be served, or refreshed in the
 * background through a Volley download.
 */
package cn.com.dalvotix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.activity.MainActivity;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.datastructure.Message;
import cn.com.dalvotix.html5.CustomWebChromeClient;
import cn.com.dalvotix.html5.CustomWebViewClient1;
import cn.com.dalvotix.html5.Html5ParamsForHybris;
import cn.com.dalvotix.html5.Html5Utils;
import cn.com.dalvotix.html5.MyWebViewClientForCookies;
import cn.com.dalvotix.html5.WebChromeClientCallBack;
import cn.com.dalvotix.html5.WebViewActivity;
import cn.com.dalvotix.html5.WebViewClientCallBack;
import cn.com.dalvotix.jsDatabase.MyJSDBHelper;
import cn.com.dalvotix.jsDatabase.Utils;
import cn.com.dalvotix.net.client.UrlHelper;
import cn.com.dalvotix.ui.StoreApplication;
import cn.com.dalvotix.ui.regist.LoginActivity;
import cn.com.dalvotix.ui.setting.MySystemSettingsActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.obnonia.commonlibs.utils.CommonLog;
import com.tencent.stat.StatService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class MineH5Fragment extends Fragment implements WebViewClientCallBack, WebChromeClientCallBack, MyWebViewClientForCookies.OnGetSucessAndFailingListener {
    MainActivity mMainActivity;
    private WebView mWebView;
    private ProgressBar bar;
    private TextView tv_title;
    private Button btn_right;
    private View mContentView = null;
    /**
     * Set by onReceivedError and cleared on resume or on a retry tap; onPageFinished reveals the
     * web view only while it is false.
     */
    protected boolean isError;
    private RelativeLayout rl_webview_error;
    /**
     * Hidden web view, created on the first silent re-login and reused after that; it is not added
     * to the layout, and onDestroy frees it.
     */
    private WebView mLoginWebView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast assumes the host is MainActivity; onActivityResult relies on it to call
        // setCurrentTab.
        mMainActivity = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tree survives onDestroyView in mContentView, so a later onCreateView returns the
        // same views and loaded page instead of inflating again.
        if (null == mContentView) {
            mContentView = inflater.inflate(R.layout.activity_webview_fragment, null);

            tv_title = (TextView) mContentView.findViewById(R.id.tv_title_frag);
            rl_webview_error = (RelativeLayout) mContentView.findViewById(R.id.rl_webview_error_frag); // 点击重新加载
            rl_webview_error.setOnClickListener(mClickListener);
            btn_right = (Button) mContentView.findViewById(R.id.btn_right);
            btn_right.setOnClickListener(mClickListener);
            mWebView = (WebView) mContentView.findViewById(R.id.webview);
            mWebView.setVisibility(View.VISIBLE);
            initWebView(mWebView);
            bar = (ProgressBar) mContentView.findViewById(R.id.pb);
            bar.setMax(100);
        }
        return mContentView;
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_right:
                    onRightClick();
                    break;
                case R.id.rl_webview_error_frag: // 网络出错页面
                    // A tap on the error panel retries only after a failure; clearing isError
                    // first lets onPageFinished show the web view again once the reload completes.
                    if (isError) {
                        isError = false;
                        mWebView.reload();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(WebView webView) {
        CustomWebViewClient1 mWebViewClient = new CustomWebViewClient1();
        mWebViewClient.setWebViewClientCallBack(this);
        webView.setWebViewClient(mWebViewClient);

        CustomWebChromeClient mChrome = new CustomWebChromeClient();
        mChrome.setWebChromeClientCallBack(this);
        webView.setWebChromeClient(mChrome);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // No cache, so every load of the account page goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Saving passwords is switched off only on API 18 and below, where the setting still has
        // an effect.
        if (Build.VERSION.SDK_INT <= 18) {
            webSettings.setSavePassword(false);
        }
        // The first load happens here in onCreateView, and onResume loads the page again right
        // after.
        webView.loadUrl(returnUrl());
    }

    public String returnUrl() {
        // Appends the shared html5 query parameters from UrlHelper to the fixed account address,
        // built again on each call.
        String url = "https://www.mall.example/my-account" + UrlHelper.getHybrisHtml5Params();
        return url;
    }

    public void hideRight() {
        btn_right.setVisibility(View.GONE);
    }

    public void showRight() {
        btn_right.setVisibility(View.VISIBLE);
    }

    public void onRightClick() {
        startActivity(new Intent(getActivity(), MySystemSettingsActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.trackBeginPage(getActivity(), "web首页我的");
        isError = false;// 默认不加载失败
        // Every resume resets the error flag and reloads, so coming back from login, settings or
        // WebViewActivity shows fresh account data.
        mWebView.loadUrl(returnUrl());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any load in flight so nothing keeps loading while the fragment is paused.
        if (null != mWebView)
            mWebView.stopLoading();
        StatService.trackEndPage(getActivity(), "web首页我的");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 10000 is the request code parseUrl uses to start LoginActivity. RESULT_OK reloads
            // the account page, and any other result, such as backing out of login, calls
            // setCurrentTab on MainActivity instead.
            case 10000:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        mWebView.loadUrl(returnUrl());
                        break;
                    default:
                        mMainActivity.setCurrentTab();
                        break;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Title and right button are hidden while loading; onPageFinished shows them again.
        bar.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.GONE);
        hideRight();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        bar.setVisibility(View.GONE);
        showRight();
        setRightBG(R.drawable.setting_bg);
        // getTitle can be null when the document has no title, and then the title stays hidden
        // from onPageStarted.
        if (view.getTitle() != null) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(view.getTitle());
        }
        // WebView still reports the page as finished after an error; skipping this keeps the error
        // panel on screen.
        if (!isError) {
            mWebView.setVisibility(View.VISIBLE);
            rl_webview_error.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        bar.setVisibility(View.GONE);
        isError = true;
        // Stops the load and swaps the web view for the retry panel, which the click listener
        // turns into a reload.
        mWebView.stopLoading();
        mWebView.setVisibility(View.GONE);
        tv_title.setText("找不到页面");
        rl_webview_error.setVisibility(View.VISIBLE);

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        bar.setProgress(newProgress);
        // Progress runs from 0 to 100 to match setMax(100); at 100 the bar hides even if
        // onPageFinished arrives later.
        if (newProgress == 100) {
            bar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        CommonLog.d("tag", "shouldOverrideUrlLoading===" + url);
        // URLs containing "/login" stay in this web view, and all others go to parseUrl; returning
        // true in both cases means the web view never navigates on its own.
        if (url.contains("/login")) {
            mWebView.loadUrl(url);
        } else {
            parseUrl(url);

        }
        return true;
    }

    public void parseUrl(String url) {
        String jsonStrFromUrl = Html5Utils.getJsonStrFromUrl(url);
        // An empty result means the link carries no protocol, so it falls to the last branch and
        // opens as a normal page.
        if (!TextUtils.isEmpty(jsonStrFromUrl)) {
            Html5ParamsForHybris obj = Html5Utils.jsonStr2Object(Html5ParamsForHybris.class, jsonStrFromUrl);
            if (obj != null) {
                String clientAction = obj.clientaction;
                Html5ParamsForHybris.Params params = obj.params;
                // Only clientaction "1" with action id "021" or "003" does anything; other values
                // are ignored with no navigation.
                if ("1".equals(clientAction)) {
                    String actionId = obj.actionid;
                    if ("021".equals(actionId)) {
                        // status must be numeric text. 20000 reloads the account page; any other
                        // value, for example 401, opens LoginActivity with request code 10000,
                        // which onActivityResult handles.
                        int status = Integer.parseInt(params.status);
                        switch (status) {
                            case 20000:
                                mWebView.loadUrl(returnUrl());
                                break;
                            default:
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivityForResult(intent, 10000);
                                break;
                        }
                    } else if ("003".equals(actionId)) {
                        // The hidden web view is reused, but each call gives it a new cookie
                        // client with this fragment as listener, so its links come back through
                        // loginShouldOverrideUrlLoading.
                        if (mLoginWebView == null) {
                            mLoginWebView = new WebView(getActivity());
                        }
                        MyWebViewClientForCookies myWebViewClientForCookies = new MyWebViewClientForCookies();
                        mLoginWebView.setWebViewClient(myWebViewClientForCookies);
                        myWebViewClientForCookies.setOnGetSucessListener(this);
                        String sessionId = Config.getSessionId(StoreApplication.getInstance());
                        // The stored session id is sent as the token, and the current time is
                        // appended as an extra query part so each request URL differs.
                        String againLoginUrl = "https://www.mall.example/oauthlogin/oauthlg?token=" + sessionId + "&" + System.currentTimeMillis();
                        CommonLog.d("tag", "自动登录url");
                        mLoginWebView.loadUrl(againLoginUrl);
                    }
                }
            }

        } else { // 不是协议
            // Plain links open in a separate WebViewActivity, so the account page stays in place.
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 因为Fragment只能加载一次，所以需要把缓存的ContentView在进行销毁时从父容器中移除
        if (mContentView.getParent() != null) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
    }

    @Override
    public void onDestroy() {
        // The hidden login web view has no parent view, so it is destroyed here; clearing the
        // field lets a later parseUrl build a new one.
        if (mLoginWebView != null) {
            mLoginWebView.destroy();
            mLoginWebView = null;
        }
        super.onDestroy();
    }

    
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Log.i("tag", "url ="+url);
        // When external storage is not mounted, the method returns null and every request loads
        // from the network.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            
            if(url.endsWith(".js")||url.endsWith(".css")){
                // Builds the table key from the last path segment; for example ".../js/app.min.js"
                // gives "app.min" plus ".js", which is "app.min.js".
                final String name = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."))+(url.endsWith(".js")?".js":".css");
                Log.i("tag", "name ="+name);
            // WebView calls this method on a background thread, so this table query does not block
            // the UI.
            List<Message> query = ((MainActivity) getActivity()).getHelper().query(name);
            for (final Message message : query) {
                // needupdate "1" streams the stored file from filesDir plus the row's path. "2"
                // refetches the file in the background and lets this request load from the
                // network. Rows matching neither value are skipped.
                if(url.contains(message.getPath())&&"1".equals(message.getNeedupdate())){
                    WebResourceResponse ret = null;   
                    try {   
                        System.out.println(getActivity().getFilesDir() + message.getPath()+"11111111111111111111111111111");
                        InputStream open = Utils.getFileInputStream(getActivity().getFilesDir() + message.getPath());
                        Log.i("tag",  open+" ------读取本地成功");
                        // The MIME type follows the extension; returning this response makes the
                        // web view use the local stream instead of the network.
                        ret = new WebResourceResponse(url.endsWith(".js")?"application/javascript":"text/css","UTF-8",open);   
                        return ret;  
                        
                    } catch (FileNotFoundException e) {
                        // ret is still null here, so a missing local file lets the web view fetch
                        // the URL itself.
                        return ret;
                    }   
                    
                }else if(url.contains(message.getPath())&&"2".equals(message.getNeedupdate())){
                    Log.i("tag", " ------更新本地数据");
                  final MainActivity activity = (MainActivity) getActivity();
                  new Thread(){
                      @Override
                      public void run() {
                          // Downloads from the same URL being intercepted and saves to the row's
                          // path; true asks requestNewJS to set the row's needupdate to "1" once
                          // the file is written.
                          requestNewJS(activity, name, url, message.getPath(), activity.getHelper(),true);
                      }
                  }.start();
                  // Null lets this request load from the network while the copy is refreshed for
                  // later loads.
                  return null;
                }
            }
            }
        }
        
        
        return null;
    }
    
    @Override
    public void onGetCookiesPageStart() {
        
    }
    @Override
    public void loginShouldOverrideUrlLoading(WebView view, String url) {
        CommonLog.d("tag   login==", url);
        // Links met by the hidden login web view go through the same protocol parsing, so a status
        // reply there can reload the account page or open login.
        parseUrl(url);
        
    }

    @Override
    public void onGetSucessListener() {
        // Success and failure of the silent re-login only log the account address; the visible
        // page is not reloaded here.
        CommonLog.d("tag", returnUrl());
        
    }

    @Override
    public void onGetFailingListener() {
        CommonLog.d("tag", returnUrl());
        
    }
    
    public void setRightBG(int imageID) {
        // Also makes the button visible, so calling it undoes hideRight.
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setBackgroundResource(imageID);
    
    }
    
    
    /**
     * Fetches downLoadUrl as text with Volley and writes it under filesDir at savaUrl. When
     * isUpdataDB is true, it then stores a row keyed by js, marked with needupdate "1".
     */
    public void requestNewJS(final Context mContext, final String js, final String downLoadUrl, final String savaUrl, final MyJSDBHelper helper, final boolean isUpdataDB) {
        StringRequest request = new StringRequest(Request.Method.GET, downLoadUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if(!TextUtils.isEmpty(response)){
                    Log.i("tag", "网络获取成功");
                    System.out.println(response);
                    // savaUrl must contain "/"; for example "/web/js/app.js" creates filesDir plus
                    // "/web/js" before the file is written.
                    File file2=new File(mContext.getFilesDir() + savaUrl.substring(0, savaUrl.lastIndexOf("/")));
                    if(!file2.exists()){
                        file2.mkdirs();
                        
                    }
                    BufferedOutputStream os=null;
                    try {
                        os=new BufferedOutputStream(new FileOutputStream(mContext.getFilesDir()+savaUrl));
                        // The text is written back as UTF-8, matching the decoding in
                        // parseNetworkResponse.
                        os.write(response.getBytes("UTF-8"));
                        os.flush();
                        os.close();
                        Log.i("tag", "网络获取存入本地");
                        // The row is marked only after the file is written; if writing throws, the
                        // row keeps its old value, so a "2" row triggers another refresh on the
                        // next request.
                        if(isUpdataDB){
                            Message message = new Message();
                            message.setPath(savaUrl);                                  
                            message.setKey(js);
                            message.setNeedupdate("1");
                            helper.upDate(message);
                            Log.i("tag", "插表成功");
                        }
                   
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("tag", "网络获取失败"+e.getMessage());
                    } finally {
                        if (os != null) {
                            try {
                                os.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    
                    
                }
                
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(downLoadUrl + "----------------------" + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Response<String> result;
                try {
                    // The body is always decoded as UTF-8, whatever charset the response headers
                    // name.
                    String resultStr = new String(response.data, "UTF-8");
                    result = Response.success(new String(resultStr), HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    result = Response.error(new ParseError(e));
                } catch (Exception je) {
                    result = Response.error(new ParseError(je));
                }
                return result;
            }
        };
        request.setCacheTime(0);
        // With caching off, each refresh goes to the network rather than Volley's cache.
        request.setShouldCache(false);
        Utils.getRequestQueue(mContext).add(request);
    }

}
