package com.braleto.app.meshot.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * The app's name for com.vellefen.core.utils.BitmapUtil, plus the sticker composition.
 */
public class BitmapUtil extends com.vellefen.core.utils.BitmapUtil {

    /**
     * A new bitmap of the source's size with the sticker drawn over its bottom-right corner at
     * the sticker's own size. A null sticker gives a plain copy. Neither input is recycled.
     */
    public static Bitmap createStickerBitmap(Bitmap source, Bitmap sticker) {
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        if (sticker != null) {
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(sticker, result.getWidth() - sticker.getWidth(),
                    result.getHeight() - sticker.getHeight(), null);
        }
        return result;
    }
}
