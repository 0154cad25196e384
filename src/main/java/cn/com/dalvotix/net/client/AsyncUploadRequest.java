/*
 * Handles the JSON reply to a file upload, which the base class has already parsed into a
 * JsonResult whose data is untyped. On SUCCESS_RETURN the data is mapped to the target class and
 * passed to onSuccess. On the logout status an automatic login is tried and the upload is run
 * again. Every other status, and any exception while mapping, goes to onCatchError.
 */
package cn.com.dalvotix.net.client;

import cn.com.dalvotix.model.base.JsonResult;
import cn.com.dalvotix.net.LoginUtils;

import com.obnonia.commonlibs.net.AsyncUpload;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.Map;

abstract class AsyncUploadRequest<T> extends AsyncUpload<JsonResult<JsonElement>> {

    private Class<T> mClass;
    private T mBean;

    public AsyncUploadRequest(String uri, byte[] file, String filekey, String filename, Class<T> clazz) {
        this(uri, null, file, filekey, filename, clazz);
    }

    public AsyncUploadRequest(String uri, Map<String, String> params, byte[] file, String filekey, String filename, Class<T> clazz) {
        // The anonymous TypeToken subclass keeps the generic type JsonResult<JsonElement> at
        // runtime so the base class can build it.
        super(uri, params, file, filekey, filename, new TypeToken<JsonResult<JsonElement>>() {}.getType());
        this.mClass = clazz;
    }

    public AsyncUploadRequest(String uri, File file, String filename, Class<T> clazz) {
        this(uri, null, file, filename, clazz);
    }

    public AsyncUploadRequest(String uri, Map<String, String> params, File file, String filename, Class<T> clazz) {
        super(uri, params, file, filename, new TypeToken<JsonResult<JsonElement>>() {}.getType());
        this.mClass = clazz;
    }

    @Override
    public void onDataArrival(JsonResult<JsonElement> value) {

        try {
            // Only status 1 counts as success here. 20000, which AsyncRequest also accepts, falls
            // to default.
            switch (value.getStatus()) {
                case HTTP_CODE.SUCCESS_RETURN:
                    if (mClass != null) {
                        Gson gson = new Gson();
                        JsonElement data = value.getData();
                        mBean = gson.fromJson(data, mClass);
                    }
                    break;
                case HTTP_CODE.USER_LOGOUT:
                    // After a successful auto login the task is cleared and run again. Otherwise
                    // the error is reported.
                    if (LoginUtils.autoLogin()) {
                        clear();
                        execute();
                    } else {
                        onCatchError(value.getStatus(), value.getErrorMessage());
                    }
                    return;
                default:
                    onCatchError(value.getStatus(), value.getErrorMessage());
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            onCatchError(11, "");
            return;
        }
        if (mClass != null && mBean == null) {
            onCatchError(11, "");
        } else if (mClass == null) {
            // With no target class, onSuccess receives the envelope's error message text.
            onSuccess(value.getErrorMessage());
        } else {
            onSuccess(mBean);
        }
    }

    abstract void onSuccess(Object object);
}
