/*
 * Shows the promotion list H5 page in the WebView inherited from WebViewFragment, and keeps the
 * last seen user id so that onResume can reload the page for a different user. Page-view
 * statistics run from resume to pause. Once a page finishes loading, the right title button gets a
 * search icon that opens SearchActivity.
 */
package cn.com.dalvotix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.activity.MainActivity;
import cn.com.dalvotix.activity.SearchActivity;
import cn.com.dalvotix.html5.Html5Constants;
import cn.com.dalvotix.html5.WebViewFragment;
import cn.com.dalvotix.net.client.UrlHelper;
import cn.com.dalvotix.storage.StorageYhId;

import com.tencent.stat.StatService;

public class PromotionH5Fragment extends WebViewFragment {

    MainActivity mMainActivity;
    private String mYHID;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the hosting activity is a MainActivity.
        mMainActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate_(Bundle savedInstanceState) {
        mYHID = StorageYhId.getYHID(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same page name string as onPause, so the begin and end calls pair up.
        StatService.trackBeginPage(getActivity(), "web首页促销");
        // reload when the user id changed or the last load failed
        if(!mYHID.equals(StorageYhId.getYHID(getActivity())) || isError){
            mWebView.loadUrl(returnUrl());
            // Updated only after a reload, so a later resume compares against the id that was
            // current at the last reload.
            mYHID = StorageYhId.getYHID(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.trackEndPage(getActivity(), "web首页促销");
    }

    @Override
    public String returnUrl() {
        return Html5Constants.URL_H5_HTTPS + Html5Constants.promotionlist + UrlHelper.getHybrisHtml5Params();
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        startActivity(new Intent(getActivity(), SearchActivity.class));
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        setRightBG(R.drawable.category_head_search_sel);
    }

}
