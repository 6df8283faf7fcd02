/*
 * Defines a GPUImage filter that turns a texture holding Y, U and V samples in its red, green and
 * blue channels into RGB. The fragment shader adds the offset to each sample, multiplies by a
 * fixed matrix and writes opaque alpha, while the stock pass-through vertex shader places the
 * quad.
 */
package com.vellefen.lightroom;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * 相机合并帧数据为YUV时
 * 使用的过滤器
 */
public class WLGPUImageYUVFilter extends GPUImageFilter {

    /**
     * GLSL fills mat3 by columns, so the first column scales Y into all three outputs. For
     * example, a texel of (0.5625, 0.5, 0.5) becomes yuv (0.5, 0, 0) and rgb (0.582, 0.582,
     * 0.582).
     */
    public static final
    String WLGPUImageYuvtoRgbaFilterFragmentShaderString =
            " precision highp float;\n"
                    + " varying highp vec2 textureCoordinate;\n"
                    + " uniform sampler2D inputImageTexture;\n"
                    + " const vec3 offset = vec3(-0.0625, -0.5, -0.5);\n"
                    + " const mediump mat3 colorConversionMatrix =\n"
                    + "     mat3( 1.164, 1.164, 1.164,           0.000, -0.391, 2.018,           1.596, -0.813, 0.000);\n"
                    + " \n"
                    + " void main() {\n"
                    + "     vec3 yuv = texture2D(inputImageTexture, textureCoordinate).rgb + offset;\n"
                    + "     vec3 rgb = colorConversionMatrix * yuv;\n"
                    + "     gl_FragColor = vec4(rgb, 1.0);\n"
                    + " }";

    public WLGPUImageYUVFilter() {
        super(NO_FILTER_VERTEX_SHADER, WLGPUImageYuvtoRgbaFilterFragmentShaderString);
    }
}
