/*
 * Remaps each colour channel of the first input through the second input, which acts as a
 * per-channel curve. The shader uses the pixel's red, green and blue values as horizontal
 * coordinates into the second texture and keeps the first input's alpha.
 */
package com.vellefen.lightroom.core;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * 经典色彩滤镜 LookUp方法
 * 需资源 RGB 值
 *
 */
public class WLGPUImageClassicLookupFilter extends GPUImageTwoInputFilter {

    /**
     * Red is read from the lookup's top row, green from its middle row and blue from its bottom
     * row. For example, a pixel with red 0.25 takes the red channel of the lookup texel at (0.25,
     * 0.0).
     */
    public static final String SATURATION_WL_LOOK_UP_FRAGMENT_SHADER =
            " precision lowp float;\n"
            + " varying highp vec2 textureCoordinate;\n"
            + " varying highp vec2 textureCoordinate2;\n"
            + " \n"
            + " uniform sampler2D inputImageTexture;\n"
            + " uniform sampler2D inputImageTexture2;\n"
            + " \n"
            + " void main() {\n"
            + "     vec4 pic0 = texture2D(inputImageTexture, textureCoordinate);\n"
            + "     \n"
            + "     pic0.r = texture2D(inputImageTexture2, vec2(pic0.r, 0.0)).r;\n"
            + "     pic0.g = texture2D(inputImageTexture2, vec2(pic0.g, 0.5)).g;\n"
            + "     pic0.b = texture2D(inputImageTexture2, vec2(pic0.b, 1.0)).b;\n"
            + "     \n"
            + "     gl_FragColor = pic0;\n"
            + " }\n";

    public WLGPUImageClassicLookupFilter() {
        super(SATURATION_WL_LOOK_UP_FRAGMENT_SHADER);
    }

}
