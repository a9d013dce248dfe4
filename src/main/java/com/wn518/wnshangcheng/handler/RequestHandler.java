/*
 * Builds the parameter maps for network requests. Each getMapInfo overload stores fastjson's
 * JSON.toJSON form of the given object under the caller's key. The paged overloads also add an
 * IDPage under "page", always sorted "DESC". Callers get one shared instance from
 * getHandlerInstance. The handler keeps no request state, so every call returns a new HashMap.
 * Each call also logs the key and JSON through TraceLog.error.
 */
package com.wn518.wnshangcheng.handler;

import com.alibaba.fastjson.JSON;
import com.quavibex.base.IDPage;
import com.wn518.wnshangcheng.bean.LastIDForPageBean;
import com.wn518.wnshangcheng.bean.PageSizeForPageBean;
import com.wn518.wnshangcheng.utils.TraceLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求处理类
 */
public class RequestHandler {

    private static RequestHandler mRequestHandler;

    /**
     * Creates the single instance lazily. The class lock is taken on every call, not only the
     * first, so two threads cannot each construct one.
     */
    public static RequestHandler getHandlerInstance() {

        synchronized (RequestHandler.class) {

            if (mRequestHandler == null) {
                mRequestHandler = new RequestHandler();
            }
        }

        return mRequestHandler;
    }


    public Map<String, Object> getMapInfo(Object object, String key) {
        Map<String, Object> map = new HashMap<>();
        // JSON.toJSON returns fastjson's object tree rather than a serialized string, so the map
        // value is that converted object.
        map.put(key, JSON.toJSON(object));
        TraceLog.error("请求参数"+key);
        TraceLog.error("请求JSON"+JSON.toJSON(object));
        return map;
    }


    /**
     * Sends both cursor values. For example, pageSize 20 and lastId 0 give page {lastId:0,
     * pageSize:20, sortType:"DESC"} next to the object's entry.
     */
    public Map<String, Object> getMapInfo(Object object, String key, int pageSize, int lastId) {
        IDPage page = new IDPage();
        page.setLastId(lastId);
        page.setPageSize(pageSize);
        page.setSortType("DESC");
        Map<String, Object> map = new HashMap<>();
        map.put(key, JSON.toJSON(object));
        map.put("page", JSON.toJSON(page));
        TraceLog.error("请求参数"+key);
        TraceLog.error("请求JSON"+JSON.toJSON(object));
        TraceLog.error("请求page"+JSON.toJSON(page));
        return map;
    }

    /**
     * Same as the int overload, but the values come from the beans. Both beans must be non-null,
     * or the getter calls throw NullPointerException.
     */
    public Map<String, Object> getMapInfo(Object object, String key, PageSizeForPageBean pageSizeBean
            , LastIDForPageBean lastIdBean) {
        IDPage page = new IDPage();
        page.setLastId(lastIdBean.getLastId());
        page.setPageSize(pageSizeBean.getPageSize());
        page.setSortType("DESC");
        Map<String, Object> map = new HashMap<>();
        map.put(key, JSON.toJSON(object));
        map.put("page", JSON.toJSON(page));
        TraceLog.error("请求参数"+key);
        TraceLog.error("请求JSON"+JSON.toJSON(object));
        TraceLog.error("请求page"+JSON.toJSON(page));
        return map;
    }

    /**
     * The key here only appears in the log line, so the returned map holds just the "page" entry.
     */
    public Map<String, Object> getMapInfo(String key, PageSizeForPageBean pageSizeBean,
                                          LastIDForPageBean lastIdBean) {
        IDPage page = new IDPage();
        page.setLastId(lastIdBean.getLastId());
        page.setPageSize(pageSizeBean.getPageSize());
        page.setSortType("DESC");
        Map<String, Object> map = new HashMap<>();
        map.put("page", JSON.toJSON(page));
        TraceLog.error("请求参数"+key);
        TraceLog.error("请求page"+JSON.toJSON(page));
        return map;
    }

    /**
     * lastId is never set, so IDPage's own default lastId goes into the page entry.
     */
    public Map<String, Object> getMapInfo(Object object, String key, PageSizeForPageBean pageSizeBean) {
        IDPage page = new IDPage();
        page.setPageSize(pageSizeBean.getPageSize());
        page.setSortType("DESC");
        Map<String, Object> map = new HashMap<>();
        map.put(key, JSON.toJSON(object));
        map.put("page", JSON.toJSON(page));
        TraceLog.error("请求参数"+key);
        TraceLog.error("请求JSON"+JSON.toJSON(object));
        TraceLog.error("请求page"+JSON.toJSON(page));
        return map;
    }

    public Map<String, Object> getMapInfo(Object object, String key, int pageSize) {
        IDPage page = new IDPage();
        page.setPageSize(pageSize);
        page.setSortType("DESC");
        Map<String, Object> map = new HashMap<>();
        map.put(key, JSON.toJSON(object));
        map.put("page", JSON.toJSON(page));
        TraceLog.error("请求参数"+key);
        TraceLog.error("请求JSON"+JSON.toJSON(object));
        TraceLog.error("请求page"+JSON.toJSON(page));
        return map;
    }

    public Map<String, Object> getMapInfo(Object object, String key, int pageSize, String version) {
        IDPage page = new IDPage();
        page.setPageSize(pageSize);
        page.setSortType("DESC");
        Map<String, Object> map = new HashMap<>();
        map.put(key, JSON.toJSON(object));
        map.put("page", JSON.toJSON(page));
        // version is a top-level entry beside "page", not a field inside it.
        map.put("version", version);
        TraceLog.error("请求参数"+key);
        TraceLog.error("请求JSON"+JSON.toJSON(object));
        TraceLog.error("请求page"+JSON.toJSON(page));
        return map;
    }
}
