/*
 * Groups the banner items and feature cards of the discover page. Either list is null until it is
 * set.
 */
package com.ralvovio.monster.entity.find;

import java.util.List;

/**
 * 发现页内容
 */
public class FindEntity {

    private List<BannerEntity> banners;    // 轮播图

    private List<FindCard> cards;    // 功能卡片

    public List<BannerEntity> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerEntity> banners) {
        this.banners = banners;
    }

    public List<FindCard> getCards() {
        return cards;
    }

    public void setCards(List<FindCard> cards) {
        this.cards = cards;
    }
}
