/*
 * Combines two images through a two-dimensional lookup held in the third input. For each channel,
 * the second input's value picks the column and the first input's value picks the row, and the
 * third texture's same channel at that point becomes the output. Alpha is always written as 1.
 */
package com.vellefen.lightroom.core;

/**
 * 明暗查找过滤器
 * 3张图片格式 黑白原图、网格原图、网格原图经过滤镜后图片
 *
 */
public class WLGPUImageLightDarkMaskFilter extends WLGPUImageThreeInputFilter {

    /**
     * The first and second inputs are both read at textureCoordinate, so they sample the same
     * position. For example, with pic2.r 0.8 and pic1.r 0.2, red comes from the third texture at
     * (0.8, 0.2).
     */
    public final static String DARK_LIGHT_MASK_WL_LOOK_UP_FRAGMENT_SHADER =
            "precision lowp float;\n"
            + " varying highp vec2 textureCoordinate;\n"
            + " varying highp vec2 textureCoordinate2;\n"
            + " varying highp vec2 textureCoordinate3;\n"
            + " \n"
            + " uniform sampler2D inputImageTexture;\n"
            + " uniform sampler2D inputImageTexture2;\n"
            + " uniform sampler2D inputImageTexture3;\n"
            + " \n"
            + " void main() {\n"
            + "     vec3 pic1 = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
            + "     vec3 pic2 = texture2D(inputImageTexture2, textureCoordinate).rgb;\n"
            + "     \n"
            + "     vec4 pic0;\n"
            + "     pic0.r = texture2D(inputImageTexture3, vec2(pic2.r, pic1.r)).r;\n"
            + "     pic0.g = texture2D(inputImageTexture3, vec2(pic2.g, pic1.g)).g;\n"
            + "     pic0.b = texture2D(inputImageTexture3, vec2(pic2.b, pic1.b)).b;\n"
            + "     pic0.a = 1.0;\n"
            + "     \n"
            + "     gl_FragColor = pic0;\n"
            + " }\n";

    public WLGPUImageLightDarkMaskFilter() {
        super(DARK_LIGHT_MASK_WL_LOOK_UP_FRAGMENT_SHADER);
    }
}
