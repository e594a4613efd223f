package com.ralvovio.monster.util;

/**
 * 模拟手势每步的持续时间（毫秒）
 */
public class TouchUtil {

    public static final int NORMAL = 10;
}
