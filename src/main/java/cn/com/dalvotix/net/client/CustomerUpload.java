/*
 * Uploads a file or byte array for a TaskMethod and reports the mapped reply, or an error, to an
 * IRequestCallback. The upload base class is not a BaseRequest, so this class wires up the
 * per-Context APIRequestCounter itself. It registers a cancel listener in the constructor, counts
 * the upload in onPreExecute and releases it in onCancelled or onPostExecute. Errors go through
 * CatchHelper, and the listener is told before the upload starts.
 */
package cn.com.dalvotix.net.client;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.util.Log;

import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;

import com.obnonia.commonlibs.net.AsyncHttpTask;

import java.io.File;
import java.util.Map;

public class CustomerUpload<T> extends AsyncUploadRequest<T> {

    private IRequestCallback mListener;
    private TaskMethod mTaskMethod;
    private Context mContext;

    private APIRequestCounter mApiTimer;

    private OnCancelListener mCancelListener;

    public CustomerUpload(byte[] data, String filekey, String filename, Class<T> clazz, Context mContext, TaskMethod taskMethod, IRequestCallback listener) {
        this(null, data, filekey, filename, clazz, mContext, taskMethod, listener);
    }

    public CustomerUpload(Map<String, String> params, byte[] data, String filekey, String filename, Class<T> clazz, Context mContext, TaskMethod taskMethod, IRequestCallback listener) {
        super(null, params, data, filekey, filename, clazz);
        // The URI is built from the task method alone; params go to the base class, not to
        // UrlHelper.
        setUri(UrlHelper.getUri(taskMethod));

        if (mContext != null) {
            mApiTimer = APIRequestCounter.getInstance(mContext);
            // Cancelling the loading dialog cancels this upload and unregisters the listener so it
            // is not called again.
            mCancelListener = new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    CustomerUpload.this.cancel(true);
                    mApiTimer.removeCancelListener(mCancelListener);
                }
            };

            mApiTimer.addCancelListener(mCancelListener);
        }

        this.mContext = mContext;
        mTaskMethod = taskMethod;
        mListener = listener;
    }

    public CustomerUpload(File file, String filename, Class<T> clazz, Context mContext, TaskMethod taskMethod, IRequestCallback listener) {
        this(null, file, filename, clazz, mContext, taskMethod, listener);
    }

    public CustomerUpload(Map<String, String> params, File file, String filename, Class<T> clazz, Context mContext, TaskMethod taskMethod, IRequestCallback listener) {
        super(null, params, file, filename, clazz);
        if (mContext != null) {
            mApiTimer = APIRequestCounter.getInstance(mContext);
            mCancelListener = new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    CustomerUpload.this.cancel(true);
                    mApiTimer.removeCancelListener(mCancelListener);
                }
            };

            mApiTimer.addCancelListener(mCancelListener);
        }
        setUri(UrlHelper.getUri(taskMethod));
        this.mContext = mContext;
        mTaskMethod = taskMethod;
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (mApiTimer != null) {
            // onExcute always shows the dialog when one exists, without the foreground-activity
            // check used by BaseRequest.
            mApiTimer.onExcute();
        }
        super.onPreExecute();
        if (mListener != null) {
            // The listener is notified after the base class has run its own onPreExecute.
            mListener.onPreExe(mTaskMethod);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (mApiTimer != null) {
            // Decrements with no counted flag. The counter clamps at zero, so a cancel before
            // onPreExecute cannot make the count negative.
            mApiTimer.onPostResult();
        }
    }

    @Override
    protected void onPostExecute(AsyncHttpTask.Result result) {
        if (mApiTimer != null) {
            mApiTimer.onPostResult();
            // Removed after the count drops, so a later cancel of the shared dialog leaves this
            // finished upload alone.
            mApiTimer.removeCancelListener(mCancelListener);
        }
        super.onPostExecute(result);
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
                // Exceptions from the listener's onSuccess are logged and swallowed.
                mListener.onSuccess(mTaskMethod, object);
            } catch (Exception e) {
                Log.e("CustomerUpload", "onSuccess callback failed", e);
            }
        }
    }
}
