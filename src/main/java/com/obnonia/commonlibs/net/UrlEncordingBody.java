/*
 * A multipart part holding a plain string, used for each form field of an upload; it has neither a
 * filename nor a charset.
 */
package com.obnonia.commonlibs.net;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.content.AbstractContentBody;
import org.apache.james.mime4j.MimeException;

/**
 * 把字符串写入到HttpPost 中去
 */
public class UrlEncordingBody extends AbstractContentBody {

	private String mstrBody = null;

	@Override
	public String getFilename() {

		return null;
	}

	public UrlEncordingBody(String string) {
		super("binary");
		mstrBody = string;
	}

	@Override
	public void writeTo(OutputStream out, int mode) throws IOException,
			MimeException {
		if (mstrBody != null) {
			// getBytes() uses the platform default charset, so both the bytes sent and the length
			// counted depend on it; for example, "é" is two bytes under UTF-8.
			out.write(mstrBody.getBytes());
		}
	}

	@Override
	public String getCharset() {
		return null;
	}

	@Override
	public long getContentLength() {
		// length of the bytes written by writeTo, not of the characters
		return mstrBody == null ? 0 : mstrBody.getBytes().length;
	}

	@Override
	public String getMimeType() {
		return "image/*";
	}

	@Override
	public String getTransferEncoding() {
		return null;
	}

}
