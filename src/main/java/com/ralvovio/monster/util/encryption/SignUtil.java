package com.ralvovio.monster.util.encryption;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * 参数签名：按名称排序拼接 k=v&k=v（值做 URL 编码），再取 MD5
 */
public class SignUtil {

    public static String appendTStr(TreeMap<String, String> params) {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (builder.length() > 0) builder.append('&');
                builder.append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8").replace("+", "%20"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }

    public static String sign(String text) {
        return MD5Utils.md5(text);
    }
}
