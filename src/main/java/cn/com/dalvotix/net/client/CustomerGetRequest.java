/*
 * GET request for a TaskMethod that passes results and errors to an IRequestCallback. The base
 * constructor receives a null URI. The URI is then set from UrlHelper.getUri(taskMethod, params),
 * which takes the parameters as well as the task method. With no listener, results and errors are
 * dropped.
 */
package cn.com.dalvotix.net.client;

import android.content.Context;
import android.util.Log;

import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;

import com.obnonia.commonlibs.net.HttpMethod;

import java.util.Map;

public class CustomerGetRequest<T> extends AsyncRequest<T> {

    private IRequestCallback mListener;
    private TaskMethod mTaskMethod;

    public CustomerGetRequest(Map<String, String> params, Class<T> clazz, Context mContext, TaskMethod taskMethod, IRequestCallback listener) {
        super(mContext, HttpMethod.HttpGet, null, params, clazz);
        this.mTaskMethod = taskMethod;
        mListener = listener;
        setUri(UrlHelper.getUri(taskMethod, params));
    }

    @Override
    public void onCatchError(int type, String error) {
        if (mListener != null) {
            // Errors go through CatchHelper, which gives the listener the first chance before any
            // toast.
            CatchHelper.catchError(mContext, mTaskMethod, mListener, type, error);
        }
    }

    @Override
    void onSuccess(Object object) {
        if (mListener != null) {
            try {
                // Exceptions from the listener's onSuccess are caught and logged.
                mListener.onSuccess(mTaskMethod, object);
            } catch (Exception e) {
                Log.e("CustomerGetRequest", "listener onSuccess threw", e);
            }
        }
    }

}
