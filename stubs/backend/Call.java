/*
 * Part of the backend stand-in (see Backend): one request as the app sends it (form fields
 * `param` and `page`, query string, headers token/secure/stall_id) and its reply.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public final class Call {
    /** A reply with a code other than 1, thrown from anywhere in a handler. */
    static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    final HttpExchange ex;
    final Store store;
    final String host;
    final String path;
    final Map<String, String> form = new HashMap<String, String>();
    boolean dataShape;
    private JSONObject user;
    private boolean userRead;

    Call(HttpExchange ex, Store store) throws IOException {
        this.ex = ex;
        this.store = store;
        String h = ex.getRequestHeaders().getFirst("Host");
        this.host = h == null ? "" : h.replaceFirst(":\\d+$", "");
        this.path = ex.getRequestURI().getPath();
        parse(ex.getRequestURI().getRawQuery());
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        parse(body.toString("UTF-8"));
    }

    private void parse(String s) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static Refusal refuse(int code, String message) {
        return new Refusal(code, message);
    }

    public String field(String name) {
        return form.get(name);
    }

    public String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /** The form's JSON (`param`), empty when none came. */
    public JSONObject param() {
        JSONObject p = parseObject(form.get("param"));
        return p == null ? new JSONObject() : p;
    }

    /** The paging ({lastId,pageSize,sortType}); a first page of 10 when none came. */
    public JSONObject page() {
        JSONObject p = parseObject(form.get("page"));
        if (p == null) {
            p = new JSONObject();
        }
        if (p.getInteger("lastId") == null) {
            p.put("lastId", 0);
        }
        if (p.getInteger("pageSize") == null || p.getIntValue("pageSize") <= 0) {
            p.put("pageSize", 10);
        }
        return p;
    }

    private static JSONObject parseObject(String s) {
        if (s == null || !s.trim().startsWith("{")) {
            return null;
        }
        return JSON.parseObject(s);
    }

    /** The signed-in user, or null when no token came; an unknown token is refused (-101/-102). */
    public JSONObject user() {
        if (!userRead) {
            userRead = true;
            String token = header("token");
            if (token != null && !token.isEmpty()) {
                user = store.session(token);
            }
        }
        return user;
    }

    /** The signed-in user; -101 when the request comes without one. */
    public JSONObject needUser() {
        JSONObject u = user();
        if (u == null) {
            throw refuse(-101, "请先登录");
        }
        return u;
    }

    public void ok(Object body) throws IOException {
        reply(1, "成功", body);
    }

    /** {"code","message","body"}, or {"code","message","data"} on the ms-api paths. */
    public void reply(int code, String message, Object body) throws IOException {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        r.put("message", message);
        r.put(dataShape ? "data" : "body", body);
        byte[] bytes = JSON.toJSONString(r, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect).getBytes("UTF-8");
        Store.log(ex.getRequestMethod() + " " + host + path + " " + form + " -> " + code + " " + message);
        send(200, "application/json; charset=UTF-8", bytes);
    }

    public void send(int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
