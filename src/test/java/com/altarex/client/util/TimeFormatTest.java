/*
 * 61,239 ms shows as 01:01.23 with the last millisecond dropped, and 3,660,050 ms shows as
 * 61:00.05, since minutes never roll into hours.
 */
package com.altarex.client.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TimeFormatTest {
    @Test
    void formatsMinutesSecondsAndHundredthsWithMinutesGoingPast59() {
        assertEquals("00:00.00", TimeFormat.format(0L));
        assertEquals("01:01.23", TimeFormat.format(61_239L));
        assertEquals("61:00.05", TimeFormat.format(3_660_050L));
    }
}
