/*
 * Shows short or long toasts from either a string resource id or plain text, each built the same
 * way against the application context and placed near the centre of the screen.
 */
package com.braleto.app.meshot.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.braleto.app.meshot.ShotApplication;

public class ToastUtil {

    public static void showToastShort(int resId) {
        getToast(resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(int resId) {
        getToast(resId, Toast.LENGTH_LONG).show();
    }

    public static void showToastShort(String text) {
        getToast(text, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(String text) {
        getToast(text, Toast.LENGTH_LONG).show();
    }


    /**
     * Uses the context from ShotApplication.getContext(), so no Activity is needed; the y offset
     * of 100 pixels moves the toast away from the exact centre.
     */
    private static Toast getToast(int content, int length) {
        Toast result = Toast.makeText(ShotApplication.getContext(), content, length);
        result.setGravity(Gravity.CENTER, 0, 100);
        return result;
    }


    private static Toast getToast(String content, int length) {
        Toast result = Toast.makeText(ShotApplication.getContext(), content, length);
        result.setGravity(Gravity.CENTER, 0, 100);
        return result;
    }


}
