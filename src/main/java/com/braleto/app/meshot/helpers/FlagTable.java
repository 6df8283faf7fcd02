/*
 * Decides which of three one-time tips to show, in the order thin, horizontal, vertical, and
 * stores each dismissal as a boolean in Setting. Each open tip adds its own decimal weight (100,
 * 10, 1) to a sum. The enable checks test thresholds on that sum, so only the first tip still open
 * is enabled.
 */
package com.braleto.app.meshot.helpers;

import com.braleto.app.meshot.utils.Setting;

/**
 * 标志表
 */
public class FlagTable {

    private static final int THIN_TIP = 100;
    private static final int HORIZONTAL_TIP = 10;
    private static final int VERTICAL_TIP = 1;

    private int thinTip;
    private int horizontalTip;
    private int verticalTip;


    public FlagTable() {
        Setting setting = Setting.getInstance();
        thinTip = setting.loadBoolean("thin") ? 0 : THIN_TIP;
        horizontalTip = setting.loadBoolean("horizontal") ? 0 : HORIZONTAL_TIP;
        verticalTip = setting.loadBoolean("vertical") ? 0 : VERTICAL_TIP;
    }

    private int getSum() {
        return thinTip + verticalTip + horizontalTip;
    }

    public void closeThinTip() {
        if (enableThinTip()) {
            Setting.getInstance().saveBoolean("thin", true);
            thinTip = 0;
        }
    }

    public void closeHorizontalTip() {
        if (enableHorizontalTip()) {
            Setting.getInstance().saveBoolean("horizontal", true);
            horizontalTip = 0;
        }
    }

    /**
     * Only the currently enabled tip can be closed; for example, while thin is still open, this
     * call does nothing.
     */
    public void closeVerticalTip() {
        if (enableVerticalTip()) {
            Setting.getInstance().saveBoolean("vertical", true);
            verticalTip = 0;
        }
    }

    public boolean enableThinTip() {
        return getSum() >= THIN_TIP;
    }

    public boolean enableHorizontalTip() {
        // Example: with thin closed and horizontal and vertical open, the sum is 11, so horizontal
        // is enabled and vertical waits.
        return !enableThinTip() && getSum() >= HORIZONTAL_TIP;
    }

    public boolean enableVerticalTip() {
        return !enableThinTip() && !enableHorizontalTip() && getSum() >= VERTICAL_TIP;
    }
}
