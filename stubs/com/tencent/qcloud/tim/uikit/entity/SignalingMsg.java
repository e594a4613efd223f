/*
 * Stand-in for TUIKit (the IM UI kit, customised by the app), which is not served. Views are
 * plain Android views built in code; data comes from the IM SDK stand-in.
 */
package com.tencent.qcloud.tim.uikit.entity;

/** the JSON body of the app's custom messages: who sent it, the order, and a gift for "send_gift" */
public class SignalingMsg {
    private String sendId;
    private String order;
    private PropsGift propsGift;

    public SignalingMsg(String sendId, String order) {
        this.sendId = sendId;
        this.order = order;
    }

    public String getSendId() {
        return sendId;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public PropsGift getPropsGift() {
        return propsGift;
    }

    public void setPropsGift(PropsGift propsGift) {
        this.propsGift = propsGift;
    }
}
