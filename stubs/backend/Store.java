/*
 * Part of the backend stand-in (see Backend): its in-memory state, seeded from seed.json
 * (users, markets, subsections, stalls, goods with SKUs and price tiers, coupons, messages, rank
 * lists, banks). Each table is a list of JSON records that the areas read and change; every
 * request runs holding this object's lock.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class Store {
    /** An SMS code stays good this long (the app tells the user 5 minutes). */
    static final long SMS_VALID_MS = 5 * 60 * 1000L;

    private final JSONObject tables;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Integer> sessions = new HashMap<String, Integer>();
    private final Map<String, Integer> replaced = new HashMap<String, Integer>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, Long> smsSent = new HashMap<String, Long>();
    private boolean billingPaid;
    private int lastId = 100000;

    Store(File seed) throws IOException {
        tables = JSON.parseObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
    }

    public synchronized JSONArray table(String name) {
        JSONArray t = tables.getJSONArray(name);
        if (t == null) {
            t = new JSONArray();
            tables.put(name, t);
        }
        return t;
    }

    /** The first record of the table whose field equals the value (compared as text), or null. */
    public synchronized JSONObject find(String table, String field, Object value) {
        for (Object o : table(table)) {
            JSONObject r = (JSONObject) o;
            if (value != null && String.valueOf(value).equals(r.getString(field))) {
                return r;
            }
        }
        return null;
    }

    public synchronized int newId() {
        return ++lastId;
    }

    /** Makes a 4-digit code for the mobile and writes it to the log, as the SMS gateway would send it. */
    synchronized void sendSms(String mobile) {
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(mobile, code);
        smsSent.put(mobile, System.currentTimeMillis());
        log("SMS to " + mobile + ": 验证码 " + code);
    }

    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Null when the code is right (it is then used up), else the message the user sees. */
    synchronized String useSms(String mobile, String code) {
        String sent = smsCodes.get(mobile);
        if (sent == null || code == null || !sent.equals(code)) {
            return "验证码错误";
        }
        if (System.currentTimeMillis() - smsSent.get(mobile) > SMS_VALID_MS) {
            return "验证码已过期，请重新获取";
        }
        smsCodes.remove(mobile);
        return null;
    }

    /** A new token for the user; the user's earlier tokens now get -102. */
    synchronized String login(JSONObject user) {
        int id = user.getIntValue("id");
        for (Map.Entry<String, Integer> e : new HashMap<String, Integer>(sessions).entrySet()) {
            if (e.getValue() == id) {
                sessions.remove(e.getKey());
                replaced.put(e.getKey(), id);
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, id);
        return token;
    }

    synchronized JSONObject session(String token) {
        Integer id = sessions.get(token);
        if (id == null) {
            throw replaced.containsKey(token)
                    ? Call.refuse(-102, "您的账号已在其他设备登录，请重新登录")
                    : Call.refuse(-101, "登录已失效，请重新登录");
        }
        return find("users", "id", id);
    }

    public synchronized boolean billingPaid() {
        return billingPaid;
    }

    synchronized void setBillingPaid(boolean paid) {
        billingPaid = paid;
        log("billing set " + (paid ? "paid" : "unpaid"));
    }
}
