/*
 * Status codes compared with the status field of server replies and with the error types passed to
 * CatchHelper.
 */
package cn.com.dalvotix.net.client;

import com.obnonia.commonlibs.net.RequestStatus;

public class HTTP_CODE extends RequestStatus {

	public final static int ERROR_RETURN = 0;
	public final static int SUCCESS_RETURN = 1;
	public final static int ERROR_HAS_CATCH = 2; //已经处理过的错误
	
	/* 10000 未登录 */
	public final static int USER_LOGOUT = 10000;

}
