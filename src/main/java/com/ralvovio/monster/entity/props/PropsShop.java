/*
 * Describes one shop item: id, name, icon url, a numeric type, four prices (normal, VIP, activity
 * and VIP activity), an activity flag, an open flag, a diamond count, an owner count and a
 * selection flag. The class only stores these values. Choosing which of the four prices applies is
 * left to the caller, who can read startActivity to decide between the regular and the activity
 * pair.
 */
package com.ralvovio.monster.entity.props;

public class PropsShop {

    //商品的种类 0应援卡  1钻石 2vip
    public final static int PROPS_CARD = 0;
    /**
     * propsType is a plain int meant to hold 0, 1 or 2, as these constants define. Nothing here
     * rejects other values.
     */
    public final static int PROPS_DIAMONDS = 1;
    public final static int PROPS_VIP = 2;
    //商品id
    private long id;
    //商品名称
    private String propsName;
    //商品图标url
    private String props_icon;
    //购买需要的钻石
    private int price;
    //vip打折购买需要的钻石
    private int vipPrice;
    //种类
    private int propsType;
    //限时折扣标志
    private boolean startActivity;
    //开启活动的商品价格
    private int activityPrice;
    /**
     * Stored beside activityPrice with no fallback. If startActivity is true but this field was
     * never set, it reads 0.
     */
    private int vipActivityPrice;
    //商品是否开启
    private boolean open;
    //购买钻石需要实际支付的米卡值
    private int diamondCount;

    //购买到的用户的数量
    private int haveCount;

    //选择
    private boolean isSelected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPropsName() {
        return propsName;
    }

    public void setPropsName(String propsName) {
        this.propsName = propsName;
    }

    public String getProps_icon() {
        return props_icon;
    }

    public void setProps_icon(String props_icon) {
        this.props_icon = props_icon;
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

    public int getPropsType() {
        return propsType;
    }

    public void setPropsType(int propsType) {
        this.propsType = propsType;
    }

    public boolean isStartActivity() {
        return startActivity;
    }

    public void setStartActivity(boolean startActivity) {
        this.startActivity = startActivity;
    }

    public int getActivityPrice() {
        return activityPrice;
    }

    public void setActivityPrice(int activityPrice) {
        this.activityPrice = activityPrice;
    }

    public int getVipActivityPrice() {
        return vipActivityPrice;
    }

    public void setVipActivityPrice(int vipActivityPrice) {
        this.vipActivityPrice = vipActivityPrice;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getDiamondCount() {
        return diamondCount;
    }

    public void setDiamondCount(int diamondCount) {
        this.diamondCount = diamondCount;
    }

    public int getHaveCount() {
        return haveCount;
    }

    public void setHaveCount(int haveCount) {
        this.haveCount = haveCount;
    }

    /**
     * The field is named isSelected, but its accessors are isSelected() and setSelected().
     * JavaBeans-style tools therefore see a boolean property named selected.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
