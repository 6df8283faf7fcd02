/*
 * Checks that FlagTable shows one tip at a time in the order thin, horizontal, vertical, and that
 * each closed tip stays closed for a fresh FlagTable too. assertTips writes the three enable flags
 * as a three-digit string, so "010" means only the horizontal tip is shown.
 */
package com.braleto.app.meshot.helpers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FlagTableTest {

    /** One tip at a time: thin, then horizontal, then vertical; closing a tip not shown does nothing. */
    @Test
    public void tipsComeInOrderThinHorizontalVerticalAndStayClosed() {
        FlagTable table = new FlagTable();
        assertTips("100", table);
        // Closing the later tips before the thin one changes nothing.
        table.closeVerticalTip();
        table.closeHorizontalTip();
        assertTips("100", table);
        table.closeThinTip();
        assertTips("010", table);
        table.closeVerticalTip();
        // A new table reads the same state, so the closings are stored outside the instance.
        assertTips("010", new FlagTable());
        table.closeHorizontalTip();
        assertTips("001", table);
        table.closeVerticalTip();
        // Once all three tips are closed, a new table enables none of them.
        assertTips("000", new FlagTable());
    }

    private static void assertTips(String shown, FlagTable table) {
        assertEquals(shown, (table.enableThinTip() ? "1" : "0") + (table.enableHorizontalTip() ? "1" : "0")
                + (table.enableVerticalTip() ? "1" : "0"));
    }
}
