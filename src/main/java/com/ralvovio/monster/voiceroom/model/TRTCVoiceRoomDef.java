/*
 * Plain data holders for the voice room: room details, seat state, the parameters used to set up a
 * room, and user profiles. All fields are public and mutable, with no validation. Each class's
 * toString prints most of its fields for logging.
 */
package com.ralvovio.monster.voiceroom.model;

import java.util.List;

/**
 * Only groups the nested classes; it holds no state of its own.
 */
public class TRTCVoiceRoomDef {

    /**
     * 房间信息
     */
    public static class RoomInfo {
        public int roomId;          // 房间号，房间的唯一标识
        public String roomName;     // 房间名称
        public String coverUrl;     // 房间封面
        public String ownerId;      // 房主id
        public String ownerName;    // 房主名称
        public int memberCount;     // 当前人数
        // 当前直播间是否需要请求
        public boolean needRequest;

        @Override
        public String toString() {
            // Prints every field except needRequest, under the label TXRoomInfo.
            return "TXRoomInfo{" +
                    "roomId=" + roomId +
                    ", roomName='" + roomName + '\'' +
                    ", coverUrl='" + coverUrl + '\'' +
                    ", ownerId='" + ownerId + '\'' +
                    ", ownerName='" + ownerName + '\'' +
                    ", memberCount=" + memberCount +
                    '}';
        }
    }

    /**
     * 麦位信息
     */
    public static class SeatInfo {
        /**
         * These are the values compared against status: a seat is unused, in use or closed.
         */
        static public final transient int STATUS_UNUSED = 0;    // 麦位未使用
        static public final transient int STATUS_USED   = 1;    // 麦位使用中
        static public final transient int STATUS_CLOSE  = 2;    // 麦位被封禁

        public int          status;     // 麦位状态
        public boolean      mute;       // 是否闭麦
        public String       userId;     // 用户Id

        @Override
        public String toString() {
            // Prints status as a bare number rather than a constant name, and userId without
            // quotes.
            return "TXSeatInfo{" +
                    "status=" + status +
                    ", mute=" + mute +
                    ", userId=" + userId +
                    '}';
        }
    }

    /**
     * 房间配置信息
     */
    public static class RoomParam {
        public String               roomName;       // 房间名
        public String               coverUrl;       // 封面地址
        /**
         * The number of seats is kept separately from seatInfoList, which only presets seat
         * contents.
         */
        public int                  seatCount;      // 最大麦位
        // 是否需要请求
        public boolean              needRequest;
        // 预置麦位
        public List<SeatInfo>       seatInfoList;

        /**
         * Leaves out seatCount; for standard list types, seatInfoList prints by calling
         * SeatInfo.toString on each entry.
         */
        @Override
        public String toString() {
            return "RoomParam{" +
                    "roomName='" + roomName + '\'' +
                    ", coverUrl='" + coverUrl + '\'' +
                    ", needRequest=" + needRequest +
                    ", seatInfoList=" + seatInfoList +
                    '}';
        }
    }

    /**
     * 用户信息
     */
    public static class UserInfo {
        public String  userId;          // 用户Id
        public String  userName;        // 用户呢称
        public String  userAvatar;      // 用户头像

        @Override
        public String toString() {
            // Prints all three fields, each wrapped in quotes.
            return "UserInfo{" +
                    "userId='" + userId + '\'' +
                    ", userName='" + userName + '\'' +
                    ", userAvatar='" + userAvatar + '\'' +
                    '}';
        }
    }
}
