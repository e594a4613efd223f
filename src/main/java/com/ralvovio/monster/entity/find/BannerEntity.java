/*
 * Holds one carousel item: its cover, title and a jump target. The target is given as a type plus
 * a route whose meaning depends on that type.
 */
package com.ralvovio.monster.entity.find;

/**
 * 发现页轮播图
 */
public class BannerEntity {

    private String cover;    // 封面

    private String title;    // 标题

    private String type;    // 跳转类型：web / DYNAMIC / DYNAMIC_LIST / TOPIC

    /**
     * Holds a URL for web, a dynamic id for DYNAMIC, a list type for DYNAMIC_LIST, or a topic id
     * for TOPIC.
     */
    private String route;    // 跳转参数：网址、动态 id、动态列表类型或话题 id

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
}
