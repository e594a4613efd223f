/*
 * Stand-in for the IM SDK (com.tencent.imsdk), whose served build runs only with its native
 * library and the maker's IM service, neither of which can be had here. Messages go through the
 * server stand-in (stubs/server/ImHandlers.java); see ImClient.
 */
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvovio.library.PlutoConstant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in's connection to the server stand-in: plain HTTP to PlutoConstant.SERVER_ADDRESS
 * + "im/...", the logged-in user, and a poll for new messages while logged in. Listener calls
 * are posted on the main thread.
 */
public final class ImClient {

    /** new messages to or from the logged-in user, in order; changed conversations, as the SDK's conversation listener */
    public interface Listener {
        void onMessages(List<V2TIMMessage> msgs);

        default void onConversationChanged(String peer, int unread) {
        }
    }

    public interface Result {
        void onResult(JsonElement data, int code, String msg);
    }

    public static final Handler MAIN = new Handler(Looper.getMainLooper());
    public static final Gson GSON = new Gson();
    public static long pollMillis = 1000;
    public static final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    static volatile String userId;
    static volatile String userSig;
    /** the self profile, kept up to date for TIMFriendshipManager.querySelfProfile */
    public static volatile V2TIMUserFullInfo self;
    private static final Map<String, V2TIMUserInfo> senders = new HashMap<String, V2TIMUserInfo>();
    private static long lastSeq;
    private static Thread poller;

    private ImClient() {
    }

    public static String userId() {
        return userId;
    }

    static synchronized void login(final String id, final String sig, final V2TIMCallback cb) {
        stopPolling();
        userId = id;
        userSig = sig;
        lastSeq = -1;
        synchronized (senders) { // profiles seen in an earlier session may be out of date
            senders.clear();
        }
        final Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    self = profile(call("im/profile", params("userId", id)).getAsJsonObject(), id);
                    answer(cb, 0, null);
                } catch (ImException e) {
                    synchronized (ImClient.class) { // a later login (maybe of the same id) stands
                        if (poller == Thread.currentThread()) userId = null;
                    }
                    answer(cb, e.code, e.getMessage());
                    return;
                }
                while (poller == Thread.currentThread()) {
                    try {
                        poll();
                        Thread.sleep(pollMillis);
                    } catch (InterruptedException e) {
                        return;
                    } catch (ImException e) {
                        try {
                            Thread.sleep(pollMillis);
                        } catch (InterruptedException ie) {
                            return;
                        }
                    }
                }
            }
        }, "im-poll");
        t.setDaemon(true);
        poller = t;
        t.start();
    }

    static synchronized void logout(V2TIMCallback cb) {
        stopPolling();
        userId = null;
        userSig = null;
        self = null;
        answer(cb, 0, null);
    }

    private static void stopPolling() {
        if (poller != null) poller.interrupt();
        poller = null;
    }

    private static void answer(final V2TIMCallback cb, final int code, final String msg) {
        if (cb == null) return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) cb.onSuccess();
                else cb.onError(code, msg);
            }
        });
    }

    /**
     * Unlike the SDK, which has new messages pushed to it over its own connection, this stub asks
     * the server for rows after lastSeq every pollMillis. The first poll of a session (lastSeq -1)
     * only records the highest seq, so messages already stored at login never reach the listeners
     * as new.
     */
    private static void poll() throws ImException {
        JsonArray rows = call("im/poll", params("since", String.valueOf(Math.max(lastSeq, 0)))).getAsJsonArray();
        final List<V2TIMMessage> out = new ArrayList<V2TIMMessage>();
        long max = lastSeq;
        for (JsonElement e : rows) {
            V2TIMMessage m = message(e.getAsJsonObject());
            max = Math.max(max, m.seq);
            if (lastSeq >= 0) out.add(m);
        }
        lastSeq = Math.max(max, 0);
        if (out.isEmpty()) return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (Listener l : listeners) l.onMessages(out);
            }
        });
    }

    /** a server message row as a V2TIMMessage, with the sender's nickname and face */
    public static V2TIMMessage message(JsonObject o) throws ImException {
        V2TIMMessage m = new V2TIMMessage();
        int type = o.get("type").getAsInt();
        if (type == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            m.customElem = new V2TIMCustomElem(o.get("data").getAsString().getBytes(StandardCharsets.UTF_8));
        } else {
            m.textElem = new V2TIMTextElem(o.get("text").getAsString());
        }
        m.elemType = type;
        fill(m, o);
        return m;
    }

    static void fill(V2TIMMessage m, JsonObject o) throws ImException {
        m.msgID = o.get("msgID").getAsString();
        m.seq = o.get("seq").getAsLong();
        m.sender = o.get("from").getAsString();
        m.userID = o.get("to").getAsString();
        m.timestamp = o.get("time").getAsLong() / 1000;
        m.self = m.sender.equals(userId);
        m.peer = m.self ? m.userID : m.sender;
        V2TIMUserInfo info = sender(m.sender);
        m.nickName = info.nickName;
        m.faceUrl = info.faceUrl;
    }

    public static V2TIMUserInfo sender(String id) throws ImException {
        synchronized (senders) {
            V2TIMUserInfo info = senders.get(id);
            if (info != null) return info;
        }
        V2TIMUserInfo info = profile(call("im/profile", params("userId", id)).getAsJsonObject(), id);
        synchronized (senders) {
            senders.put(id, info);
        }
        return info;
    }

    /** a server profile {nickName, faceUrl, custom} */
    public static V2TIMUserFullInfo profile(JsonObject o, String id) {
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.userID = id;
        info.nickName = str(o, "nickName");
        info.faceUrl = str(o, "faceUrl");
        HashMap<String, byte[]> custom = new HashMap<String, byte[]>();
        if (o.has("custom") && o.get("custom").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("custom").entrySet()) {
                custom.put(e.getKey(), e.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
            }
        }
        info.customInfo = custom;
        return info;
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public static Map<String, String> params(String... kv) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    public interface Job<T> {
        T run() throws ImException;
    }

    /** runs job off the main thread and answers on it */
    public static <T> void work(final Job<T> job, final V2TIMValueCallback<T> cb) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final T t = job.run();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onSuccess(t);
                        }
                    });
                } catch (final ImException e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onError(e.code, e.getMessage());
                        }
                    });
                }
            }
        }, "im-work").start();
    }

    /** runs call() off the main thread and answers on it */
    public static void async(final String path, final Map<String, String> params, final Result result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsonElement data = null;
                int code = 0;
                String msg = "";
                try {
                    data = call(path, params);
                } catch (ImException e) {
                    code = e.code;
                    msg = e.getMessage();
                }
                final JsonElement d = data;
                final int c = code;
                final String m = msg;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) result.onResult(d, c, m);
                    }
                });
            }
        }, "im-call").start();
    }

    /** one IM call as the logged-in user; the envelope's data, or ImException */
    public static JsonElement call(String path, Map<String, String> params) throws ImException {
        String id = userId;
        if (id == null) throw new ImException(6014, "not logged in");
        StringBuilder q = new StringBuilder();
        try {
            Map<String, String> all = new LinkedHashMap<String, String>(params);
            all.put("identifier", id);
            all.put("usersig", userSig);
            for (Map.Entry<String, String> e : all.entrySet()) {
                q.append(q.length() == 0 ? '?' : '&').append(enc(e.getKey())).append('=').append(enc(e.getValue()));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(PlutoConstant.SERVER_ADDRESS + path + q).openConnection();
            c.setRequestMethod("POST");
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            c.setDoOutput(true);
            c.getOutputStream().close();
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while (in != null && (n = in.read(buf)) > 0) b.write(buf, 0, n);
            c.disconnect();
            JsonObject env = JsonParser.parseString(new String(b.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
            int code = env.get("code").getAsInt();
            if (code != 200) throw new ImException(code, str(env, "msg"));
            return env.get("data");
        } catch (IOException | RuntimeException e) {
            throw new ImException(6012, String.valueOf(e));
        }
    }

    private static String enc(String s) throws IOException {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8").replace("+", "%20");
    }

    public static final class ImException extends Exception {
        private static final long serialVersionUID = 1L;
        public final int code;

        public ImException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
