/*
 * A multipart part that sends an in-memory byte array as a file and rejects a null array. Its
 * content length is the array length, which is exactly what writeTo writes.
 */
package com.obnonia.commonlibs.net;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.content.AbstractContentBody;
import org.apache.james.mime4j.MimeException;

public class ByteArrayBody extends AbstractContentBody {

	private final byte[] data;
	private final String filename;

	public ByteArrayBody(final byte[] data, final String mimeType,
			final String filename) {
		super(mimeType);
		if (data == null) {
			throw new IllegalArgumentException("byte[] may not be null");
		}
		this.data = data;
		// A name without a dot gets ".jpg" appended, so "avatar" becomes "avatar.jpg" while
		// "scan.png" stays unchanged.
		if (!filename.contains(".")) {
			this.filename = filename + ".jpg";
		} else {
			this.filename = filename;
		}
	}

	public ByteArrayBody(final byte[] data, final String filename) {
		this(data, "image/jpeg", filename);
	}

	@Override
	public String getFilename() {
		return this.filename;
	}

	@Override
	public String getMimeType() {
		return "image/*";
	}

	@Override
	public String getCharset() {
		return "utf-8";
	}

	@Override
	public String getTransferEncoding() {
		return null;
	}

	@Override
	public long getContentLength() {
		return this.data.length;
	}

	@Override
	public void writeTo(final OutputStream out, int mode) throws IOException,
			MimeException {
		out.write(this.data);
	}

}
