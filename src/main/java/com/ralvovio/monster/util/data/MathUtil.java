/*
 * Divides two ints as decimals and rounds the result to a given number of places.
 */
package com.ralvovio.monster.util.data;

import java.math.BigDecimal;

/**
 * 数学相关工具类
 */
@SuppressWarnings("all")
public class MathUtil {
    /////////////////////////////////// mark / 数字相关 \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\

    public static float division(int dividend, int divisor, int retain) {
        // Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so 2/3 with retain 2 gives 0.67. A zero
        // divisor throws ArithmeticException.
        return new BigDecimal(Double.toString(dividend)).divide(new BigDecimal(Double.toString(divisor)), retain, 4).floatValue();
    }

}
