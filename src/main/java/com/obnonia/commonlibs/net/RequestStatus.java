package com.obnonia.commonlibs.net;

/**
 * Base of the applications' status code holders (see HTTP_CODE).
 */
public class RequestStatus {

}
