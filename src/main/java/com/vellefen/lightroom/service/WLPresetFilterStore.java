/*
 * Scans the preset folder under the cache path and builds one WLPresetFilter per subfolder, keyed
 * by the folder name. Each subfolder's file names are turned into WLProcessUnit entries. A lookup
 * unit, a color matrix, a light/dark mask and a classic lookup come first, each only if its file
 * exists, followed by one blend unit per numbered file. The singleton keeps the built map and
 * scans again only while that map is null or empty. Folders are sorted by path, and the
 * LinkedHashMap keeps that order.
 */
package com.vellefen.lightroom.service;

import android.content.Context;

import com.vellefen.core.utils.FileUtil;
import com.vellefen.core.utils.LogUtil;
import com.vellefen.lightroom.core.WLProcessUnit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WLPresetFilterStore {

    /**
     * Built once by generateFilters; an empty result is treated as not built.
     */
    private Map<String, WLPresetFilter> presetFilters;
    private static WLPresetFilterStore instance;

    private WLPresetFilterStore() {
    }

    public static WLPresetFilterStore getInstance() {
        if (instance == null) {
            instance = new WLPresetFilterStore();
        }
        return instance;
    }

    public Map<String, WLPresetFilter> generateFilters(Context context) {
        // When the preset folder is missing or empty, every call rescans the disk.
        if (presetFilters == null || presetFilters.size() == 0) {
            presetFilters = generateProcessFilters(context, PATH_PRESET_FILTER);

        }
        return presetFilters;
    }

    /**
     * 根据当前的路径下的文件夹和文件名来生成处理单元
     *
     * @param pathFilter presetFilters/
     */
    private static Map<String, WLPresetFilter> generateProcessFilters(Context context, String pathFilter) {
        Map<String, WLPresetFilter> filterMap = new LinkedHashMap<>();
        // Also creates the data folder as a side effect, but the scan uses the returned cache
        // path.
        String path = getFilterFolder();
        File filterFolder = new File(path + "/" + pathFilter);
        // A missing folder gives null here, and the method then returns an empty map.
        File[] folders = filterFolder.listFiles();
        if (folders != null) {
            Arrays.sort(folders);
            LogUtil.d(Arrays.toString(folders));
            for (File folder : folders) {
                WLPresetFilter fd = new WLPresetFilter(context);
                fd.mFilterName = folder.getName();
                // Plain files in the preset folder give null here and are skipped, so only
                // subdirectories become presets.
                String[] names = folder.list();
                if (names == null) {
                    continue;
                }
                // Numbered names sort by their numbers, "2.Screen" before "12.Multiply": the one
                // whose first dot comes sooner first, then name order.
                Arrays.sort(names, new Comparator<String>() {
                    @Override
                    public int compare(String a, String b) {
                        // Names with no dot get -1 and sort before all dotted names.
                        int byLength = a.indexOf('.') - b.indexOf('.');
                        return byLength != 0 ? byLength : a.compareTo(b);
                    }
                });
                List<String> files = Arrays.asList(names);
                ArrayList<WLProcessUnit> units = new ArrayList<>();
                // These checks use exact file names, so a file named Lookup.vellefen inside a
                // numbered name does not count.
                if (files.contains("preview.vellefen")) {
                    fd.mPreview = folder.getPath() + "/preview.vellefen";
                }
                if (files.contains("black")) {
                    fd.setGrayFilter(true);
                }
                if (files.contains("Lookup.vellefen")) {
                    WLProcessUnit unit = new WLProcessUnit(0);
                    unit.setFilterName("jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter");
                    unit.setTexturePath1(folder.getPath() + "/Lookup.vellefen");
                    units.add(unit);
                }
                if (files.contains("ColorMatrix.txt")) {
                    WLProcessUnit unit = new WLProcessUnit(0);
                    unit.setFilterName("jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter");
                    HashMap<String, Object> map = new HashMap<>();
                    String str = FileUtil.readString(folder.getPath() + "/ColorMatrix.txt");
                    String[] matix = str.split(",");
                    float[] b = new float[matix.length];
                    for (int i = 0; i < matix.length; i++) {
                        // For 16 values this transposes a 4x4 matrix read column by column: b[1]
                        // takes value 4 and b[4] takes value 1. A non-numeric entry makes
                        // parseFloat throw.
                        b[i] = Float.parseFloat(matix[i % 4 * 4 + i / 4]);
                    }
                    map.put("setColorMatrix", b);
                    unit.setFilterMap(map);
                    units.add(unit);
                }
                // Only the Dark file is checked, and the Light path is set next to it whether or
                // not that file exists.
                if (files.contains("Classic.Dark.vellefen")) {
                    WLProcessUnit unit = new WLProcessUnit(0);
                    unit.setFilterName("com.vellefen.lightroom.core.WLGPUImageLightDarkMaskFilter");
                    unit.setTexturePath1(folder.getPath() + "/Classic.Light.vellefen");
                    unit.setTexturePath2(folder.getPath() + "/Classic.Dark.vellefen");
                    units.add(unit);
                }
                if (files.contains("Classic.Channel.vellefen")) {
                    WLProcessUnit unit = new WLProcessUnit(0);
                    unit.setFilterName("com.vellefen.lightroom.core.WLGPUImageClassicLookupFilter");
                    unit.setTexturePath1(folder.getPath() + "/Classic.Channel.vellefen");
                    units.add(unit);
                }
                // Blend units are added after the fixed units, in the order of their numbers.
                for (String file : files) {
                    // find() matches anywhere in the name. "12.Screen.vellefen" yields
                    // GPUImageScreenBlendFilter, and the captured word is used with its case
                    // unchanged.
                    Matcher match = pattern.matcher(file);
                    // The fixed files such as Lookup.vellefen and preview.vellefen have no digits
                    // before a dot, so they never become blend units.
                    if (match.find()) {
                        String filterName = "jp.co.cyberagent.android.gpuimage.GPUImage%sBlendFilter";
                        filterName = String.format(filterName, match.group(1));
                        LogUtil.d(filterName);
                        WLProcessUnit unit = new WLProcessUnit(0);
                        unit.setFilterName(filterName);
                        unit.setTexturePath1(folder.getPath() + "/" + file);
                        units.add(unit);
                    }
                }
                fd.setProcessUnits(units);
                // Folder names within one directory are unique, so no entry overwrites another.
                filterMap.put(fd.mFilterName, fd);
            }
        }
        return filterMap;
    }

    //匹配文件正则  146414723326210361.mask.vellefen
    public final static String regex = "\\d+\\.(\\w+)\\..+";
    public final static Pattern pattern = Pattern.compile(regex);
    public static final String PATH_PRESET_FILTER = "presetFilters/";

    /**
     * 扫描file下的对应文件夹是否拥有滤镜文件
     */
    public static boolean checkFiles() {
        // Checks the same folder that generateProcessFilters scans, minus the trailing slash.
        String path = getFilterFolder() + "/presetFilters";
        File file = new File(path);
        return file.exists();
    }

    /**
     * mkdir creates only the last path level and its result is ignored; the path returned is
     * FileUtil.FILE_CACHE_PATH, not the folder it creates.
     */
    public static String getFilterFolder() {
        String path = getDataFilterFolder();
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        return FileUtil.FILE_CACHE_PATH;
    }

    public static String getDataFilterFolder() {
        return "/data/data/shotCamera";
    }

}
