/*
 * Posts string parameters to a URL, with an int type, and returns an Object.
 */
package cn.com.dalvotix.net;

import java.util.Map;

public interface IPostMachine {
	public abstract Object postParamsAndGetData(String url,
			Map<String, String> params, int type);
}
