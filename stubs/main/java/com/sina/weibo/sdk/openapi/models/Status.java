/* Stand-in for the Weibo SDK (com.sina.weibo.sdk), written from this app's callers: a posted status, parsed from the
 * open API's JSON answer. */
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Status {

	public String created_at;
	public String id;
	public String text;

	/** Null when the text is not a JSON object. */
	public static Status parse(String json) {
		try {
			JSONObject object = new JSONObject(json);
			Status status = new Status();
			status.created_at = object.optString("created_at");
			status.id = object.optString("id");
			status.text = object.optString("text");
			return status;
		} catch (JSONException e) {
			return null;
		}
	}
}
