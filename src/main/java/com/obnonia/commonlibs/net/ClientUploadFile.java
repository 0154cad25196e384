/*
 * Uploads one content part plus form fields as a multipart POST. setFile records the part and its
 * field key, setQuery records the extra fields, and addEntity combines them into a MultipartEntity
 * when the base class runs the request. setFile must therefore be called before execute, and a
 * later setFile replaces the earlier part.
 */
package com.obnonia.commonlibs.net;

import com.obnonia.commonlibs.utils.CommonLog;

import java.io.File;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;

/**
 * implement for upload. not support multiple now.
 */
public class ClientUploadFile extends ClientRequest {

	private Map<String, String> mParams;

	private ContentBody mContentBody;

	private String mstrName = null;

	private String mstrKey = null;

	@Override
	public void setQuery(Map<String, String> params) {
		mParams = params;
	}

	@Override
	HttpRequestBase getRequest(String uri) {
		return new HttpPost(uri);
	}

	/**
	 * 这个是上传文件需要调动的参数
	 * 
	 * @param filename
	 *            文件名字
	 * @param f
	 *            上传的文件
	 */
	public void setFile(String filename, File f) {
		mstrName = filename;
		// For a File upload, the field key is the filename itself.
		mstrKey = mstrName;
		mContentBody = new FileBody(f);
	}

	public void setFile(String filekey, String filename, byte[] data) {
		mstrName = filename;
		mstrKey = filekey;
		mContentBody = new ByteArrayBody(data, mstrName);
	}

	@Override
	void addEntity(HttpRequestBase request) {
		if (request == null) {
			return;
		} else if (request instanceof HttpPost) {
			((HttpPost) request).setEntity(createMultipartEntity(mstrKey,
					mContentBody, mParams));
		}
	}

	/**
	 * 设置 MultpartEntity
	 * 
	 * @param filekey
	 * @param file
	 * @param postParams
	 */
	private MultipartEntity createMultipartEntity(String filekey,
			ContentBody file, Map<String, String> postParams) {
		MultipartEntity entity = new MultipartEntity();
		// The file part goes first, followed by one part per parameter, each written as raw string
		// bytes through UrlEncordingBody.
		entity.addPart(filekey, file);
		if (postParams != null) {
			Set<Map.Entry<String, String>> entrySet = postParams.entrySet();
			for (Map.Entry<String, String> entry : entrySet) {
				try {
					entity.addPart(entry.getKey(), new UrlEncordingBody(entry
							.getValue()));
				} catch (Exception e) {
					// A parameter that cannot be added is logged and left out, while the remaining
					// parameters still go into the entity.
					CommonLog.e("", e);
				}
			}
		}
		return entity;
	}
}
