/*
 * Groups small event objects for GPU camera work: a preview marker, a camera error, a leak report
 * naming a publisher class, a face-detection rectangle with a direction, and integer
 * screen-orientation codes. Apart from GPUCameraError printing its stack trace, they only hold
 * values.
 */
package com.vellefen.lightroom;

import android.graphics.RectF;

/**
 * GPU related events.
 */
public class GpuEvents {

    public static final class GPUCameraPreview {

    }

    public static class GPUCameraError {

        public final Throwable error;

        public GPUCameraError(Throwable error) {
            this.error = error;
            // The trace prints as soon as the event is built, so a null error throws
            // NullPointerException here.
            error.printStackTrace();
        }

    }

    public static class MemoryLeak {

        public Class<?> publisher;

        public MemoryLeak(Class<?> publisher) {
            this.publisher = publisher;
        }
    }

    public static class GPUFaceDetectEvents {

        public final RectF mResult;

        public final int mDirection;

        public GPUFaceDetectEvents(RectF result, int direction) {
            mResult = result;
            mDirection = direction;
        }
    }

    public static class ScreenOritation {

        /**
         * Orientations are plain int codes 0 to 3, so nothing checks that a value passed along is
         * in range.
         */
        public static final int portraitUp = 0;
        public static final int portraitDown = 1;
        public static final int landscapeRightUp = 2;
        public static final int landscapeLeftUp = 3;

    }

}
