/*
 * Shows the category page in the web view it inherits from WebViewFragment, and opens search from
 * the header's right button. The page is reloaded on resume only when the last load did not finish
 * or failed. StatService gets page begin and end marks around resume and pause, and the right
 * button's image is set after each page finishes.
 */
package cn.com.dalvotix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.activity.MainActivity;
import cn.com.dalvotix.activity.SearchActivity;
import cn.com.dalvotix.html5.WebViewFragment;
import cn.com.dalvotix.net.client.UrlHelper;

import com.tencent.stat.StatService;

public class CategoryH5Fragment extends WebViewFragment {

    MainActivity mMainActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast assumes the host is MainActivity; attaching to any other activity throws
        // ClassCastException.
        mMainActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate_(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.trackBeginPage(getActivity(), "web首页分类");
        // A progress below 100 means the page never finished, and isError flags a failed load, so
        // a page that loaded fine is not fetched again on every resume.
        if (mWebView.getProgress() < 100 || isError) {
            mWebView.loadUrl(returnUrl());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.trackEndPage(getActivity(), "web首页分类");
    }

    @Override
    public String returnUrl() {
        // The shared html5 query parameters from UrlHelper are appended to the fixed category
        // address on each call.
        String url = "http://www.mall.example/productcategory" + UrlHelper.getHybrisHtml5Params();
        return url;
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        startActivity(new Intent(getActivity(), SearchActivity.class));
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        setRightBG(R.drawable.category_head_search_sel);
    }

}
