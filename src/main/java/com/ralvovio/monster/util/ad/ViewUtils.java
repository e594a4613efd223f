package com.ralvovio.monster.util.ad;

import com.qq.e.ads.nativ.express2.VideoOption2;

/**
 * 信息流广告的视频设置
 */
public class ViewUtils {

    public static VideoOption2 getVideoOption2() {
        return new VideoOption2();
    }
}
