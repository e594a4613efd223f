/*
 * Describes one avatar-frame item offered for sale: its name, whether it is animated or still, its
 * image paths, how long it lasts, what currency buys it, its prices and its sort order. The String
 * constants list the expected values for the avatarType, sellMethod and buyType fields, but the
 * setters accept any string. It is a mutable bean with no logic.
 */
package com.ralvovio.monster.entity.user;

public class AvatarFrameShop {
    /**
     * Expected values for avatarType, choosing between dynamicPath and stillPath.
     */
    public static final String DYNAMIC_AVATAR = "dynamic_avatar";   // 动态头像
    public static final String STILL_AVATAR = "still_avatar";      // 静态头像
    /**
     * Expected values for sellMethod; the limited-time case is the one where buyDay is relevant.
     */
    public static final String SELL_METHOD_LIMITED_TIME = "limited_time";   // 限时
    public static final String SELL_METHOD_PERMANENT = "permanent";     // 永久
    /**
     * Expected values for buyType, which selects whether diamondPrice/vipDiamondPrice or
     * integralPrice is the relevant price.
     */
    public static final String BUY_TYPE_DIAMOND = "buy_diamond";    // 买钻石
    public static final String BUY_TYPE_INTEGRAL = "buy_integral";    // 买积分


    private long id;    // ID

    private String name;    // 头像框名

    private String avatarType;   // 头像类型

    private String dynamicPath; // 动态头像地址

    private String stillPath; // 静态头像地址

    /**
     * Length of a purchase in days; stored as a plain int with no range check.
     */
    private int buyDay;     // 购买天数

    private String buyType;    // 买的是积分或钻石

    /**
     * Prices are plain ints in the item's own currency units, with no validation; zero or negative
     * values are accepted.
     */
    private int diamondPrice;   // 钻石价格

    private int vipDiamondPrice;    // vip钻石价格

    private int integralPrice;   // 积分价格

    private String sellMethod;    // 出售方式 限定时间或永久

    private int sort;   // 排序

    /**
     * Stored as a long timestamp; the class sets no unit or default beyond 0.
     */
    private long effectiveTime; // 生效时间戳

    private String avatarBuyType; // 头像购买类型

    /**
     * Per-user view flag rather than catalogue data; it defaults to false.
     */
    private boolean isSelected; // 是否被选中

    /**
     * Needed by frameworks that create the bean empty and fill it through setters.
     */
    public AvatarFrameShop(){}

    /**
     * Fills the catalogue fields only; id, effectiveTime and avatarBuyType stay at 0, 0 and null,
     * and isSelected stays false, so those must be set afterwards.
     */
    public AvatarFrameShop(String name, String avatarType, String dynamicPath,
                           String stillPath, int buyDay, String buyType, int diamondPrice,
                           int vipDiamondPrice, int integralPrice, String sellMethod, int sort) {
        this.name = name;
        this.avatarType = avatarType;
        this.dynamicPath = dynamicPath;
        this.stillPath = stillPath;
        this.buyDay = buyDay;
        this.buyType = buyType;
        this.diamondPrice = diamondPrice;
        this.vipDiamondPrice = vipDiamondPrice;
        this.integralPrice = integralPrice;
        this.sellMethod = sellMethod;
        this.sort = sort;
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

    public String getAvatarType() {
        return avatarType;
    }

    public void setAvatarType(String avatarType) {
        this.avatarType = avatarType;
    }

    public String getDynamicPath() {
        return dynamicPath;
    }

    public void setDynamicPath(String dynamicPath) {
        this.dynamicPath = dynamicPath;
    }

    public String getStillPath() {
        return stillPath;
    }

    public void setStillPath(String stillPath) {
        this.stillPath = stillPath;
    }

    public int getBuyDay() {
        return buyDay;
    }

    public void setBuyDay(int buyDay) {
        this.buyDay = buyDay;
    }

    public String getBuyType() {
        return buyType;
    }

    public void setBuyType(String buyType) {
        this.buyType = buyType;
    }

    public int getDiamondPrice() {
        return diamondPrice;
    }

    public void setDiamondPrice(int diamondPrice) {
        this.diamondPrice = diamondPrice;
    }

    public int getVipDiamondPrice() {
        return vipDiamondPrice;
    }

    public void setVipDiamondPrice(int vipDiamondPrice) {
        this.vipDiamondPrice = vipDiamondPrice;
    }

    public int getIntegralPrice() {
        return integralPrice;
    }

    public void setIntegralPrice(int integralPrice) {
        this.integralPrice = integralPrice;
    }

    public String getSellMethod() {
        return sellMethod;
    }

    public void setSellMethod(String sellMethod) {
        this.sellMethod = sellMethod;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public long getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(long effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public String getAvatarBuyType() {
        return avatarBuyType;
    }

    public void setAvatarBuyType(String avatarBuyType) {
        this.avatarBuyType = avatarBuyType;
    }

    /**
     * The isSelected()/setSelected pair follows the JavaBeans boolean pattern, so bean
     * introspection sees a property named selected, not isSelected.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
