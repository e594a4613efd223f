/*
 * Carries one unread chat count; the no-argument constructor leaves it at 0.
 */
package com.ralvovio.monster.entity.dto;

public class UnReadCountEvent {

    private int unReadChat;

    public UnReadCountEvent() {
    }

    public UnReadCountEvent(int unReadChat) {
        this.unReadChat = unReadChat;
    }

    public int getUnReadChat() {
        return unReadChat;
    }

    public void setUnReadChat(int unReadChat) {
        this.unReadChat = unReadChat;
    }
}
