/*
 * Part of the stand-in for the app's backend, which can't be had here: a small in-memory
 * replacement server used for development and tests.
 *
 * User: the stored user record. Its non-transient fields are exactly the JSON keys of the app's
 * User entity (com.ralvovio.monster.entity.user.User); every field has a non-null default so the
 * JSON never omits a key. Server-only data is kept in transient fields, which Gson never sends.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class User implements Cloneable {

    /** status values (server-only) */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_MUTED = 1;
    public static final int STATUS_BANNED = 2;

    // ---- sent to the app (names/types as the app's User entity) ----
    public long id;
    public String name = "";
    public String portrait = "";
    /** 0 female, 1 male, 2 unset/either */
    public int gender = 2;
    /** epoch ms */
    public long birthday;
    public String constellation = "";
    public String signature = "";
    public String homepageBG = "";
    public String emotionalState = "";
    /** 0 anyone, 1 mutual follows, 2 my followers, 3 nobody */
    public int chatWithState;
    /** 0 normal, other = reviewer, 21 = super admin */
    public int identity;
    /** epoch ms; VIP while > now */
    public long vipTime;
    /** -1 = no frame worn */
    public long avatarFrameId = -1;
    public String dynamicAvatarFrame = "";
    public String stillAvatarFrame = "";
    public int exp;
    public String cpName = "";
    /** viewer-relative; filled per response by later endpoints */
    public int attentionStatus;
    public int attentionCount;
    public int passiveAttentionCount;
    public int allLikeCount;
    public int allBrowseCount;
    public int visitorsCount;
    /** only meaningful in report lists */
    public String reason = "";
    public long reportId;
    /** also sent as "isHasCreateCardInfo" (see JSON_ALIASES) */
    public boolean hasCreateCardInfo;

    // ---- server-only, never serialized ----
    public transient String phone = "";
    /** lowercase MD5 hex exactly as the client sent it */
    public transient String pwdMd5 = "";
    public transient int status = STATUS_NORMAL;
    /** account/logout deactivates the account */
    public transient boolean deleted;
    public transient long createTime;
    public transient long lastActive;
    /** diamond balance (bought, spent on gifts and props) */
    public transient int diamonds;
    /** points (check-in), spent on some frames */
    public transient int integral;

    /** Shallow copy (all fields are immutable values), e.g. to fill viewer-relative fields. */
    public User copy() {
        try {
            return (User) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes hasCreateCardInfo under both spellings the app's entity may use
     * ("hasCreateCardInfo" and "isHasCreateCardInfo"), and accepts either when reading.
     */
    public static final TypeAdapterFactory JSON_ALIASES = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            if (type.getRawType() != User.class) return null;
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            final TypeAdapter<JsonElement> elements = gson.getAdapter(JsonElement.class);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    if (value == null) {
                        out.nullValue();
                        return;
                    }
                    JsonObject o = delegate.toJsonTree(value).getAsJsonObject();
                    o.addProperty("isHasCreateCardInfo", ((User) value).hasCreateCardInfo);
                    elements.write(out, o);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    JsonElement e = elements.read(in);
                    if (e == null || e.isJsonNull()) return null;
                    T t = delegate.fromJsonTree(e);
                    JsonObject o = e.getAsJsonObject();
                    if (!o.has("hasCreateCardInfo") && o.has("isHasCreateCardInfo")) {
                        ((User) t).hasCreateCardInfo = o.get("isHasCreateCardInfo").getAsBoolean();
                    }
                    return t;
                }
            };
        }
    };
}
