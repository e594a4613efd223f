/*
 * Stand-in for Tencent's voice-room service (TRTC), which can't be had here: a plain in-memory room
 * directory so that the voice-room list runs. No audio is carried and no room exists until one is
 * created.
 */
package com.ralvovio.monster.voiceroom.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TRTCVoiceRoom {

    private static TRTCVoiceRoom instance;

    private final List<TRTCVoiceRoomDef.RoomInfo> rooms = new ArrayList<>();

    public static synchronized TRTCVoiceRoom sharedInstance(Context context) {
        if (instance == null) instance = new TRTCVoiceRoom();
        return instance;
    }

    /** The rooms with these ids; an empty id list asks for every room. */
    public void getRoomInfoList(List<Integer> roomIdList, TRTCVoiceRoomCallback.RoomInfoCallback callback) {
        List<TRTCVoiceRoomDef.RoomInfo> found = new ArrayList<>();
        for (TRTCVoiceRoomDef.RoomInfo room : rooms) {
            if (roomIdList.isEmpty() || roomIdList.contains(room.roomId)) found.add(room);
        }
        callback.onCallback(0, "success", found);
    }
}
