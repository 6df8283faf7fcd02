package com.vellefen.lightroom.core;

import java.util.Map;

/**
 * 处理单元
 * 一个滤镜的类名、纹理路径和参数，WLFilter 据此用反射创建滤镜
 */
public class WLProcessUnit {

    /**
     * The kind of unit; the presets and the adjustments all use 0.
     */
    private int type;

    /**
     * Full class name of the filter, for example
     * "jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter".
     */
    private String filterName;

    /**
     * Image of the filter's second input, and of its third for a three-input filter.
     */
    private String texturePath1;
    private String texturePath2;

    /**
     * Setter name to value, for example "setColorMatrix" to a float[] or "setExposure" to a float.
     */
    private Map<String, Object> filterMap;

    private float degree;

    public WLProcessUnit() {
    }

    public WLProcessUnit(int type) {
        this.type = type;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public String getTexturePath1() {
        return texturePath1;
    }

    public void setTexturePath1(String texturePath1) {
        this.texturePath1 = texturePath1;
    }

    public String getTexturePath2() {
        return texturePath2;
    }

    public void setTexturePath2(String texturePath2) {
        this.texturePath2 = texturePath2;
    }

    public Map<String, Object> getFilterMap() {
        return filterMap;
    }

    public void setFilterMap(Map<String, Object> filterMap) {
        this.filterMap = filterMap;
    }

    public float getDegree() {
        return degree;
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }
}
