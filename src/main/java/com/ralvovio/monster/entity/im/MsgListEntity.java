/*
 * Models one message in an instant-messaging history page: sender and recipient accounts, key,
 * sequence, random and flag values, timestamp, and a list of body elements. Each body element is a
 * MsgBodyEntity, and a message may carry several of them, for example text followed by an image.
 * toString prints every field for logging.
 */
package com.ralvovio.monster.entity.im;

import java.util.List;

public class MsgListEntity {
    /** 消息随机数 */
    private long MsgRandom;

    /** 消息序列号 */
    private int MsgSeq;

    /** 消息标记 */
    private int MsgFlagBits;


    private String MsgKey;
    private String To_Account;
    private String From_Account;
    /**
     * An int timestamp, not a long in milliseconds like the createTime fields in the comment
     * classes, so the two must not be compared directly.
     */
    private int MsgTimeStamp;

    /**
     * Elements keep their list order, which is the order the body parts are meant to be read in.
     */
    private List<MsgBodyEntity> MsgBody;

    public void setMsgRandom(long msgRandom) {
        MsgRandom = msgRandom;
    }

    public void setMsgSeq(int msgSeq) {
        MsgSeq = msgSeq;
    }

    public void setMsgFlagBits(int msgFlagBits) {
        MsgFlagBits = msgFlagBits;
    }

    public void setMsgKey(String msgKey) {
        MsgKey = msgKey;
    }

    public void setTo_Account(String to_Account) {
        To_Account = to_Account;
    }

    public void setFrom_Account(String from_Account) {
        From_Account = from_Account;
    }

    public void setMsgTimeStamp(int msgTimeStamp) {
        MsgTimeStamp = msgTimeStamp;
    }

    public void setMsgBody(List<MsgBodyEntity> msgBody) {
        MsgBody = msgBody;
    }

    public long getMsgRandom() {
        return MsgRandom;
    }

    public int getMsgSeq() {
        return MsgSeq;
    }

    public int getMsgFlagBits() {
        return MsgFlagBits;
    }

    public String getMsgKey() {
        return MsgKey;
    }

    public String getTo_Account() {
        return To_Account;
    }

    public String getFrom_Account() {
        return From_Account;
    }

    public int getMsgTimeStamp() {
        return MsgTimeStamp;
    }

    public List<MsgBodyEntity> getMsgBody() {
        return MsgBody;
    }

    @Override
    public String toString() {
        return "MsgListEntity{" +
                "MsgRandom=" + MsgRandom +
                ", MsgSeq=" + MsgSeq +
                ", MsgFlagBits=" + MsgFlagBits +
                ", MsgKey='" + MsgKey + '\'' +
                ", To_Account='" + To_Account + '\'' +
                ", From_Account='" + From_Account + '\'' +
                ", MsgTimeStamp=" + MsgTimeStamp +
                ", MsgBody=" + MsgBody +
                '}';
    }
}
