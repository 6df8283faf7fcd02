package com.vellefen.lightroom.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.vellefen.core.utils.LogUtil;
import com.vellefen.lightroom.BitmapCache;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * 滤镜
 * 由一组处理单元组成，每个单元用反射生成一个 GPUImageFilter
 */
public class WLFilter {

    /**
     * Not serialised: a preset goes through JsonUtil inside the document context.
     */
    private transient Context mContext;

    public String mFilterName;

    /**
     * Path of the preview image, or null.
     */
    public String mPreview;

    private List<WLProcessUnit> mProcessUnits = new ArrayList<>();

    public WLFilter(Context context) {
        mContext = context;
    }

    public void setProcessUnits(List<WLProcessUnit> processUnits) {
        mProcessUnits = processUnits;
    }

    /**
     * Builds a new group on every call, one filter per unit in unit order. A unit whose filter
     * cannot be built is left out. Without any filter the group holds one pass-through filter, so
     * it always draws its input.
     */
    public GPUImageFilterGroup getFilterGroup() {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        if (mProcessUnits != null) {
            for (WLProcessUnit unit : mProcessUnits) {
                GPUImageFilter filter = getFilterByUnit(unit, mContext);
                if (filter != null) {
                    group.addFilter(filter);
                }
            }
        }
        if (group.getSize() == 0) {
            group.addFilter(new GPUImageFilter());
        }
        return group;
    }

    /**
     * Creates the unit's filter class with its no-argument constructor, gives a two-input filter
     * texturePath1 as its second image and a three-input filter texturePath2 as its third, then
     * calls each setter of filterMap with its value. Returns null, after logging, when the class,
     * an image or a setter is missing.
     *
     * @param context no filter built here needs it
     */
    public static GPUImageFilter getFilterByUnit(WLProcessUnit unit, Context context) {
        try {
            GPUImageFilter filter = (GPUImageFilter) Class.forName(unit.getFilterName()).newInstance();
            if (filter instanceof GPUImageTwoInputFilter) {
                ((GPUImageTwoInputFilter) filter).setBitmap(getTexture(unit.getTexturePath1()));
            }
            if (filter instanceof WLGPUImageThreeInputFilter) {
                ((WLGPUImageThreeInputFilter) filter).setBitmap3(getTexture(unit.getTexturePath2()));
            }
            Map<String, Object> filterMap = unit.getFilterMap();
            if (filterMap != null) {
                for (Map.Entry<String, Object> entry : filterMap.entrySet()) {
                    invoke(filter, entry.getKey(), entry.getValue());
                }
            }
            return filter;
        } catch (Exception e) {
            LogUtil.e("filter " + unit.getFilterName() + ": " + e);
            return null;
        }
    }

    private static Bitmap getTexture(String path) {
        Bitmap bitmap = BitmapCache.getInstance().getBitmap(path);
        if (bitmap == null) {
            throw new IllegalArgumentException("no texture at " + path);
        }
        return bitmap;
    }

    private static void invoke(GPUImageFilter filter, String name, Object value) throws Exception {
        for (Method method : filter.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == 1) {
                method.invoke(filter, toParameter(method.getParameterTypes()[0], value));
                return;
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * A unit read back from JSON holds numbers as Double and arrays as lists, so the value is
     * converted to the setter's float or float[] parameter.
     */
    private static Object toParameter(Class<?> type, Object value) {
        if ((type == float.class || type == Float.class) && value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (type == float[].class && value instanceof List) {
            List<?> list = (List<?>) value;
            float[] array = new float[list.size()];
            for (int i = 0; i < array.length; i++) {
                array[i] = ((Number) list.get(i)).floatValue();
            }
            return array;
        }
        return value;
    }
}
