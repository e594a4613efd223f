/*
 * Maps an experience total to a level in three ways: expLevel returns a LevelStatus with a label
 * and colour, expLv returns the level as a font-tag snippet, and maxExp returns the upper bound of
 * the expLv tier. expLv and maxExp share one threshold ladder, so their results line up, while
 * expLevel uses a separate, larger ladder. Every check is a strict greater-than tested from the
 * top down, so a value exactly on a threshold falls to the lower level.
 */
package com.ralvovio.monster.util.data;

import com.ralvovio.monster.entity.LevelStatus;

@SuppressWarnings("all")
public class ExpUtils {

    /**
     * Thresholds run from 100 up to 3,000,000. For example, 250000 fails >300000 and >240000 but
     * passes >200000, giving LV12. Zero or negative input reaches the else branch and gets LV1.
     * Levels share colours in bands: LV1 to LV5, LV6 to LV10, LV11 to LV13, LV14 to LV15, and LV16
     * to LV18.
     */
    public static LevelStatus expLevel(int exp) {

        if (exp > 3000000) {
            return new LevelStatus("LV18", "#f27b2c");
        } else if (exp > 1000000) {
            return new LevelStatus("LV17", "#f27b2c");
        } else if (exp > 600000) {
            return new LevelStatus("LV16", "#f27b2c");
        } else if (exp > 400000) {
            return new LevelStatus("LV15", "#ff2f3c");
        } else if (exp > 300000) {
            return new LevelStatus("LV14", "#ff2f3c");
        } else if (exp > 240000) {
            return new LevelStatus("LV13", "#f6b041");
        } else if (exp > 200000) {
            return new LevelStatus("LV12", "#f6b041");
        } else if (exp > 160000) {
            return new LevelStatus("LV11", "#f6b041");
        } else if (exp > 100000) {
            return new LevelStatus("LV10", "#64a3ff");
        } else if (exp > 52000) {
            return new LevelStatus("LV9", "#64a3ff");
        } else if (exp > 26000) {
            return new LevelStatus("LV8", "#64a3ff");
        } else if (exp > 12000) {
            return new LevelStatus("LV7", "#64a3ff");
        } else if (exp > 6000) {
            return new LevelStatus("LV6", "#64a3ff");
        } else if (exp > 3000) {
            return new LevelStatus("LV5", "#66d7ae");
        } else if (exp > 1200) {
            return new LevelStatus("LV4", "#66d7ae");
        } else if (exp > 500) {
            return new LevelStatus("LV3", "#66d7ae");
        } else if (exp > 100) {
            return new LevelStatus("LV2", "#66d7ae");
        } else {
            return new LevelStatus("LV1", "#66d7ae");
        }

    }


    /**
     * @param exp exp
     * @return level
     */
    public static String expLv(int exp) {
        // The thresholds here are much smaller than in expLevel. For example, 2500 passes >2000
        // and returns the Lv10 snippet, while expLevel(2500) gives LV4. The result is a font-tag
        // markup string, not plain text.
        if (exp > 300000) {

            return "<font size=10 color=#f27b2c> Lv18<font/>";

        } else if (exp > 100000) {

            return "<font size=10 color=#f27b2c> Lv17<font/>";

        } else if (exp > 60000) {

            return "<font size=10 color=#f27b2c> Lv16<font/>";

        } else if (exp > 30000) {

            return "<font size=10 color=#ff2f3c> Lv15<font/>";

        } else if (exp > 18000) {

            return "<font size=10 color=#ff2f3c> Lv14<font/>";

        } else if (exp > 10000) {

            return "<font size=10 color=#f6b041> Lv13<font/>";

        } else if (exp > 6000) {

            return "<font size=10 color=#f6b041> Lv12<font/>";

        } else if (exp > 3000) {

            return "<font size=10 color=#f6b041> Lv11<font/>";

        } else if (exp > 2000) {

            return "<font size=10 color=#64a3ff> Lv10<font/>";

        } else if (exp > 1000) {

            return "<font size=10 color=#64a3ff> Lv9<font/>";

        } else if (exp > 500) {

            return "<font size=10 color=#64a3ff> Lv8<font/>";

        } else if (exp > 200) {

            return "<font size=10 color=#64a3ff> Lv7<font/>";

        } else if (exp > 100) {

            return "<font size=10 color=#64a3ff> Lv6<font/>";

        } else if (exp > 50) {

            return "<font size=10 color=#66d7ae> Lv5<font/>";

        } else if (exp > 30) {

            return "<font size=10 color=#66d7ae> Lv4<font/>";

        } else if (exp > 15) {

            return "<font size=10 color=#66d7ae> Lv3<font/>";


        } else if (exp > 5) {

            return "<font size=10 color=#66d7ae> Lv2<font/>";

        } else {

            return "<font size=10 color=#66d7ae> Lv1<font/>";

        }
    }


    /**
     * 获取level对应的经验值
     */
    public static int maxExp(int exp) {

        // Returns the threshold just above the tier that expLv picks for the same input; for 2500,
        // expLv gives Lv10 and this method gives 3000. Above 300000 there is no next threshold, so
        // it returns 300001, one more than the last boundary.
        if (exp > 300000) {

            return 300001;

        } else if (exp > 100000) {

            return 300000;

        } else if (exp > 60000) {

            return 100000;

        } else if (exp > 30000) {

            return 60000;

        } else if (exp > 18000) {

            return 30000;

        } else if (exp > 10000) {

            return 18000;

        } else if (exp > 6000) {

            return 10000;

        } else if (exp > 3000) {

            return 6000;

        } else if (exp > 2000) {

            return 3000;

        } else if (exp > 1000) {

            return 2000;

        } else if (exp > 500) {

            return 1000;

        } else if (exp > 200) {

            return 500;

        } else if (exp > 100) {

            return 200;

        } else if (exp > 50) {

            return 100;

        } else if (exp > 30) {

            return 50;

        } else if (exp > 15) {

            return 30;

        } else if (exp > 5) {

            return 15;

        } else {

            return 5;

        }
    }
}
