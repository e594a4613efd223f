/*
 * Stand-in for the Tencent Cloud COS SDK (com.tencent.qcloud.core), which no reachable registry
 * serves. A request description: the credential provider sends it as it is.
 */
package com.tencent.qcloud.core.http;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequest<T> {

    private final URL url;
    private final String method;
    private final Map<String, String> headers;

    HttpRequest(Builder<T> b) {
        url = b.url;
        method = b.method;
        headers = new LinkedHashMap<String, String>(b.headers);
    }

    public URL url() {
        return url;
    }

    public String method() {
        return method;
    }

    public Map<String, String> headers() {
        return headers;
    }

    public static class Builder<T> {
        private URL url;
        private String method = "GET";
        private final Map<String, String> headers = new LinkedHashMap<String, String>();

        public Builder<T> url(URL url) {
            this.url = url;
            return this;
        }

        public Builder<T> method(String method) {
            this.method = method;
            return this;
        }

        public Builder<T> addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public HttpRequest<T> build() {
            return new HttpRequest<T>(this);
        }
    }
}
