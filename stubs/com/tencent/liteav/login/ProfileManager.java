/*
 * Stand-in for the liteav login module's profile helper, which is not served: reads a user's IM
 * profile from the IM SDK stand-in (the same place SetImUserInfo writes it).
 */
package com.tencent.liteav.login;

import com.google.gson.JsonElement;
import com.tencent.imsdk.v2.ImClient;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

public class ProfileManager {
    private static final ProfileManager INSTANCE = new ProfileManager();

    public interface GetUserInfoCallback {
        void onSuccess(UserModel model);

        void onFailed(int code, String msg);
    }

    public static ProfileManager getInstance() {
        return INSTANCE;
    }

    /** the user's IM nickname, face and custom fields; answered on the main thread */
    public void getUserInfoByUserId(final String userId, final GetUserInfoCallback callback) {
        ImClient.async("im/profile", ImClient.params("userId", userId), new ImClient.Result() {
            @Override
            public void onResult(JsonElement data, int code, String msg) {
                if (code != 0) {
                    callback.onFailed(code, msg);
                    return;
                }
                V2TIMUserFullInfo info = ImClient.profile(data.getAsJsonObject(), userId);
                UserModel model = new UserModel();
                model.userId = userId;
                model.userName = info.getNickName();
                model.userAvatar = info.getFaceUrl();
                model.userCustomInfo = info.getCustomInfo();
                callback.onSuccess(model);
            }
        });
    }
}
