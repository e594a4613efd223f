/*
 * Holds one selectable mood option: its text, whether only VIP users may choose it, and whether it
 * is currently selected. It is a mutable bean; the boolean accessors follow the JavaBeans is/set
 * pattern, so their property names are onlyVip and select.
 */
package com.ralvovio.monster.entity.user;

public class EmotionStateEntity {

    private long id;

    private String emotionState;      // 情绪状态

    /**
     * Defaults to false, so a new instance is open to all users until set.
     */
    private boolean isOnlyVip;      // 是否为VIP功能

    private boolean isSelect;       // 是否被选中

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getEmotionState() {
        return emotionState;
    }

    public void setEmotionState(String emotionState) {
        this.emotionState = emotionState;
    }

    public boolean isOnlyVip() {
        return isOnlyVip;
    }

    public void setOnlyVip(boolean onlyVip) {
        isOnlyVip = onlyVip;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
