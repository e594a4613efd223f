/*
 * Carries a balance together with a list of the chat UI library's PropsGift items. The setter
 * stores the caller's list reference as given, and the fields start as 0 and null.
 */
package com.ralvovio.monster.entity.props;

import com.tencent.qcloud.tim.uikit.entity.PropsGift;

import java.util.List;

public class GiftDTO {
    private int balance;

    private List<PropsGift> gifts;

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public List<PropsGift> getGifts() {
        return gifts;
    }

    public void setGifts(List<PropsGift> gifts) {
        this.gifts = gifts;
    }
}
