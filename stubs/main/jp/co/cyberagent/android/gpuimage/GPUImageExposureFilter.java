/*
 * Stand-in for the GPUImage renderer's exposure filter (jp.co.cyberagent.android.gpuimage): not
 * the library's code. No GL runs here: the exposure is only kept.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageExposureFilter extends GPUImageFilter {

    /**
     * Each stop of exposure doubles the colour.
     */
    private static final String EXPOSURE_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + " \n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp float exposure;\n"
            + " \n"
            + "void main()\n"
            + "{\n"
            + "    highp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    gl_FragColor = vec4(color.rgb * exp2(exposure), color.a);\n"
            + "}";

    private float mExposure;

    public GPUImageExposureFilter() {
        super(NO_FILTER_VERTEX_SHADER, EXPOSURE_FRAGMENT_SHADER);
    }

    public void setExposure(final float exposure) {
        mExposure = exposure;
    }
}
