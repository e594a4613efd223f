/*
 * Stand-in for the Tencent Cloud COS SDK (com.tencent.qcloud.core), which no reachable registry
 * serves. Fetches temporary credentials from the app's own key server with the request it is
 * given and reads the STS answer ({credentials{tmpSecretId, tmpSecretKey, sessionToken},
 * startTime, expiredTime}, bare or inside a {code, msg, data} envelope).
 */
package com.tencent.qcloud.core.auth;

import com.tencent.qcloud.core.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class SessionCredentialProvider {

    private final HttpRequest<String> request;
    private String sessionToken;
    private long expiredTime;

    public SessionCredentialProvider(HttpRequest<String> request) {
        this.request = request;
    }

    /** the URL the credentials come from; the storage lives on the same server */
    public URL url() {
        return request.url();
    }

    /** a valid session token, fetched again when the last one has expired */
    public synchronized String sessionToken() throws IOException {
        if (sessionToken == null || System.currentTimeMillis() / 1000 >= expiredTime - 30) fetch();
        return sessionToken;
    }

    private void fetch() throws IOException {
        HttpURLConnection c = (HttpURLConnection) request.url().openConnection();
        c.setRequestMethod(request.method());
        for (Map.Entry<String, String> h : request.headers().entrySet()) {
            if (h.getValue() != null) c.setRequestProperty(h.getKey(), h.getValue());
        }
        try {
            if (c.getResponseCode() != 200) throw new IOException("credentials: HTTP " + c.getResponseCode());
            JSONObject root = new JSONObject(read(c.getInputStream()));
            JSONObject data = root.has("credentials") ? root : root.optJSONObject("data");
            JSONObject cred = data == null ? null : data.optJSONObject("credentials");
            if (cred == null) throw new IOException("credentials: none in answer " + root);
            sessionToken = cred.getString("sessionToken");
            expiredTime = data.getLong("expiredTime");
        } catch (JSONException e) {
            throw new IOException("credentials: " + e.getMessage(), e);
        } finally {
            c.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
