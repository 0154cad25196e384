/*
 * Receives a request's pre-run, success and error events, each tagged with its TaskMethod.
 */
package cn.com.dalvotix.net;

public interface IRequestCallback {
	void onSuccess(TaskMethod api, Object object);

	boolean onError(TaskMethod api, int type, String message);
	
	void onPreExe(TaskMethod api);
}
