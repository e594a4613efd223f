/*
 * Stand-in for TUIKit (the IM UI kit, customised by the app), which is not served. Views are
 * plain Android views built in code; data comes from the IM SDK stand-in.
 */
package com.tencent.qcloud.tim.uikit.component.face;

/** a face: its text key like "[微笑]" (filter) and the character shown for it */
public class Emoji {
    private final String filter;
    private final String text;

    public Emoji(String filter, String text) {
        this.filter = filter;
        this.text = text;
    }

    public String getFilter() {
        return filter;
    }

    public String getText() {
        return text;
    }
}
