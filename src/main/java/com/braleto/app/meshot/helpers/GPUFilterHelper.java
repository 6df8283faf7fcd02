/*
 * Maintains the ordered filter chain that a GPUImage renders. The YUV conversion slot comes first,
 * then a compose filter whose strength comes from the saved "key_filter_degree" setting, then the
 * optional face thin, vignette, face blur and preset filters in the order they were switched on.
 * Every add or remove edits the shared usedFilters list and then calls setFilter, which wraps a
 * copy of the list plus a trailing pass-through filter in a new group and sets it on the GPUImage.
 * Strength is exposed as a 0–100 percent mapped onto 0–0.7, and getFilterFactor and
 * fromFilterFactor save the whole chain as a plain settings object and rebuild it from one. Face
 * rectangles from detection are normalised and handed to the face filters, each time requesting a
 * new render.
 */
package com.braleto.app.meshot.helpers;

import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Handler;

import com.braleto.app.meshot.R;
import com.braleto.app.meshot.ShotApplication;
import com.braleto.app.meshot.activities.CameraActivity;
import com.braleto.app.meshot.utils.Setting;
import com.tendcloud.tenddata.TCAgent;
import com.vellefen.core.utils.StringUtil;
import com.vellefen.lightroom.WLGPUImageYUVFilter;
import com.vellefen.lightroom.core.WLGPUImagePresetBlendGroupFilter;
import com.vellefen.lightroom.core.faceMask.WLGPUFaceBlurFilter;
import com.vellefen.lightroom.core.faceThin.WLGPUFaceThinGroupFilter;
import com.vellefen.lightroom.core.skinEnhance.WLGPUComposeFilter;
import com.vellefen.lightroom.service.WLPresetFilter;
import com.vellefen.lightroom.service.WLPresetFilterStore;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;

public class GPUFilterHelper {
    private WLGPUImageYUVFilter mGPUYUVFilter;

    private WLGPUFaceBlurFilter mGPUFaceBlurFilter;
    //美型滤镜
    private WLGPUFaceThinGroupFilter mGPUFaceThinFilter;

    //晕影
    private GPUImageMultiplyBlendFilter mGPUVignetFilter;
    private WLGPUImagePresetBlendGroupFilter mPresetBlendFilter;
    private GPUImageFilterGroup mPresetFilter;

    private String mPresetFilterName;
    /**
     * Index of the current preset as given by the caller; it is only stored and copied into the
     * settings snapshot.
     */
    private int mPresetFilterIndex;

    private WLGPUComposeFilter mGPUComposeFilter;

    /**
     * Percent 0 maps to ComposeDegreeStart and 100 maps to ComposeDegreeEnd; the default 0.28 is
     * 40 percent.
     */
    private static float ComposeDegreeDefault    = 0.28f;
    private static float ComposeDegreeStart      = 0f;
    private static float ComposeDegreeEnd        = 0.7f;

    private float mComposeDegree;
    /**
     * While the list is non-empty, slot 0 holds the YUV filter or a plain GPUImageFilter, and
     * removeYUVFilter, addYUVFilter and getFilters rely on that; the list is empty after
     * release().
     */
    private List<GPUImageFilter> usedFilters;
    /**
     * These flags record what the user switched on; they are set even when the filter is already
     * in the list, and they are what getFilterFactor reports.
     */
    private boolean faceThinEnable;
    private boolean faceBlurEnable;
    private boolean vignetteEnable;

    private GPUImage mGPUImage;

    public void setGpuImage(GPUImage gpuImage){
        // A null argument is ignored, so the previous GPUImage stays the render target.
        if(gpuImage != null)
         mGPUImage = gpuImage;
    }

    public void onResume(){
        // -1 is treated as "no saved value" and gives the default 0.28.
        mComposeDegree = Setting.getInstance().loadFloat("key_filter_degree");
        if (mComposeDegree == -1f) {
            mComposeDegree = ComposeDegreeDefault;
        }
        // A null compose filter means release() ran, so the chain is rebuilt from scratch;
        // otherwise the existing chain is kept but face thinning is dropped.
        if (mGPUComposeFilter == null) {
            _init();
        } else {
            removeFaceThinFilter();
        }

        // new Handler() binds to the calling thread's Looper, so onResume must run on a Looper
        // thread; after 600 ms the current list is pushed to the GPUImage again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setFilter(usedFilters);
            }
        },600);
    }


    public GPUFilterHelper(GPUImage gpuImage) {
        mGPUImage = gpuImage;
        _init();
    }

    /**
     * Builds a fresh two-entry list (YUV in slot 0, compose in slot 1) and applies it immediately,
     * discarding any optional filters added earlier.
     */
    private void _init() {
//构建滤镜
        mComposeDegree = Setting.getInstance().loadFloat("key_filter_degree");
        if (mComposeDegree == -1f) {
            mComposeDegree = ComposeDegreeDefault;
        }
        usedFilters = new ArrayList<>();

        // Yuv 处理
        mGPUYUVFilter = new WLGPUImageYUVFilter();
        usedFilters.add(mGPUYUVFilter);

        //Main Filter [包括：饱和，高光，阴影，色调...][美容滤镜]
        mGPUComposeFilter = new WLGPUComposeFilter();
        mGPUComposeFilter.setMix(mComposeDegree);
        usedFilters.add(mGPUComposeFilter);

        //构建GroupFilter 将滤镜连接起来

        setFilter(usedFilters);

    }

    private void setFilter(List<GPUImageFilter> usedFilters) {
        // Copying keeps the trailing pass-through filter out of usedFilters, so repeated calls do
        // not pile up extra entries.
        List<GPUImageFilter> tempFilters = new ArrayList<>(usedFilters);
        tempFilters.add(new GPUImageFilter());
        // A new group is built on every change rather than edited in place.
        GPUImageFilterGroup group = new GPUImageFilterGroup(tempFilters );
        mGPUImage.setFilter(group);
    }


    /**
     * Linear map start + (end - start) * percent / 100; 40 with 0 and 0.7 returns 0.28. Dividing
     * by 100 always terminates, so the unscaled BigDecimal divide cannot throw.
     */
    protected float range(final int percentage, float start, float end) {
        BigDecimal mPercent = new BigDecimal(percentage).divide(BigDecimal.valueOf(100));
        BigDecimal mStart =  new BigDecimal(start);
        BigDecimal mEnd =  new BigDecimal(end);
        return mEnd.subtract(mStart).multiply(mPercent).add(mStart).floatValue();
    }
    /**
     * Inverse of range. The mix is rounded to 4 places, divided by the span to 2 places half-up,
     * scaled by 100 and truncated; 0.28 gives 0.2800 / 0.7 = 0.40, so 40.
     */
    protected int unRange(float mix, float start, float end) {
        BigDecimal mMix = new BigDecimal(mix).setScale(4,BigDecimal.ROUND_HALF_UP);
        BigDecimal mStart =  new BigDecimal(start);
        BigDecimal mEnd =  new BigDecimal(end);
        return mMix.subtract(mStart).divide(mEnd.subtract(mStart),2,BigDecimal.ROUND_HALF_UP)
                .multiply(BigDecimal.valueOf(100)).intValue();
    }


    /**
     * Clamps the input to 0–100, so 150 becomes 100 (0.7) and -5 becomes 0. The new mix goes onto
     * the existing compose filter without rebuilding the group or saving the setting, and it needs
     * that filter to exist, which is not the case between release() and onResume.
     */
    public void changeComposePercent(final int percent) {
        float newPercent = percent;
        if (percent > 100) {
            newPercent = 100;
        } else if (percent < 0) {
            newPercent = 0;
        }

        mComposeDegree = range((int) newPercent, ComposeDegreeStart, ComposeDegreeEnd);
        mGPUComposeFilter.setMix(mComposeDegree);
    }

    public int getComposePercent(){
        return unRange(mComposeDegree,ComposeDegreeStart, ComposeDegreeEnd);
    }

    public float getComposeDegree(){
        return mComposeDegree;
    }


    /**
     * Replaces any plain or blend preset and logs an analytics event keyed by page. clazz must be
     * non-null.
     */
    public void setPresetFilter(GPUImageFilterGroup presetFilter, String persetFilterName,int persetFilterIndex, Class clazz) {
        // Both kinds of preset are removed first, so at most one preset is in the chain.
        if (mPresetFilter != null) {
            usedFilters.remove(mPresetFilter);
        }
        if (mPresetBlendFilter != null) {
            usedFilters.remove(mPresetBlendFilter);
            // Clearing the blend reference makes getPresetBlendFilter return null and makes
            // getFilterFactor skip its strength.
            mPresetBlendFilter = null;
        }

        Map<String,String> map = new HashMap<>();
        // Any class other than CameraActivity is logged under the photo-edit key.
        if (clazz.equals(CameraActivity.class)){
            map.put("Camera Page", persetFilterName);
        }else {
            map.put("Photo Edit Page", persetFilterName);
        }
        TCAgent.onEvent(ShotApplication.getContext(), "使用滤镜", "当前页面",map);

        mPresetFilterName = persetFilterName;
        mPresetFilterIndex = persetFilterIndex;
        mPresetFilter = presetFilter;
        // The preset goes to the end of the list, after every filter already added.
        usedFilters.add(mPresetFilter);
        setFilter(usedFilters);
    }

    public void setPresetBlendFilter(WLGPUImagePresetBlendGroupFilter presetBlendFilter, String persetFilterName,int persetFilterIndex) {
        if (mPresetFilter != null) {
            usedFilters.remove(mPresetFilter);
        }
        if(mPresetBlendFilter != null){
            usedFilters.remove(mPresetBlendFilter);
        }
        mPresetFilterName = persetFilterName;
        mPresetFilterIndex = persetFilterIndex;
        // A blend preset replaces a plain one, so the plain reference is cleared here;
        // setPresetFilter does the reverse.
        mPresetFilter = null;
        mPresetBlendFilter = presetBlendFilter;
        usedFilters.add(mPresetBlendFilter);
        setFilter(usedFilters);
    }


    public WLGPUImagePresetBlendGroupFilter getPresetBlendFilter(){
        return mPresetBlendFilter;
    }

    public String getPresetFilterName(){
        return mPresetFilterName;
    }

    //支持暗角 虚幻
    public void addVignetteFilter() {
        vignetteEnable = true;
        // The vignette bitmap is decoded only on first use; a later call with the filter already
        // in the list returns without rebuilding.
        if (mGPUVignetFilter == null) {
            mGPUVignetFilter = new GPUImageMultiplyBlendFilter();
            mGPUVignetFilter.setBitmap(BitmapFactory.decodeResource(ShotApplication.getContext().getResources(),
                    R.mipmap.vignette));
        } else if (usedFilters.contains(mGPUVignetFilter)) {
            return;
        }
        //设置滤镜优先级

        if (mPresetFilter != null) {
            usedFilters.remove(mPresetFilter);
            usedFilters.add(mGPUVignetFilter);
            usedFilters.add(mPresetFilter);
        } else {
            usedFilters.add(mGPUVignetFilter);
        }

        setFilter(usedFilters);

    }

    public void removeVignetteFilter() {
        vignetteEnable = false;
        // The group is rebuilt only when the filter was actually in the list; the flag is cleared
        // either way.
        if (usedFilters.contains(mGPUVignetFilter)) {
            usedFilters.remove(mGPUVignetFilter);
            setFilter(usedFilters);
        }
    }

    public boolean isVignetteEnable(){
        return vignetteEnable;
    }

    public boolean isFaceBlurEnable(){
        return faceBlurEnable;
    }

    public void addFaceBlurFilter(){
        faceBlurEnable = true;
        // Same lazy pattern as the vignette: the instance is reused, the call returns if it is
        // already in the chain, and otherwise it is appended at the end.
        if(mGPUFaceBlurFilter == null){
            mGPUFaceBlurFilter = new WLGPUFaceBlurFilter();
        }else {
            if(usedFilters.contains(mGPUFaceBlurFilter)){
                return;
            }
        }
        usedFilters.add(mGPUFaceBlurFilter);
        setFilter(usedFilters);
    }

    public void removeFaceBlurFilter(){
        faceBlurEnable = false;
        if(usedFilters.contains(mGPUFaceBlurFilter)){
            usedFilters.remove(mGPUFaceBlurFilter);
            setFilter(usedFilters);
        }
    }

    public boolean isFaceThinEnable(){
        return faceThinEnable;
    }

    public void addFaceThinFilter(){
        faceThinEnable = true;
        if(mGPUFaceThinFilter == null){
            mGPUFaceThinFilter = new WLGPUFaceThinGroupFilter();
        }else {
            if(usedFilters.contains(mGPUFaceThinFilter)){
                return;
            }
        }
        usedFilters.add(mGPUFaceThinFilter);
        setFilter(usedFilters);
    }

    public void removeFaceThinFilter(){
        faceThinEnable = false;
        if(usedFilters.contains(mGPUFaceThinFilter)){
            usedFilters.remove(mGPUFaceThinFilter);
            setFilter(usedFilters);
        }
    }

    public void removeYUVFilter(){
        // Overwrites slot 0 with a pass-through filter and leaves every other position unchanged;
        // this needs a non-empty list.
        usedFilters.set(0,new GPUImageFilter());
        setFilter(usedFilters);
    }

    public void addYUVFilter(){
        // Puts the YUV filter back into slot 0 only if it is not already somewhere in the list.
        if(!usedFilters.contains(mGPUYUVFilter)){
            usedFilters.set(0,mGPUYUVFilter);
            setFilter(usedFilters);
        }
    }

    public void release(){
        // Clearing the compose reference is what makes onResume call _init again; the face-thin
        // flag is not reset here.
        if(mGPUComposeFilter != null){
            mGPUComposeFilter.release();
            mGPUComposeFilter = null;
            usedFilters.clear();
        }
        faceBlurEnable = false;
        vignetteEnable = false;
    }

    public GPUImageFilterGroup getFilters(){
        // Returns a separate group with slot 0 replaced by a pass-through, so YUV conversion is
        // left out, and with a trailing pass-through added. The filter objects are the same
        // instances as in the live chain, and the GPUImage is not changed. This throws on an empty
        // list, as after release().
        List<GPUImageFilter> tempFilters = new ArrayList<>(usedFilters);
        tempFilters.set(0,new GPUImageFilter());
        tempFilters.add(new GPUImageFilter());
        GPUImageFilterGroup group = new GPUImageFilterGroup(tempFilters );
        return group;
    }


    public GPUFilterHelperFactor getFilterFactor (){
        GPUFilterHelperFactor result = new GPUFilterHelperFactor();
        result.setComposeDegree(mComposeDegree);
        result.setFaceThinEnable(faceThinEnable);
        result.setFaceBlurEnable(faceBlurEnable);
        result.setVignetteEnable(vignetteEnable);

        // A preset counts as enabled whenever a name is set; its strength comes only from a blend
        // preset, otherwise the snapshot keeps its default of 1.
        if(!StringUtil.isEmpty(mPresetFilterName)){
            result.setPresetFilterEnable(true);
            if(mPresetBlendFilter!= null){
                result.setPresetFilterDegree(mPresetBlendFilter.getMix());
            }
            result.setPresetFilterName(mPresetFilterName);
            result.setPresetFilterIndex(mPresetFilterIndex);
        }
        return result;
    }

    public void fromFilterFactor(GPUFilterHelperFactor factor){
        // Rebuilds the chain from scratch with new face thin, vignette and face blur instances in
        // that fixed order, and with a plain GPUImageFilter in slot 0 rather than the YUV filter.
        usedFilters.clear();
        faceThinEnable = vignetteEnable = faceBlurEnable = false;
        mComposeDegree = factor.getmComposeDegree();
        mGPUComposeFilter.setMix(mComposeDegree);
        usedFilters.add(new GPUImageFilter());
        usedFilters.add(mGPUComposeFilter);
        if(factor.isFaceThinEnable()){
            faceThinEnable = true;
            mGPUFaceThinFilter =new WLGPUFaceThinGroupFilter();
            usedFilters.add(mGPUFaceThinFilter);
        }
        if(factor.isVignetteEnable()){
            vignetteEnable = true;

            mGPUVignetFilter = new GPUImageMultiplyBlendFilter();
            mGPUVignetFilter.setBitmap(BitmapFactory.decodeResource(ShotApplication.getContext().getResources(),
                    R.mipmap.vignette));
            usedFilters.add(mGPUVignetFilter);
        }
        if(factor.isFaceBlurEnable()){
            faceBlurEnable = true;
            mGPUFaceBlurFilter = new WLGPUFaceBlurFilter();
            usedFilters.add(mGPUFaceBlurFilter);
        }
        if(factor.isPresetFilterEnable()){
            // The preset is looked up by name in the store and is restored as a blend preset with
            // the saved strength; setPresetBlendFilter then appends it and applies the group.
            Map<String, WLPresetFilter> presetFilters = WLPresetFilterStore.getInstance().generateFilters(ShotApplication.getContext());
            WLPresetFilter presetFilter =presetFilters.get(factor.getPresetFilterName());
            WLGPUImagePresetBlendGroupFilter blendFilter = new WLGPUImagePresetBlendGroupFilter();
            blendFilter.setPresetFilters(presetFilter.getFilterGroup());
            blendFilter.setGrayEnabled(presetFilter.isGrayFilter());
            blendFilter.setMix(factor.getPresetFilterDegree());
            setPresetBlendFilter(blendFilter,factor.getPresetFilterName(),factor.getPresetFilterIndex());
        }else{
            // Without a preset, all preset state is cleared, so getFilterFactor later reports
            // none.
            mPresetFilterName = null;
            mPresetFilter = null;
            mPresetBlendFilter = null;
            setFilter(usedFilters);
        }
    }



    /**
     * Converts a pixel rectangle to 0–1 fractions of width and height and clamps it to the unit
     * square; left 100 in width 400 gives 0.25, and a null face gives an empty rectangle at the
     * origin.
     */
    private RectF processFaceRect(RectF face, float width, float height){
        RectF faceRect;
        if(face != null){
            faceRect = new RectF(face.left/width,face.top/height,face.right/width,face.bottom/height);
        }else {
            faceRect = new RectF(0,0,0,0);
        }

        return new RectF(Math.max(faceRect.left,0),Math.max(faceRect.top,0),Math.min(faceRect.right,1),Math.min(faceRect.bottom,1));
    }

    /**
     * Maps rotation to the filter's direction code: 90→2, 180→1, 270→3, and any other value,
     * including 0, gives 0.
     */
    private int processFaceDirection(int mDirection){
        int flag = 0;
        switch (mDirection){
            case 90:{
                flag = 2;
            }break;
            case 180:{
                flag = 1;
            }break;
            case 270:{
                flag = 3;
            }break;
        }
        return flag;
    }

    public void setFaceBlurFact(RectF face, int mDirection,float width,float height){
        RectF faceRect =processFaceRect(face,width,height);
        int flag = processFaceDirection(mDirection);
        // Nothing is sent or rendered until both the GPUImage and the face blur filter exist.
        if(mGPUImage!= null && mGPUFaceBlurFilter != null){
            mGPUFaceBlurFilter.setFaceRect(faceRect,flag);
            mGPUImage.requestRender();
        }

    }

    public void setFaceThinFact(RectF face, int mDirection,float width,float height){
        RectF faceRect =processFaceRect(face,width,height);
        int flag = processFaceDirection(mDirection);
        if(mGPUImage!= null && mGPUFaceThinFilter != null){
            // For 90 or 270 degrees (any angle not a multiple of 180) the rectangle is flipped
            // vertically, so top 0.2 and bottom 0.6 become top 0.4 and bottom 0.8.
            if (mDirection % 180 != 0) {
                faceRect = new RectF(
                        Math.max(faceRect.left,0),
                        1 - Math.min(faceRect.bottom,1),
                        Math.min(faceRect.right,1),
                        1 - Math.max(faceRect.top,0)
                );
            }
            mGPUFaceThinFilter.setFaceRect(faceRect,flag);
            mGPUImage.requestRender();
        }
    }

}
