/*
 * Bundles a list of PropsShop items with a balance, an integral value and a vipTime. The
 * three-argument constructor fills the list, balance and integral, and leaves vipTime at 0 until
 * setVipTime is called.
 */
package com.ralvovio.monster.entity.props;

import java.util.List;

public class PropsShopDTO {

    private List<PropsShop> propsShops;

    private int balance;

    private int integral;

    private long vipTime;

    /**
     * Leaves the list null and the numbers at 0, so the object is filled through its setters.
     */
    public PropsShopDTO() {
    }

    public PropsShopDTO(List<PropsShop> propsShops, int balance, int integral) {
        this.propsShops = propsShops;
        this.balance = balance;
        this.integral = integral;
    }

    public List<PropsShop> getPropsShops() {
        return propsShops;
    }

    public void setPropsShops(List<PropsShop> propsShops) {
        this.propsShops = propsShops;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public long getVipTime() {
        return vipTime;
    }

    public void setVipTime(long vipTime) {
        this.vipTime = vipTime;
    }
}
