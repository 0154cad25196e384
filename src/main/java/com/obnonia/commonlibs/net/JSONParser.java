package com.obnonia.commonlibs.net;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Maps JSON text onto beans with Gson, by field name. Parse failures surface as Gson's unchecked
 * JsonSyntaxException.
 */
public class JSONParser {

	private static JSONParser mInstance;

	private Gson mGson = new Gson();

	private JSONParser() {
	}

	public static synchronized JSONParser getInstance() {
		if (mInstance == null) {
			mInstance = new JSONParser();
		}
		return mInstance;
	}

	public <T> T parser(Class<T> clazz, String json) {
		return mGson.fromJson(json, clazz);
	}

	public <T> T parser(String json, Type type) {
		return mGson.fromJson(json, type);
	}

}
