/*
 * Holds one drift bottle with its thrower, content and an optional report id.
 */
package com.ralvovio.monster.entity.bottle;

import com.ralvovio.monster.entity.user.BottleUserInfo;

/**
 * 漂流瓶
 */
public class DriftBottleEntity {

    /**
     * Primitive fields read as 0 when not set.
     */
    private long id;

    private BottleUserInfo bottleUser;    // 扔瓶子的人

    private String content;    // 瓶子内容

    /**
     * Stays 0 unless the bottle comes from a report list.
     */
    private long reportId;    // 举报 id（审核列表用）

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public BottleUserInfo getBottleUser() {
        return bottleUser;
    }

    public void setBottleUser(BottleUserInfo bottleUser) {
        this.bottleUser = bottleUser;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getReportId() {
        return reportId;
    }

    public void setReportId(long reportId) {
        this.reportId = reportId;
    }
}
