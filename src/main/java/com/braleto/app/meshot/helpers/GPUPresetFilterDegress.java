/*
 * Keeps a strength per preset name and returns the caller's default for any name never updated.
 */
package com.braleto.app.meshot.helpers;

import java.util.HashMap;
import java.util.Map;

public class GPUPresetFilterDegress {
    Map<String,Float> filterDegress = new HashMap<>();

    public void updateDegree(String filterName, float degree){
        filterDegress.put(filterName,degree);
    }

    public float getDegree(String filterName,float defaultValue){
        return filterDegress.containsKey(filterName)?filterDegress.get(filterName):defaultValue;
    }
}
