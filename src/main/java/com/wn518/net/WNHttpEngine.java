/*
 * Sends form-encoded POST requests through a lazily created shared Volley queue and reports each
 * outcome to one listener, tagged with the caller's flag. postRequest first rejects URLs that are
 * raw IPv4 addresses or whose host lies outside a fixed domain list; these are reported as
 * failures and no request is queued. The request subclass turns the argument map into string form
 * fields and compares each server certificate subject against an expected chain. When encryption
 * is requested, it also builds token, secure and optional stall_id headers. The listener is read
 * when a response arrives, and the static timeout is read as each request is built.
 */
package com.wn518.net;

import app.crypto.ShuffledCipher;

import android.content.Context;
import android.net.Uri;

import com.wn518.net.impl.INetTasksListener;
import com.wn518.utils.AESEncryptSafe;
import com.wn518.utils.MD5Util;
import com.wn518.utils.UEDevice;
import com.wn518.utils.WnLogsUtils;
import com.wn518.volley.AuthFailureError;
import com.wn518.volley.RequestQueue;
import com.wn518.volley.Response;
import com.wn518.volley.VolleyError;
import com.wn518.volley.toolbox.SSLCertChainException;
import com.wn518.volley.toolbox.StringRequest;
import com.wn518.volley.toolbox.Volley;

import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;

public class WNHttpEngine {
	/**
	 * Shared instance, created on the first call to InstanceNetEngine and returned by every later
	 * call.
	 */
	public static WNHttpEngine instance;
	private INetTasksListener onTasksListener;
	/**
	 * Timeout in milliseconds applied to requests built after it is set; the default 10000 is ten
	 * seconds.
	 */
	private static int timeout = 1000 * 10;
	private RequestQueue requestQueue;

	public static WNHttpEngine InstanceNetEngine() {
		if (instance == null) {
			instance = new WNHttpEngine();
		}
		return instance;
	}

	public static void setTimeout(int timeout) {
		WNHttpEngine.timeout = timeout;
	}

	public void setOnTasksListener(INetTasksListener onTasksListener) {
		this.onTasksListener = onTasksListener;
	}

	public void postRequest(final Context context,
			final Map<String, Object> map, int flag, String url, boolean isdata,
			boolean isEncryption, String userId, String token,
			boolean isAddstallId, String stall_id) throws Exception {
		// Rejected URLs go through onFailure with the same flag as real network errors, so callers
		// handle both alike.
		if(isAD(url)){
			if (onTasksListener != null) {
				onTasksListener.onFailure(new VolleyError(),"网络错误",flag);
			}
			return;
		}
		// Built once on the application context rather than the passed Context, then reused by
		// every later call.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		// 请求第一步
		final int taskflag = flag;
		StringRequest stringRequest = new StringRequest(StringRequest.Method.POST,
				url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (onTasksListener != null) {
							onTasksListener.onSuccess(response, taskflag);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (onTasksListener != null) {
							onTasksListener.onFailure(error,error.getMessage(),taskflag);
						}
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Each key and value goes through String.valueOf, so a null value is sent as the
				// text null. A null or empty map falls back to the default parameters.
				if (map != null && map.size() > 0) {
					Map<String, String> params = new HashMap<String, String>();
					for (Map.Entry<String, Object> entry : map.entrySet()) {
						String key = String.valueOf(entry.getKey());
						String value = String.valueOf(entry.getValue());
						params.put(key, value);
					}
					return params;
				}
				return super.getParams();
			}

			@Override
			public void checkServerCertificate(HttpsURLConnection conn) throws SSLCertChainException, SSLPeerUnverifiedException {
				// Certificate i in the server chain must have a subject DN equal to the i-th
				// expected name, or SSLCertChainException aborts the request. A null connection is
				// handed to the default check.
				if(conn!=null){
					Certificate[] serverCerts= conn.getServerCertificates();
					String[] serveDerNames = new String[]{
							"CN=*.shop.example,OU=技术部,O=Example Corp,L=beijing,ST=beijing,C=CN",
							"CN=GeoTrust SSL CA - G3,O=GeoTrust Inc.,C=US",
							"CN=GeoTrust Global CA,O=GeoTrust Inc.,C=US"
					};

					for(int i = 0;i < serverCerts.length; ++i){
						X509Certificate cert =(X509Certificate) serverCerts[i];
						String dn = cert.getSubjectDN().toString();
						// A comma followed by one space or apostrophe collapses to a bare comma,
						// so "CN=a, O=b" becomes "CN=a,O=b" and can match the stored comma-only
						// form.
						dn = dn.replaceAll(",[' ']{1}",",").trim();
						if (!dn.equals(serveDerNames[i]))
							throw new SSLCertChainException("非法证书");
					}
				}else {
					super.checkServerCertificate(conn);
				}
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Without encryption the default headers are used, and userId, token and stall_id
				// are ignored.
				if (isEncryption) {
					Map<String, String> params = new HashMap<String, String>();
					Random random = new SecureRandom();
					// Yields a single digit from 0 to 9; for example, nextInt returning 47 gives
					// 7.
					int rd = Math.abs(random.nextInt(100)) % 10;
					String randomStr = String.valueOf(rd);
                    String mayikeyStr = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_-+=*@!$";
                    String mayikey = "CIPHER_KEY_PLACEHOLDER";
                    ShuffledCipher cipher = new ShuffledCipher(mayikeyStr, mayikey);
					String device_code_wnhttpengine = UEDevice.getDeviceIEMI(context);
					// The secure value is the MD5_32 digest of userId, the digit and the device
					// code. The digit AES-encrypted with the device code is appended, and the
					// whole string is encoded with the shuffled-alphabet cipher.
					String md5 = MD5Util.MD5_32(userId + randomStr + device_code_wnhttpengine);
					AESEncryptSafe aesEncryptSafe = new AESEncryptSafe(device_code_wnhttpengine);
					String string = aesEncryptSafe.encrypt(randomStr);
					string = md5 + string;
                    String secure =  cipher.encode(string);
					WnLogsUtils.e("------------加密信息打印-----------");
					WnLogsUtils.e("userId:"+userId);
					WnLogsUtils.e("------------header-----------");

					if (isAddstallId) {
						// The empty-string prefix turns a null stall_id or token into the text
						// null instead of failing.
						params.put("stall_id", "" + stall_id);
						WnLogsUtils.e("stall_id:" + stall_id);
					}
					params.put("token", "" + token);
					params.put("secure", secure);

					params.put("Accept-Encoding","gzip;q=1.0, identity; q=0.5, *;q=0");

					return params;
				}
				return super.getHeaders();
			}
		};
		stringRequest.setShouldCache(false);// 是否缓存
		stringRequest.setTimeoutMs(timeout);// 设置超时
		requestQueue.add(stringRequest);
	}

	/**
	 * 判断url是否为IP地址或不在允许的域名内
	 */
	private boolean isAD(String url) {
		String zeroTo255 = "(\\d{1,2}|(0|1)\\" + "d{2}|2[0-4]\\d|25[0-5])";
		String regex = zeroTo255 + "\\." + zeroTo255 + "\\." + zeroTo255	+ "\\." + zeroTo255;
		if(url.matches("[a-zA-z]+://" + regex +"[^\\s]*")
				|| url.matches("[a-zA-z]+://(\\d{1,3}\\.){3}(\\d{1,3})[^\\s]*"))
			return true;

		// A URL with no host that Uri can parse is treated as disallowed.
		String host = Uri.parse(url).getHost();
		if (host == null)
			return true;
		// Lowercasing with Locale.ROOT keeps the match independent of the device language, so an
		// upper-case host still matches its list entry.
		host = host.toLowerCase(Locale.ROOT);
		boolean result = !(hostIn(host, "shop.example")
						|| hostIn(host, "baidu.com")
						|| hostIn(host, "eqxiu.com")
						|| hostIn(host, "qpic.cn")
						|| hostIn(host, "qq.com")
						|| hostIn(host, "127.0.0.1"));

		return result;
	}

	/**
	 * Matches the domain itself or any subdomain: for example.com, both example.com and
	 * a.example.com pass but badexample.com fails, because a dot must precede the suffix.
	 */
	private static boolean hostIn(String host, String domain) {
		return host.equals(domain) || host.endsWith("." + domain);
	}
}
