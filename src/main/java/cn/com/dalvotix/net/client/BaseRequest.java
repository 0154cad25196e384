/*
 * Base for requests tied to a Context. Each request is hooked into that Context's
 * APIRequestCounter so the loading dialog tracks it, and cancelling the dialog cancels the
 * request. onPreExecute checks the network and counts the request; onCancelled or onPostExecute
 * releases the count. If the Context also implements OnCancelClickListener, it is told when the
 * user cancels the dialog.
 */
package cn.com.dalvotix.net.client;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

import cn.com.dalvotix.net.LoginUtils;
import cn.com.dalvotix.net.NetUtils;
import cn.com.dalvotix.utils.AppUtils;

import com.obnonia.commonlibs.net.AsyncBeanRequest;
import com.obnonia.commonlibs.net.AsyncHttpTask;
import com.obnonia.commonlibs.net.HttpMethod;

import java.lang.reflect.Type;
import java.util.Map;

public abstract class BaseRequest<T> extends AsyncBeanRequest<T> {

    protected Context mContext;

    protected String TAG = getClass().getSimpleName();
    private OnCancelClickListener mOnCancelClickListener;

    private APIRequestCounter mApiTimer;

    private boolean mbRunOnForResult;

    private boolean mbCounted;

    private OnCancelListener mCancelListener;

    public interface OnCancelClickListener {
        public void onCancelClickListenr();
    }

    public BaseRequest(Context context, HttpMethod httpMethod, String uri, Map<String, String> params,
            Class<T> clzz) {
        super(httpMethod, uri, params, clzz);
        initCounter(context);
    }

    public BaseRequest(Context context, HttpMethod httpMethod, String uri, Map<String, String> params,
            Type clzz) {
        super(httpMethod, uri, params, clzz);
        initCounter(context);
    }

    public BaseRequest(Context context, HttpMethod httpMethod, String uri, Class<T> clazz) {
        this(context, httpMethod, uri, null, clazz);
    }

    public BaseRequest(Context context, HttpMethod httpMethod, String uri, Type clazz) {
        this(context, httpMethod, uri, null, clazz);
    }

    private void initCounter(Context context) {
        try {
            // The cast throws for a Context that does not implement the interface. The exception
            // is ignored and the field stays null. A null context simply casts to null.
            mOnCancelClickListener = (OnCancelClickListener) context;
        } catch (Exception e) {

        }
        mContext = context;

        if (context != null) {
            mApiTimer = APIRequestCounter.getInstance(context);
            // Cancelling the dialog notifies the Context, cancels this task with interruption and
            // unregisters this listener.
            mCancelListener = new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mOnCancelClickListener != null) {
                        mOnCancelClickListener.onCancelClickListenr();
                    }
                    BaseRequest.this.cancel(true);
                    mApiTimer.removeCancelListener(mCancelListener);
                }
            };

            mApiTimer.addCancelListener(mCancelListener);
        }
    }

    @Override
    protected void onPreExecute() {
        // Without a network the task is cancelled before it is counted. mbCounted stays false, so
        // onCancelled does not decrement.
        if (mContext != null && !NetUtils.isNetAvailable(mContext)) {
            cancel(true);
            AppUtils.showToast(mContext, "网络不可用，请检查网络设置");
        } else {
            if (mApiTimer != null) {
                // mbRunOnForResult, set by setAlwaysShow, lets the dialog appear even when the
                // Context is not the top activity.
                mApiTimer.onPreExcute(mbRunOnForResult);
                mbCounted = true;
            }
            // The header is added before super.onPreExecute so it is in place when the base class
            // prepares the request.
            addHttpHeader("User-Agent", LoginUtils.getUserAgent(mContext));
            super.onPreExecute();
        }
    }

    public void setAlwaysShow(boolean bool) {
        this.mbRunOnForResult = bool;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Only a counted request decrements, which keeps the per-Context count matched to the
        // starts.
        if (mApiTimer != null && mbCounted) {
            mApiTimer.onPostResult();
        }
    }

    @Override
    protected void onPostExecute(AsyncHttpTask.Result result) {
        if (mApiTimer != null) {
            mApiTimer.onPostResult();
            // Unregistered after the count is released, so a later cancel of the shared dialog
            // does not cancel this finished task.
            mApiTimer.removeCancelListener(mCancelListener);
        }

        super.onPostExecute(result);
    }

    public void dismissDialog() {
        if (mApiTimer != null) {
            mApiTimer.dismissDialog();
        }
    }

}
