package com.obnonia.commonlibs.net;

/**
 * How AsyncBeanRequest sends a request: GET (query already in the URI), form POST, or multipart
 * upload.
 */
public enum HttpMethod {
	HttpGet, HttpPost, HttpUpload
}
