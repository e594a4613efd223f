/*
 * Wraps one element of a message body: a type string and content whose class depends on that type.
 * The two constants give the type names for text and image elements.
 */
package com.ralvovio.monster.entity.im;

public class MsgBodyEntity {

    public static final String TIMTextElem = "TIMTextElem";

    public static final String TIMImageElem = "TIMImageElem";

    private String MsgType;

    /**
     * Declared as Object, so the reader casts it according to MsgType; a wrong cast fails at
     * runtime.
     */
    private Object MsgContent;

    public void setMsgContent(Object msgContent) {
        MsgContent = msgContent;
    }

    public void setMsgType(String msgType) {
        MsgType = msgType;
    }

    public Object getMsgContent() {
        return MsgContent;
    }

    public String getMsgType() {
        return MsgType;
    }
}
