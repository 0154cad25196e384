/*
 * Contract used by the asynchronous tasks: set a receiver, then execute, which reports results
 * through it.
 */
package com.obnonia.commonlibs.net;

import java.io.IOException;
import java.util.Map;

public interface IHttpRequest {
	public String execute() throws IOException;

	public void setReceiver(IHttpResponseReceiver receiver);

	public void setQuery(Map<String, String> params);

	public String getEncoding();

	public void cancel();
}
