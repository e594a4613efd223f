/*
 * Holds one page of instant-messaging history: a list of messages plus status, error and paging
 * fields. Each message is a MsgListEntity, whose body elements are MsgBodyEntity instances. Field
 * names keep their capitalized spelling, such as MsgCnt and ActionStatus, apart from the Java
 * getters and setters.
 */
package com.ralvovio.monster.entity.im;

import java.util.List;

public class IMHistoryMsg {
    /** 消息个数 */
    private int MsgCnt;

    /** 消息详情 */
    private List<MsgListEntity> MsgList;

    /**
     * Kept as an int flag, not a boolean, so callers compare it against its numeric values.
     */
    private int Complete;

    private String ErrorInfo;
    /**
     * LastMsgTime and LastMsgKey describe the last message of this page, so they can serve as a
     * cursor for the next request.
     */
    private int LastMsgTime;
    private int ErrorCode;
    private String LastMsgKey;
    private String ActionStatus;

    public IMHistoryMsg() {
    }

    public void setMsgCnt(int msgCnt) {
        MsgCnt = msgCnt;
    }

    public void setMsgList(List<MsgListEntity> msgList) {
        MsgList = msgList;
    }

    public void setComplete(int complete) {
        Complete = complete;
    }

    public void setErrorInfo(String errorInfo) {
        ErrorInfo = errorInfo;
    }

    public void setLastMsgTime(int lastMsgTime) {
        LastMsgTime = lastMsgTime;
    }

    public void setErrorCode(int errorCode) {
        ErrorCode = errorCode;
    }

    public void setLastMsgKey(String lastMsgKey) {
        LastMsgKey = lastMsgKey;
    }

    public void setActionStatus(String actionStatus) {
        ActionStatus = actionStatus;
    }

    public int getMsgCnt() {
        return MsgCnt;
    }

    public List<MsgListEntity> getMsgList() {
        return MsgList;
    }

    public int getComplete() {
        return Complete;
    }

    public String getErrorInfo() {
        return ErrorInfo;
    }

    public int getLastMsgTime() {
        return LastMsgTime;
    }

    public int getErrorCode() {
        return ErrorCode;
    }

    public String getLastMsgKey() {
        return LastMsgKey;
    }

    public String getActionStatus() {
        return ActionStatus;
    }

    /**
     * Prints MsgList through each MsgListEntity.toString; the MsgBodyEntity elements inside have
     * no toString of their own, so they show in the default Object form.
     */
    @Override
    public String toString() {
        return "IMHistoryMsg{" +
                "MsgCnt=" + MsgCnt +
                ", MsgList=" + MsgList +
                ", Complete=" + Complete +
                ", ErrorInfo='" + ErrorInfo + '\'' +
                ", LastMsgTime=" + LastMsgTime +
                ", ErrorCode=" + ErrorCode +
                ", LastMsgKey='" + LastMsgKey + '\'' +
                ", ActionStatus='" + ActionStatus + '\'' +
                '}';
    }
}
