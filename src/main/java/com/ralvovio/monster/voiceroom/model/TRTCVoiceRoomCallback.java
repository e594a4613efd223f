/*
 * Callback interfaces through which voice room operations report a result code and message, plus a
 * list of rooms or users for the two query callbacks.
 */
package com.ralvovio.monster.voiceroom.model;

import java.util.List;

public class TRTCVoiceRoomCallback {
    /**
     * 基础操作回调
     */
    public interface ActionCallback {
        void onCallback(int code, String msg);
    }

    /**
     * 查看房间信息回调
     */
    public interface RoomInfoCallback {
        void onCallback(int code, String msg, List<TRTCVoiceRoomDef.RoomInfo> list);
    }

    /**
     * 查看房间成员回调
     */
    public interface UserListCallback {
        void onCallback(int code, String msg, List<TRTCVoiceRoomDef.UserInfo> list);
    }

}
