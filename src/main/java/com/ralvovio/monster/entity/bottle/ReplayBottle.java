/*
 * Plain data holder for a reply tied to a drift bottle: the bottle, an optional earlier reply, the
 * two users involved, the text, a state, a type and a creation time. Every field is set through
 * setters, since there is only the default constructor.
 */
package com.ralvovio.monster.entity.bottle;

import com.ralvovio.monster.entity.user.BottleUserInfo;

public class ReplayBottle {
    private long id;
    private DriftBottleEntity bottleEntity;
    /**
     * Has the same type as the class, so replies can chain; nothing here limits the depth or
     * checks for a loop back to this object.
     */
    private ReplayBottle replayBottle;
    private BottleUserInfo passiveUserInfo;
    private BottleUserInfo replayUserInfo;
    private String content;
    private String replayState;
    private String replayType;
    /**
     * Named values for replayType. The setter accepts any string, so compare against these
     * constants with equals, not ==.
     */
    public static final String REPLAY_BOTTLE_TO_REPLAY = "replay";
    public static final String REPLAY_BOTTLE = "bottle";
    /**
     * Stored and returned unchanged; this class sets no unit for it.
     */
    private long createTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public DriftBottleEntity getBottleEntity() {
        return bottleEntity;
    }

    public void setBottleEntity(DriftBottleEntity bottleEntity) {
        this.bottleEntity = bottleEntity;
    }

    public ReplayBottle getReplayBottle() {
        return replayBottle;
    }

    public void setReplayBottle(ReplayBottle replayBottle) {
        this.replayBottle = replayBottle;
    }

    public BottleUserInfo getPassiveUserInfo() {
        return passiveUserInfo;
    }

    public void setPassiveUserInfo(BottleUserInfo passiveUserInfo) {
        this.passiveUserInfo = passiveUserInfo;
    }

    public BottleUserInfo getReplayUserInfo() {
        return replayUserInfo;
    }

    public void setReplayUserInfo(BottleUserInfo replayUserInfo) {
        this.replayUserInfo = replayUserInfo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReplayState() {
        return replayState;
    }

    public void setReplayState(String replayState) {
        this.replayState = replayState;
    }

    public String getReplayType() {
        return replayType;
    }

    public void setReplayType(String replayType) {
        this.replayType = replayType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
