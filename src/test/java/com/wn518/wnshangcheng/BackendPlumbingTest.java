package com.wn518.wnshangcheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wn518.wnshangcheng.constant.ApiConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.cert.X509Certificate;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

/** The app's hosts reach the stand-in from inside Robolectric's sandbox, over http and https. */
@RunWith(RobolectricTestRunner.class)
public class BackendPlumbingTest extends BackendTest {

    private static JSONObject post(String url, String param, String token) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setReadTimeout(10000);
        conn.setDoOutput(true);
        if (token != null) {
            conn.setRequestProperty("token", token);
        }
        OutputStream out = conn.getOutputStream();
        out.write(("param=" + URLEncoder.encode(param, "UTF-8")).getBytes("UTF-8"));
        out.close();
        InputStream in = conn.getInputStream();
        return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
    }

    @Test
    public void signsInBySmsCodeAndRefusesUnknownToken() throws Exception {
        String mobile = "13800138000";
        assertEquals(1, post(ApiConstants.API_BASE_URL + ApiConstants.SEND_SMS_LOGIN_PATH,
                "{\"mobile\":\"" + mobile + "\",\"rs\":\"123456\"}", null).getIntValue("code"));
        JSONObject wrong = post(ApiConstants.API_BASE_URL + ApiConstants.LOGIN_PATH,
                "{\"mobile\":\"" + mobile + "\",\"code\":\"x\"}", null);
        assertEquals(-1, wrong.getIntValue("code"));
        JSONObject login = post(ApiConstants.API_BASE_URL + ApiConstants.LOGIN_PATH,
                "{\"mobile\":\"" + mobile + "\",\"code\":\"" + smsCode(mobile) + "\"}", null);
        String token = login.getJSONObject("body").getString("token");
        assertNotNull(token);
        JSONObject info = post(ApiConstants.API_BASE_URL + ApiConstants.MY_INFO_PATH, "{}", token);
        assertEquals("张三", info.getJSONObject("body").getString("name"));
        assertEquals(-101, post(ApiConstants.API_BASE_URL + ApiConstants.MY_INFO_PATH, "{}", "nope").getIntValue("code"));
    }

    @Test
    public void walletHostAnswersOverTlsWithTheSubjectTheEngineChecks() throws Exception {
        HttpsURLConnection conn = (HttpsURLConnection) new URL(ApiConstants.WALLET_BASE_URL + ApiConstants.HOME_PATH).openConnection();
        conn.setRequestMethod("POST");
        conn.setReadTimeout(10000);
        conn.getResponseCode();
        X509Certificate cert = (X509Certificate) conn.getServerCertificates()[0];
        assertEquals("CN=*.shop.example,OU=技术部,O=Example Corp,L=beijing,ST=beijing,C=CN",
                cert.getSubjectDN().toString().replaceAll(",[' ']{1}", ","));
    }
}
