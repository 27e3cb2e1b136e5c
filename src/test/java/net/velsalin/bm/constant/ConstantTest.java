/*
 * Checks Constant.getDuringTime's wording for a due date of today, three days past and five days
 * ahead, and for a string that is not a date.
 */
package net.velsalin.bm.constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ConstantTest {

    /**
     * Formats today shifted by whole days of 86400000 ms each; for example, -3 gives the date
     * three days back in yyyy-MM-dd.
     */
    private static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    @Test
    public void duringTimeCountsDaysToTheDueDate() {
        assertEquals("今天到期", Constant.getDuringTime(day(0)));
        assertEquals("已过期3天", Constant.getDuringTime(day(-3)));
        assertEquals("5天后到期", Constant.getDuringTime(day(5)));
        assertEquals("未知", Constant.getDuringTime("未知"));
    }
}
