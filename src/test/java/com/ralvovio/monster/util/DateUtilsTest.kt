package com.ralvovio.monster.util

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar

/** The publish-time texts and the ages the pages show (their adapters need the layouts, so directly). */
class DateUtilsTest {

    private val minute = 60_000L

    @Test
    fun relativeTimes() {
        val now = System.currentTimeMillis()
        assertEquals("刚刚", DateUtils.getTime(now - 30_000))
        assertEquals("5分钟前", DateUtils.getTime(now - 5 * minute - 1000))
        assertEquals("3小时前", DateUtils.getTime(now - 3 * 60 * minute - 1000))
        assertEquals("2天前", DateUtils.getTime(now - 2 * 24 * 60 * minute - 1000))
        val old = now - 40L * 24 * 60 * minute
        assertEquals(DateUtils.getDateToYMD(old), DateUtils.getTime(old))
    }

    @Test
    fun ageCountsOnlyBirthdaysAlreadyReached() {
        val birthdayToday = Calendar.getInstance().apply { add(Calendar.YEAR, -20) }
        assertEquals(20, DateUtils.getAgeByBirth(birthdayToday.time))
        val birthdayTomorrow = Calendar.getInstance().apply { add(Calendar.YEAR, -20); add(Calendar.DAY_OF_YEAR, 1) }
        assertEquals(19, DateUtils.getAgeByBirth(birthdayTomorrow.time))
    }
}
