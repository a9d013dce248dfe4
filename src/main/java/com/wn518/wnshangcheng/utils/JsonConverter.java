/*
 * Converts between plain Java collections and org.json values in both directions by recursion.
 * toJsonValue turns Maps into JSONObjects and Iterables into JSONArrays and leaves other values as
 * they are. toMap and toList go the other way: each hands every element to toJavaValue, which
 * calls them again for nested objects and arrays and turns JSONObject.NULL into null.
 */
package com.wn518.wnshangcheng.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json 转换类
 * <p/>
 */

public class JsonConverter {

    /**
     * 将实现了Iterable接口的对象进行转化
     * Iterable对象在转化之后变成JSONArray
     * Map对象在转化之后变成JSONObject
     *
     * @param value 目标对象
     * @return 返回转化之后的值
     * @throws JSONException
     */
    public static Object toJsonValue(Object value) throws JSONException {
        if (value instanceof Map) {
            JSONObject json = new JSONObject();
            Map map = (Map) value;
            for (Object key : map.keySet()) {
                // Keys become text through toString, so two keys with equal text collapse into one
                // entry and the later one wins. A null key throws.
                json.put(key.toString(), toJsonValue(map.get(key)));
            }
            return json;
        } else if (value instanceof Iterable) {
            JSONArray json = new JSONArray();
            for (Object aValue : (Iterable<?>) value) {
                json.put(toJsonValue(aValue));
            }
            return json;
        } else {
            // Strings, numbers, booleans, null and plain Java arrays, which are not Iterable, pass
            // through unchanged.
            return value;
        }
    }

    /**
     * 判断Json数据是不是空的
     *
     * @param json 待检测的Json数据
     * @return 如果是空的则返回true，否则返回false
     */
    public static boolean isEmptyJson(JSONObject json) {
        // names() returns null when the object has no keys, which serves as the emptiness test. A
        // null argument throws.
        return json.names() == null;
    }


    public static Map<String, Object> getJsonObjectMap(JSONObject json, String key) throws JSONException {
        // getJSONObject throws JSONException if the key is missing or its value is not an object.
        return toMap(json.getJSONObject(key));
    }


    /**
     * 将Json类型的数据转化成Map数据
     *
     * @param object 待转化的json类型的数据
     * @return 返回一个key为String类型，value为Object类型的map
     * @throws JSONException json数据为非法数据的时候将会抛出异常
     */
    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        // HashMap keeps no key order, so the map's order may differ from the order in the JSON
        // text.
        Map<String, Object> map = new HashMap<>();

        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toJavaValue(object.get(key)));
        }
        return map;
    }

    /**
     * 将json类型的数组转化成list数组
     *
     * @param array 待转化的json数组
     * @return 返回与json数组对应的list数组
     * @throws JSONException json数组为非法数据时将抛出异常
     */
    public static List toList(JSONArray array) throws JSONException {
        List list = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            list.add(toJavaValue(array.get(i)));
        }
        return list;
    }


    /**
     * json数据转化成map或者list或者其他
     *
     * @param value 待转化的json值
     * @return 如果为JsonObject类型则转化成Map对象
     * 如果为JsonArray类型着转化成List对象
     * @throws JSONException
     */
    private static Object toJavaValue(Object value) throws JSONException {
        // Compares by identity against the library's NULL sentinel, so a JSON null becomes a Java
        // null in the resulting map or list.
        if (value == JSONObject.NULL) {
            return null;
        } else if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        } else {
            return value;
        }
    }
}
