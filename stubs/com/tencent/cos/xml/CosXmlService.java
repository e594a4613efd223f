/*
 * Stand-in for the Tencent Cloud COS SDK (com.tencent.cos.xml), which no reachable registry
 * serves. The object storage is the app's own server (the one the credentials come from):
 * an object is PUT to <server>/cos/<bucket>/<key> with the session token, and read back there.
 */
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.qcloud.core.auth.SessionCredentialProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class CosXmlService {

    private final CosXmlServiceConfig config;
    private final SessionCredentialProvider credentials;

    public CosXmlService(Context context, CosXmlServiceConfig config, SessionCredentialProvider credentials) {
        this.config = config;
        this.credentials = credentials;
    }

    public CosXmlServiceConfig getConfig() {
        return config;
    }

    /** Uploads the file and returns the URL it is served at. */
    public String putObject(String bucket, String key, String srcPath)
            throws CosXmlClientException, CosXmlServiceException {
        File file = new File(srcPath);
        if (!file.isFile()) throw new CosXmlClientException("no such file: " + srcPath, null);
        // Unlike the SDK, which sends the object to the COS endpoint built from the bucket and the
        // config's region and scheme, this stub resolves the object URL against the credential
        // URL, so getRegion and isHttps are never read when uploading.
        URL target;
        String token;
        try {
            // <server>/pluto-monster/common/get/cosTempKey -> <server>/pluto-monster/cos/<bucket>/<key>
            target = new URL(credentials.url(), "../../cos/" + URLEncoder.encode(bucket, "UTF-8")
                    + "/" + URLEncoder.encode(key, "UTF-8"));
            token = credentials.sessionToken();
        } catch (IOException e) {
            throw new CosXmlClientException("credentials: " + e.getMessage(), e);
        }
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) target.openConnection();
            c.setRequestMethod("PUT");
            c.setDoOutput(true);
            c.setFixedLengthStreamingMode(file.length());
            c.setRequestProperty("x-cos-security-token", token);
            c.setRequestProperty("Content-Type", "application/octet-stream");
            InputStream in = new FileInputStream(file);
            OutputStream out = c.getOutputStream();
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            } finally {
                in.close();
                out.close();
            }
            int status = c.getResponseCode();
            if (status != 200) throw new CosXmlServiceException(status, c.getResponseMessage());
            return target.toString();
        } catch (IOException e) {
            throw new CosXmlClientException("upload: " + e.getMessage(), e);
        } finally {
            if (c != null) c.disconnect();
        }
    }
}
