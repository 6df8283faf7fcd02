/*
 * Checks the JSON that SinaAnnotation.wrap builds around a channel name, and that an empty or null
 * name yields null instead of an empty wrapper.
 */
package com.braleto.app.meshot.bean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SinaAnnotationTest {

    /** The channel goes into Weibo's annotations as [{"com.vellefen.channelInfo": {"channel_name": name}}]. */
    @Test
    public void wrapsChannelNameOrNothing() {
        assertEquals("[{\"com.vellefen.channelInfo\":{\"channel_name\":\"Moon Festival\"}}]", SinaAnnotation.wrap("Moon Festival"));
        assertNull(SinaAnnotation.wrap(""));
        assertNull(SinaAnnotation.wrap(null));
    }
}
