/*
 * Holds the text of a text message body element and prints it in toString.
 */
package com.ralvovio.monster.entity.im;

public class TextContent {
    private String Text;

    public void setText(String text) {
        Text = text;
    }

    public String getText() {
        return Text;
    }

    /**
     * The printed label is MsgContentEntity, not TextContent, so searches in logs must use that
     * label.
     */
    @Override
    public String toString() {
        return "MsgContentEntity{" +
                "Text='" + Text + '\'' +
                '}';
    }
}
