/*
 * Holds one feature card on the discover page with its text, icon, jump target and unread count.
 * Unlike BannerEntity, a DYNAMIC_LIST card carries its list type in routeType rather than in
 * route. BOTTLE is a jump type found only on cards.
 */
package com.ralvovio.monster.entity.find;

/**
 * 发现页功能卡片
 */
public class FindCard {

    private String title;    // 标题

    private String summary;    // 描述

    private String pic;    // 图标

    private String type;    // 跳转类型：BOTTLE / web / DYNAMIC / DYNAMIC_LIST / TOPIC

    private String route;    // 跳转参数：网址、动态 id 或话题 id

    /**
     * Used only with the DYNAMIC_LIST type.
     */
    private String routeType;    // DYNAMIC_LIST 时的动态列表类型

    /**
     * Reads 0 when not set.
     */
    private int unReadCount;    // 未读数

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getRouteType() {
        return routeType;
    }

    public void setRouteType(String routeType) {
        this.routeType = routeType;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }
}
