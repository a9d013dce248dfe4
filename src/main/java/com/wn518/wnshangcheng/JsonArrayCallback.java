/*
 * One-method callback whose implementor may throw JSONException while reading the array.
 */
package com.wn518.wnshangcheng;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 收到网页传来的 JSON 数组时回调。
 */
public interface JsonArrayCallback {
	void onJsonArrayReceived(JSONArray json) throws JSONException;
}
