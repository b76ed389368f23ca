/*
 * Plain JUnit tests, without Robolectric, for the date, database-format and message-type helpers.
 * at parses local times to the millisecond, so edges such as the last millisecond of a day can be
 * tested exactly.
 */
package com.bravelix.javnimi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravelix.javnimi.fcm.FCMMessageType;
import com.bravelix.javnimi.pojo.BaseType;

import org.junit.Test;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HelpersTest {

    private static Date at(String text) throws ParseException {
        // No zone is given, so parsing uses the JVM's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(text);
    }

    @Test
    public void timeHelperComparesCalendarDays() throws ParseException {
        assertTrue(TimeHelper.isSameDay(at("2021-04-03 00:00:00.000"), at("2021-04-03 23:59:59.999")));
        // Each false case differs in one unit: a millisecond across midnight, a month-end day
        // boundary, or the same day-of-month one month apart.
        assertFalse(TimeHelper.isSameDay(at("2021-04-03 23:59:59.999"), at("2021-04-04 00:00:00.000")));
        assertFalse(TimeHelper.isSameDay(at("2021-01-31 12:00:00.000"), at("2021-02-01 12:00:00.000")));
        assertFalse(TimeHelper.isSameDay(at("2021-01-15 12:00:00.000"), at("2021-02-15 12:00:00.000")));

        assertEquals(at("2021-04-03 00:00:00.000"), TimeHelper.startOfDay(at("2021-04-03 17:45:12.345")));
        // plusDays crosses month ends in both directions and keeps the time of day.
        assertEquals(at("2021-02-01 17:45:00.000"), TimeHelper.plusDays(at("2021-01-31 17:45:00.000"), 1));
        assertEquals(at("2021-01-31 17:45:00.000"), TimeHelper.plusDays(at("2021-02-01 17:45:00.000"), -1));

        // isToday treats null as today.
        assertTrue(TimeHelper.isToday(null));
        assertTrue(TimeHelper.isToday(new Date()));
        assertFalse(TimeHelper.isToday(TimeHelper.plusDays(new Date(), -1)));
    }

    @Test
    public void dbUtilsQuotesDatesAndEnums() throws ParseException {
        // Dates become quoted text cut to seconds, 08:05:09.123 giving 08:05:09; null input gives
        // null rather than a quoted string.
        assertEquals("\"2021-04-03T08:05:09\"", DBUtils.formatDateDbDefault(at("2021-04-03 08:05:09.123")));
        assertEquals("\"PLANNED_WORK\"", DBUtils.formatEnumDbDefault(BaseType.PLANNED_WORK));
        assertNull(DBUtils.formatDateDbDefault(null));
        assertNull(DBUtils.formatEnumDbDefault(null));
    }

    @Test
    public void fcmMessageTypeFromString() {
        // fromString ignores case and maps all_devices to TOPIC_ALL_DEVICES; unknown or null text
        // gives null.
        assertEquals(FCMMessageType.WATER, FCMMessageType.fromString("WaTeR"));
        assertEquals(FCMMessageType.TOPIC_ALL_DEVICES, FCMMessageType.fromString("all_devices"));
        assertNull(FCMMessageType.fromString("gas"));
        assertNull(FCMMessageType.fromString(null));
    }
}
