/*
 * Checks phone numbers and verification codes against fixed patterns and pulls the first web
 * address out of free text. Every method accepts null.
 */
package com.ralvovio.library.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串校验与提取
 */
public class StringUtils {

    /**
     * The pattern is anchored: 1, then a digit from 3 to 9, then nine more digits, for 11 in
     * total.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern CODE = Pattern.compile("^\\d{6}$");
    /**
     * Only http and https are matched. The match is unanchored, so find skips any leading text and
     * stops at the first space or other character outside the class, such as a Chinese character.
     */
    private static final Pattern URL = Pattern.compile("https?://[\\w\\-.]+(:\\d+)?(/[\\w\\-./?%&=#+~:@!$,;]*)?");

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** 大陆手机号：1 开头的 11 位数字 */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /** 短信验证码：6 位数字 */
    public static boolean isCode(String code) {
        return code != null && CODE.matcher(code).matches();
    }

    /** 文本中的第一个网址，没有时为 null */
    public static String findUrlByStr(String text) {
        if (text == null) return null;
        Matcher matcher = URL.matcher(text);
        return matcher.find() ? matcher.group() : null;
    }
}
