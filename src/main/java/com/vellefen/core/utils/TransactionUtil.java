package com.vellefen.core.utils;

import android.app.Activity;

/**
 * Screen transitions, built from the platform's own animations.
 */
public class TransactionUtil {

    public enum Transaction {
        /** Opens a screen that slides in. */
        PUSH_IN(android.R.anim.slide_in_left, android.R.anim.fade_out),
        /** Closes a screen that slides out. */
        POP_OUT(android.R.anim.fade_in, android.R.anim.slide_out_right),
        /** Presents a screen over the current one. */
        PRESENT_UP(android.R.anim.fade_in, android.R.anim.fade_out),
        /** Dismisses a presented screen. */
        PRESENT_DOWN(android.R.anim.fade_in, android.R.anim.fade_out),
        GROW_FADE(android.R.anim.fade_in, android.R.anim.fade_out);

        final int enterAnim;
        final int exitAnim;

        Transaction(int enterAnim, int exitAnim) {
            this.enterAnim = enterAnim;
            this.exitAnim = exitAnim;
        }
    }

    /**
     * Must follow startActivity or finish directly.
     */
    public static void doAnimationWith(Activity activity, Transaction transaction) {
        activity.overridePendingTransition(transaction.enterAnim, transaction.exitAnim);
    }
}
