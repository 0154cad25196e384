/*
 * Builds a multipart upload whose response is parsed like that of any AsyncBeanRequest. Each
 * constructor creates the upload request through HttpUpload and then attaches either a File or a
 * byte array, and the shorter overloads pass null params.
 */
package com.obnonia.commonlibs.net;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Map;

public abstract class AsyncUpload<T> extends AsyncBeanRequest<T> {
	public AsyncUpload(String uri, Map<String, String> params, File file,
			String filename, Class<T> clazz) {
		// The cast after super holds because HttpUpload always creates a ClientUploadFile; for
		// File uploads the filename also serves as the form field name.
		super(HttpMethod.HttpUpload, uri, params, clazz);
		((ClientUploadFile) mRequest).setFile(filename, file);
	}

	public AsyncUpload(String uri, Map<String, String> params, File file,
			String filename, Type clazz) {
		super(HttpMethod.HttpUpload, uri, params, clazz);
		((ClientUploadFile) mRequest).setFile(filename, file);
	}

	public AsyncUpload(String uri, File file, String filename, Class<T> clazz) {
		this(uri, null, file, filename, clazz);
	}

	public AsyncUpload(String uri, File file, String filename, Type clazz) {
		this(uri, null, file, filename, clazz);
	}

	public AsyncUpload(String uri, Map<String, String> params, byte[] file,
			String fliekey, String filename, Class<T> clazz) {
		// Byte-array uploads take a separate field key, and the bytes are sent as a ByteArrayBody
		// named filename.
		super(HttpMethod.HttpUpload, uri, params, clazz);
		((ClientUploadFile) mRequest).setFile(fliekey, filename, file);
	}

	public AsyncUpload(String uri, byte[] file, String filekey,
			String filename, Class<T> clazz) {
		this(uri, null, file, filekey, filename, clazz);
	}

	public AsyncUpload(String uri, Map<String, String> params, byte[] file,
			String filekey, String filename, Type clazz) {
		super(HttpMethod.HttpUpload, uri, params, clazz);
		((ClientUploadFile) mRequest).setFile(filekey, filename, file);
	}

	public AsyncUpload(String uri, byte[] file, String filekey,
			String filename, Type clazz) {
		this(uri, null, file, filekey, filename, clazz);
	}
}
