/*
 * Part of the stand-in for the app's backend, which can't be had here: a small in-memory
 * replacement server used for development and tests.
 *
 * CosHandlers: the cloud-storage side. common/get/cosTempKey hands out temporary keys (STS form)
 * to a signed-in user; cos/<bucket>/<key> stores a PUT body sent with a live session token and
 * serves it back on GET (public read, as the app's buckets are).
 */
package server;

import java.net.URLConnection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class CosHandlers {

    static final long KEY_TTL_SECONDS = 30 * 60;

    private CosHandlers() {
    }

    static void register(StubServer server) {
        final Map<String, Long> sessions = new HashMap<String, Long>(); // session token -> expiry (s)
        final Map<String, byte[]> objects = new HashMap<String, byte[]>(); // "bucket/key" -> bytes

        server.onPlain("common/get/cosTempKey", true, (p, me) -> {
            long now = System.currentTimeMillis() / 1000;
            String token = UUID.randomUUID().toString().replace("-", "");
            sessions.put(token, now + KEY_TTL_SECONDS);
            Map<String, Object> cred = new LinkedHashMap<String, Object>();
            cred.put("tmpSecretId", "stub-" + me.id + "-" + p.str("type"));
            cred.put("tmpSecretKey", UUID.randomUUID().toString().replace("-", ""));
            cred.put("sessionToken", token);
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("credentials", cred);
            data.put("startTime", now);
            data.put("expiredTime", now + KEY_TTL_SECONDS);
            return data;
        });

        server.onPlain("cos/*", false, (p, me) -> {
            String object = p.path.substring("cos/".length());
            if ("PUT".equals(p.method)) {
                Long expiry = sessions.get(p.header("x-cos-security-token"));
                if (expiry == null || expiry < System.currentTimeMillis() / 1000) {
                    return new StubServer.Raw(403, "text/plain", "AccessDenied".getBytes("UTF-8"));
                }
                if (object.indexOf('/') <= 0) return new StubServer.Raw(400, "text/plain", "no key".getBytes("UTF-8"));
                objects.put(object, p.body);
                return new StubServer.Raw(200, "text/plain", new byte[0]);
            }
            byte[] bytes = objects.get(object);
            if (bytes == null) return new StubServer.Raw(404, "text/plain", "NoSuchKey".getBytes("UTF-8"));
            String type = URLConnection.guessContentTypeFromName(object);
            return new StubServer.Raw(200, type == null ? "application/octet-stream" : type, bytes);
        });
    }
}
