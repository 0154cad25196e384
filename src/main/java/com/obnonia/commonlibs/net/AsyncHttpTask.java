/*
 * Runs an IHttpRequest in doInBackground and acts as its receiver. The request's callbacks write
 * the status code and body into the shared mResult, and onPostExecute then sends it to dataArrival
 * on code 200 or to onCatchError otherwise.
 */
package com.obnonia.commonlibs.net;

import com.obnonia.commonlibs.utils.CommonLog;

public abstract class AsyncHttpTask extends
		AsyncTask<Void, Integer, AsyncHttpTask.Result> implements
		IHttpResponseReceiver {

	public static class Result {
		public int code;
		public String data;

		protected Result() {
		}
	}

	private Result mResult = new Result();

	AsyncHttpTask() {
	}

	@Override
	protected Result doInBackground(Void... params) {
		try {
			getHttpService().setReceiver(this);
			getHttpService().execute();
		} catch (Exception e) {
			CommonLog.e("", e);
			// An exception that escapes execute becomes code 10.
			mResult.code = 10;
		}
		return mResult;
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		if (result == null) {
			onCatchError(9, null);
		} else if (result.code == 200) {
			dataArrival(result.data);
		} else {
			// If execute returned without calling back, for example after cancel, the code is
			// still 0 and onCatchError(0, null) is called.
			onCatchError(result.code, null);
		}
	}

	abstract void dataArrival(String data);

	abstract public void onCatchError(int errorcode, String msg);

	abstract IHttpRequest getHttpService();

	@Override
	public final void onError(int errorcode) {
		mResult.code = errorcode;
	}

	@Override
	public void onProgressUpdate(int value) {
		publishProgress(value);
	}

	@Override
	public void onRecevie(String entity) {
		mResult.code = 200;
		mResult.data = entity;
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		getHttpService().cancel();
		return super.cancel(mayInterruptIfRunning);
	}

}
