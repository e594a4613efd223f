/*
 * Describes one chat-frame product: text and gift-tip colours, a background image url, four svga
 * strings (LT, RT, LB, RB), normal and VIP prices, a day count and a sell method, plus an expiry
 * time and a purchase-type string. The full constructor fills the catalogue fields and leaves id,
 * effectiveTime and avatarBuyType to their setters. A freshly built item therefore has id 0,
 * effectiveTime 0 and a null avatarBuyType until those setters are called.
 */
package com.ralvovio.monster.entity.props;

public class ChatFrameShop {

    //售卖方式：永久，限时
    public final static String SELL_METHOD_PERMANENT = "permanent";
    /**
     * sellMethod is a plain String, so compare it with these constants using equals. Nothing in
     * this class rejects other strings or null.
     */
    public final static String SELL_METHOD_LIMITED_TIME = "limited_time";

    private long id;

    private String name;

    private String descriptionUrl;

    private String textColor;

    private String giftTipColor;

    private String bgImgUrl;

    private String svgaLT;

    private String svgaRT;

    private String svgaLB;

    private String svgaRB;

    /**
     * Both price and vipPrice are stored, and this class never chooses between them. The caller
     * decides which one applies.
     */
    private int price;

    private int vipPrice;

    /**
     * buyDay has no link to sellMethod in this class. A permanent item can still carry a nonzero
     * buyDay unless callers clear it.
     */
    private int buyDay;

    private String sellMethod;

    //到期时间
    private long effectiveTime;

    private String avatarBuyType;

    /**
     * Leaves every field at its Java default, 0 for numbers and null for strings, so the object
     * can be filled entirely through the setters.
     */
    public ChatFrameShop() {
    }

    /**
     * Assigns the thirteen arguments by position. Ten of them are Strings and three are ints, so
     * swapping two Strings or two ints still compiles and silently stores values in the wrong
     * fields.
     */
    public ChatFrameShop(String name, String descriptionUrl, String textColor, String giftTipColor, String bgImgUrl, String svgaLT, String svgaRT, String svgaLB, String svgaRB, int price, int vipPrice, int buyDay, String sellMethod) {
        this.name = name;
        this.descriptionUrl = descriptionUrl;
        this.textColor = textColor;
        this.giftTipColor = giftTipColor;
        this.bgImgUrl = bgImgUrl;
        this.svgaLT = svgaLT;
        this.svgaRT = svgaRT;
        this.svgaLB = svgaLB;
        this.svgaRB = svgaRB;
        this.price = price;
        this.vipPrice = vipPrice;
        this.buyDay = buyDay;
        this.sellMethod = sellMethod;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescriptionUrl() {
        return descriptionUrl;
    }

    public void setDescriptionUrl(String descriptionUrl) {
        this.descriptionUrl = descriptionUrl;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getGiftTipColor() {
        return giftTipColor;
    }

    public void setGiftTipColor(String giftTipColor) {
        this.giftTipColor = giftTipColor;
    }

    public String getBgImgUrl() {
        return bgImgUrl;
    }

    public void setBgImgUrl(String bgImgUrl) {
        this.bgImgUrl = bgImgUrl;
    }

    public String getSvgaLT() {
        return svgaLT;
    }

    public void setSvgaLT(String svgaLT) {
        this.svgaLT = svgaLT;
    }

    public String getSvgaRT() {
        return svgaRT;
    }

    public void setSvgaRT(String svgaRT) {
        this.svgaRT = svgaRT;
    }

    public String getSvgaLB() {
        return svgaLB;
    }

    public void setSvgaLB(String svgaLB) {
        this.svgaLB = svgaLB;
    }

    public String getSvgaRB() {
        return svgaRB;
    }

    public void setSvgaRB(String svgaRB) {
        this.svgaRB = svgaRB;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(int vipPrice) {
        this.vipPrice = vipPrice;
    }

    public int getBuyDay() {
        return buyDay;
    }

    public void setBuyDay(int buyDay) {
        this.buyDay = buyDay;
    }

    public String getSellMethod() {
        return sellMethod;
    }

    public void setSellMethod(String sellMethod) {
        this.sellMethod = sellMethod;
    }

    public long getEffectiveTime() {
        return effectiveTime;
    }

    /**
     * This setter is the only way to write effectiveTime, since neither constructor touches it.
     */
    public void setEffectiveTime(long effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public String getAvatarBuyType() {
        return avatarBuyType;
    }

    public void setAvatarBuyType(String avatarBuyType) {
        this.avatarBuyType = avatarBuyType;
    }
}
