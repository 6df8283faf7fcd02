package com.vellefen.lightroom.core;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * 自然饱和度
 * 饱和度越低的颜色提升越多，已经鲜艳的颜色基本不变
 */
public class WLGPUImageVibranceFilter extends GPUImageFilter {

    /**
     * Each pixel moves away from its gray by amount × (1 - saturation), where saturation is max
     * minus min of r, g and b. A gray pixel (saturation 0) would move the most but has nothing to
     * move; a pure red (saturation 1) does not change. A negative amount mutes the colours.
     */
    public static final String VIBRANCE_FRAGMENT_SHADER =
            " varying highp vec2 textureCoordinate;\n"
            + " uniform sampler2D inputImageTexture;\n"
            + " uniform lowp float amount;\n"
            + " \n"
            + " void main() {\n"
            + "     lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "     lowp float gray = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "     lowp float saturation = max(color.r, max(color.g, color.b)) - min(color.r, min(color.g, color.b));\n"
            + "     lowp float weight = 1.0 + amount * (1.0 - saturation);\n"
            + "     gl_FragColor = vec4(clamp(mix(vec3(gray), color.rgb, weight), 0.0, 1.0), color.a);\n"
            + " }";

    private int mAmountLocation;
    private float mAmount;

    public WLGPUImageVibranceFilter() {
        super(NO_FILTER_VERTEX_SHADER, VIBRANCE_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mAmountLocation = GLES20.glGetUniformLocation(mGLProgId, "amount");
        // An amount set before the program existed is sent now.
        setAmount(mAmount);
    }

    public void setAmount(float amount) {
        mAmount = amount;
        setFloat(mAmountLocation, mAmount);
    }
}
