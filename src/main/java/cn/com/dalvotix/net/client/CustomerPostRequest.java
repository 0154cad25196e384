/*
 * Request for a TaskMethod whose parsed result or error is passed to an IRequestCallback. It sends
 * POST by default or a method the caller chooses. Each constructor builds the URI with UrlHelper
 * before the base class sees it. Errors go through CatchHelper, and exceptions thrown by the
 * listener's onSuccess are printed and swallowed so they do not escape the response handling.
 */
package cn.com.dalvotix.net.client;

import android.content.Context;

import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;

import com.obnonia.commonlibs.net.HttpMethod;

import java.util.Map;

public class CustomerPostRequest<T> extends AsyncRequest<T> {

    private TaskMethod mTaskMethod;
    private IRequestCallback mListener;

    public CustomerPostRequest(Map<String, String> params, Class<T> clazz, Context mContext, TaskMethod taskMethod, IRequestCallback listener) {
        super(mContext, HttpMethod.HttpPost, UrlHelper.getUri(taskMethod), params, clazz);
        mTaskMethod = taskMethod;
        mListener = listener;
    }

    public CustomerPostRequest(Map<String, String> params, Class<T> clazz, Context mContext, TaskMethod taskMethod, IRequestCallback listener, HttpMethod httpMethod, boolean selfAnalysis, boolean hybris) {
        // For GET the params go into the URI builder; for other methods only the task method does.
        // hybris selects getHyBrisUri over getUri. httpMethod must not be null, because equals is
        // called on it.
        super(mContext, httpMethod,
                httpMethod.equals(HttpMethod.HttpGet) ? (hybris ? UrlHelper.getHyBrisUri(taskMethod, params) : UrlHelper.getUri(taskMethod, params)) : (hybris ? UrlHelper.getHyBrisUri(taskMethod) : UrlHelper.getUri(taskMethod)),
                params, clazz, selfAnalysis);
        mTaskMethod = taskMethod;
        mListener = listener;
    }

    public CustomerPostRequest(Map<String, String> params, Class<T> clazz, Context mContext, TaskMethod taskMethod, IRequestCallback listener, HttpMethod httpMethod) {
        // Unlike the first constructor, this URI always includes params, whatever the method.
        super(mContext, httpMethod, UrlHelper.getUri(taskMethod, params), params, clazz);
        mTaskMethod = taskMethod;
        mListener = listener;
    }

    @Override
    public void onCatchError(int type, String error) {
        if (mListener != null) {
            CatchHelper.catchError(mContext, mTaskMethod,
                    mListener, type, error);
        }
    }

    @Override
    void onSuccess(Object object) {
        if (mListener != null) {
            try {
                mListener.onSuccess(mTaskMethod, object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
    }
}
