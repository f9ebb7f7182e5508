/*
 * Tests the date-format, date-math and parse-date script tasks by running short XML scripts and
 * checking the variables they leave behind. Every test starts from DATE, which parses one fixed
 * moment into the global variable date. The math helper chains tasks that read ${date} and store
 * each result under its own name. formatted turns a stored Date back into text for comparison.
 * parseDateLocalAndGmt changes the JVM default time zone only while its script runs, and restores
 * it in a finally block so later tests see the original zone.
 */
package ncsa.tools.ogrescript.tasks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import ncsa.tools.ogrescript.ScriptTestSupport;

import org.junit.Test;

/**
 * Jobs 10 to 12: date-format, date-math and parse-date.
 */
public class DateTasksTest extends ScriptTestSupport {
    /**
     * January 31 is chosen so month arithmetic hits a month end. The asserted round trip shows
     * that this text, with no format attribute, is read in the same pattern that formatted writes.
     */
    private static final String DATE = "<date-format inputString='2024/01/31 10:20:30'>"
            + "<return-value defaultName='date' global='true'/></date-format>";

    /**
     * The result goes to a variable named after the field, not back into date. So every step
     * starts from 10:20:30 on January 31 rather than from the previous step's result.
     */
    private static String math(String field, String change) {
        return "<date-math date='${date}' field='" + field + "' " + change + ">"
                + "<return-value defaultName='date' assignedName='" + field + "' global='true'/></date-math>";
    }

    /**
     * Uses the same pattern as DATE's input string, so an unchanged date compares equal to that
     * string. The cast fails if the variable holds anything but a Date.
     */
    private String formatted(String name) throws Exception {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format((Date) get(name));
    }

    @Test
    public void dateFormatBothWays() throws Exception {
        // Given inputDate and a format, date-format produces text instead of a Date. This pattern
        // drops the seconds.
        run(DATE + "<date-format inputDate='${date}' format='dd.MM.yyyy HH:mm'>"
                + "<return-value defaultName='string' global='true'/></date-format>");
        assertEquals("2024/01/31 10:20:30", formatted("date"));
        assertEquals("31.01.2024 10:20", get("string"));
        assertTrue(failure("<date-format inputString='not a date'/>").contains("Failed to parse date string 'not a date'"));
    }

    @Test
    public void dateMathOnEachField() throws Exception {
        // Traced from 2024/01/31 10:20:30: subtracting 31 days gives 2023/12/31, adding 14 hours
        // crosses midnight to 00:20 on February 1, subtracting 21 minutes gives 09:59, and adding
        // 30 seconds carries into 10:21:00.
        run(DATE + math("year", "add='1'") + math("month", "add='1'") + math("day", "subtract='31'")
                + math("hour", "add='14'") + math("minute", "subtract='21'") + math("second", "add='30'"));
        assertEquals("2025/01/31 10:20:30", formatted("year"));
        // February 2024 has 29 days, so one month after January 31 is clamped to February 29.
        assertEquals("2024/02/29 10:20:30", formatted("month"));
        assertEquals("2023/12/31 10:20:30", formatted("day"));
        assertEquals("2024/02/01 00:20:30", formatted("hour"));
        assertEquals("2024/01/31 09:59:30", formatted("minute"));
        assertEquals("2024/01/31 10:21:00", formatted("second"));
        assertTrue(failure(DATE + "<date-math date='${date}' add='1'/>").contains("Must set field"));
    }

    @Test
    public void parseDateLocalAndGmt() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A fixed offset of two hours makes local and GMT readings differ by a known amount.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        try {
            run(DATE + "<parse-date name='local' date='${date}'/>"
                    + "<parse-date name='gmt' formatted='2024/01/01 01:02:03' gmt='true'/>"
                    + "<parse-date name='ms' formatted='1969/07/20 20:17:40.123' format='yyyy/MM/dd HH:mm:ss.SSS' gmt='true'/>");
        } finally {
            TimeZone.setDefault(zone);
        }
        // parse-date yields seven zero-padded strings, from year to milliseconds. Without gmt the
        // wall-clock fields come back unchanged.
        assertArrayEquals(new String[] { "2024", "01", "31", "10", "20", "30", "000" }, (Object[]) get("local"));
        // The text is read as GMT+02:00 and reported in GMT: 01:02:03 on January 1 minus two hours
        // is 23:02:03 on December 31, 2023.
        assertArrayEquals(new String[] { "2023", "12", "31", "23", "02", "03", "000" }, (Object[]) get("gmt"));
        // With a format that includes milliseconds, 123 survives and 20:17 becomes 18:17 in GMT.
        assertArrayEquals(new String[] { "1969", "07", "20", "18", "17", "40", "123" }, (Object[]) get("ms"));
    }
}
