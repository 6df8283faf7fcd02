package com.braleto.app.meshot.utils;

/**
 * Events posted on the default EventBus.
 */
public class Events {

    /**
     * The copyFile service has unpacked the preset filters and the stickers.
     */
    public static class CopyCompleteEvent {
    }

    /**
     * Asks the camera screen to open its settings dialog.
     */
    public static class OpenSettingEvent {
    }

    /**
     * The activity stickers have been loaded from the server.
     */
    public static class LoadStickerEvent {
    }

    /**
     * Outcome of writing a picture: type 0 saved at path, type 1 failed with failMsg.
     */
    public static abstract class ResultEvent {
        public final int type;
        public String path;
        public String failMsg = "";

        protected ResultEvent(int type) {
            this.type = type;
        }
    }

    /**
     * A picture taken by the camera screen.
     */
    public static class TakePictureEvent extends ResultEvent {
        public TakePictureEvent(int type) {
            super(type);
        }
    }

    /**
     * A picture rendered by the image filter screen.
     */
    public static class SavePictureEvent extends ResultEvent {
        public SavePictureEvent(int type) {
            super(type);
        }
    }
}
