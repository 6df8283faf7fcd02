/*
 * Holds one image being edited: its file path, cached source and processed bitmaps, the current
 * WLDocumentContext of adjustments, and a StepStack of JSON snapshots of that context.
 * getPuzzleFilters turns the context into a GPU filter chain. rotateImage and turnOverImage
 * transform the cached bitmaps and record each operation in the context. backupPreFilters must run
 * before a change so that recoverPreFilters has a snapshot to restore.
 */
package com.vellefen.lightroom.service.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.vellefen.core.utils.JsonUtil;
import com.vellefen.lightroom.core.WLFilter;
import com.vellefen.lightroom.core.WLProcessUnit;
import com.vellefen.lightroom.core.skinEnhance.WLGPUComposeFilter;
import com.vellefen.lightroom.service.WLPresetFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

public class WLDocumentPuzzle {

    private final String mOriginalFilePath;

    private final StepStack mStack;
    private WLDocumentContext mCurrentDocumentContext;

    /**
     * Keyed by the PATH constants; the source entry must be set through initDocument before
     * rotating or flipping.
     */
    private Map<String, Bitmap> bitmapCache = new HashMap<>();

    public Map<String, Bitmap> getBitmapCache() {
        return bitmapCache;
    }

    public void setBitmapCache(Map<String, Bitmap> bitmapCache) {
        this.bitmapCache = bitmapCache;
    }

    public WLDocumentPuzzle(String path) {
        mOriginalFilePath = path;
        mStack = new StepStack();
        mCurrentDocumentContext = new WLDocumentContext();
    }

    public String getmOriginalFilePath() {
        return mOriginalFilePath;
    }

    public WLDocumentContext getContent() {
        return mCurrentDocumentContext;
    }

    public void initDocument(Bitmap bitmap) {
        bitmapCache.put(PATH.SOURCE_IMAGE, bitmap);
    }

    public void initProcessedBitmap(Bitmap bitmap) {
        bitmapCache.put(PATH.PROCESSED_IMAGE, bitmap);
    }

    private Bitmap getOriginalBitmap() {
        return BitmapFactory.decodeFile(mOriginalFilePath);
    }

    public Bitmap getSourceBitmap() {
        return bitmapCache.get(PATH.SOURCE_IMAGE);
    }

    public Bitmap getProcessedBitmap() {
        return bitmapCache.get(PATH.PROCESSED_IMAGE);
    }

    public int getScreenWidth() {
        return getContent().screenWidth;
    }

    public int getScreenHeight() {
        return getContent().screenHeight;
    }


    /**
     * The order is fixed: pass-through, preset group, vibrance, exposure, skin smoothing, then
     * another pass-through. Adjustments left null are simply left out, so with nothing set the
     * list holds two plain filters.
     */
    public List<GPUImageFilter> getPuzzleFilters(Context context) {
        List<GPUImageFilter> result = new ArrayList<>();
        result.add(new GPUImageFilter());

        WLPresetFilter presetFilter = getContent().getPresetFilter();
        if (presetFilter != null) {
            GPUImageFilterGroup presetFilterGroup = presetFilter.getFilterGroup();
            result.add(presetFilterGroup);
        }

        WLProcessUnit vibranceUnit = getContent().getVibranceUnit();
        if (vibranceUnit != null) {
            GPUImageFilter vibranceFilter = WLFilter.getFilterByUnit(vibranceUnit, context);
            result.add(vibranceFilter);
        }

        WLProcessUnit exposureUnit = getContent().getExposureUnit();
        if (exposureUnit != null) {
            GPUImageFilter exposureFilter = WLFilter.getFilterByUnit(exposureUnit, context);
            result.add(exposureFilter);
        }

        WLProcessUnit skinBuffingUnit = getContent().getSkinBuffingFilterUnit();
        if (skinBuffingUnit != null) {
            // The skin unit must build a WLGPUComposeFilter, or this cast throws
            // ClassCastException.
            WLGPUComposeFilter skinFilter = (WLGPUComposeFilter) WLFilter.getFilterByUnit(skinBuffingUnit, context);
            skinFilter.setMix(skinBuffingUnit.getDegree());
            result.add(skinFilter);
        }

        //拿到中间bitmap
        result.add(new GPUImageFilter());
        return result;
    }

    /**
     * Each call turns the image 90 degrees more and does not wrap the total, so four calls leave
     * rotateDegree at 360.
     */
    public Bitmap rotateImage() {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        mCurrentDocumentContext.rotateDegree += 90;
        mCurrentDocumentContext.rotateOperation.add(WLDocumentContext.ROTATE);

        Bitmap sourceBitmap = getSourceBitmap();
        // Rotating swaps width and height, and a missing source bitmap makes this throw.
        Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0,
                sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
        bitmapCache.put(PATH.SOURCE_IMAGE, resultBitmap);

        Bitmap processedBitmap = getProcessedBitmap();
        // The processed bitmap is optional and is only transformed when present, so the two images
        // keep the same orientation.
        if (processedBitmap != null) {
            Bitmap resultprocessedBitmap = Bitmap.createBitmap(processedBitmap, 0, 0,
                    processedBitmap.getWidth(), processedBitmap.getHeight(), matrix, true);
            bitmapCache.put(PATH.PROCESSED_IMAGE, resultprocessedBitmap);
        }
        return resultBitmap;
    }

    /**
     * Mirrors left to right; rotateOperation keeps the order of rotations and flips, because the
     * two do not commute.
     */
    public Bitmap turnOverImage() {
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        mCurrentDocumentContext.turnOver = !mCurrentDocumentContext.turnOver;
        mCurrentDocumentContext.rotateOperation.add(WLDocumentContext.TURNOVER);

        Bitmap sourceBitmap = getSourceBitmap();
        Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0,
                sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
        bitmapCache.put(PATH.SOURCE_IMAGE, resultBitmap);

        Bitmap processedBitmap = getProcessedBitmap();
        if (processedBitmap != null) {
            Bitmap resultprocessedBitmap = Bitmap.createBitmap(processedBitmap, 0, 0,
                    processedBitmap.getWidth(), processedBitmap.getHeight(), matrix, true);
            bitmapCache.put(PATH.PROCESSED_IMAGE, resultprocessedBitmap);
        }
        return resultBitmap;
    }

    /**
     * 重置所有调节状态
     */
    public void resetBitmap() {
        getContent().skinBuffingFilterUnit = null;
        getContent().presetFilter = null;
        getContent().vibranceUnit = null;
        getContent().exposureUnit = null;
        getContent().noFilter = true;

        // rotateOperation is cleared only when the net state is non-zero, so after two flips
        // turnOver is false and the two TURNOVER entries remain.
        if (getContent().rotateDegree != 0 || getContent().turnOver) {
            getContent().rotateDegree = 0;
            getContent().turnOver = false;
            getContent().rotateOperation.clear();
        }
    }


    /**
     * undo
     */
    public void recoverPreFilters() {
        // Restores the snapshot at the current index and then steps back, so repeated calls walk
        // to older backups. At the first entry undo does nothing and the same snapshot is restored
        // again. With no backup, peek throws.
        String json = mStack.peek();
        // A new context object replaces the old one, so references to the previous context no
        // longer follow the document.
        mCurrentDocumentContext = JsonUtil.getInstance().fromJson(json, WLDocumentContext.class);
        mStack.undo();
    }

    /**
     * 备份当前调节状态
     */
    public void backupPreFilters() {
        // The whole context, including rotation and flip state, is saved as one JSON string.
        mStack.push(JsonUtil.getInstance().toJson(mCurrentDocumentContext));
    }

    @Override
    public String toString() {
        return mOriginalFilePath;
    }

    public static class PATH {
        public static final String SOURCE_IMAGE = "source_image";
        public static final String PROCESSED_IMAGE = "processed_image";
    }

    /**
     * Adjustment state that is serialized into undo snapshots. Each setter clears noFilter, and
     * resetBitmap sets it back to true.
     */
    public static class WLDocumentContext {

        public static final int ROTATE = 0;
        public static final int TURNOVER = 1;
        public boolean noFilter = true;
        public int rotateDegree = 0;
        public boolean turnOver = false;
        /**
         * Entries are ROTATE or TURNOVER in the order they were applied.
         */
        public List<Integer> rotateOperation = new ArrayList<>();
        int screenWidth;
        int screenHeight;

        WLProcessUnit skinBuffingFilterUnit;

        public WLProcessUnit getSkinBuffingFilterUnit() {
            return skinBuffingFilterUnit;
        }

        public void setSkinBuffingFilterUnit(WLProcessUnit skinBuffingFilterUnit) {
            noFilter = false;
            this.skinBuffingFilterUnit = skinBuffingFilterUnit;
        }


        WLProcessUnit vibranceUnit;

        public WLProcessUnit getVibranceUnit() {
            return vibranceUnit;
        }

        public void setVibranceUnit(WLProcessUnit vibranceUnit) {
            noFilter = false;
            this.vibranceUnit = vibranceUnit;
        }

        WLProcessUnit exposureUnit;

        public WLProcessUnit getExposureUnit() {
            return exposureUnit;
        }

        public void setExposureUnit(WLProcessUnit exposureUnit) {
            noFilter = false;
            this.exposureUnit = exposureUnit;
        }

        WLPresetFilter presetFilter;

        public WLPresetFilter getPresetFilter() {
            return presetFilter;
        }

        public void setPresetFilter(WLPresetFilter presetFilter) {
            noFilter = false;
            this.presetFilter = presetFilter;
        }

    }

    public interface FilterListener {
        void response(Bitmap source, Bitmap processed, boolean isFinal);
    }

}
