package com.braleto.app.meshot.bean;

import com.vellefen.core.utils.JsonUtil;
import com.vellefen.core.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SinaAnnotation {

    /**
     * Returns null for a null or empty name. Otherwise returns a JSON array holding one object,
     * keyed "com.vellefen.channelInfo", whose value maps "channel_name" to the given name.
     */
    public static String wrap(String channelName) {
        if (StringUtil.isEmpty(channelName))
            return null;
        List<Map<String, Map<String, String>>> resultArray = new ArrayList<>();
        Map<String, Map<String, String>> annotation = new HashMap<>();
        Map<String, String> channelInfo = new HashMap<>();
        channelInfo.put("channel_name", channelName);
        annotation.put("com.vellefen.channelInfo", channelInfo);
        resultArray.add(annotation);
        return JsonUtil.getInstance().toJson(resultArray);
    }
}
