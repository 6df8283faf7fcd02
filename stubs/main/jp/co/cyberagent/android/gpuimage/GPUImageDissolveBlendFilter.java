/*
 * Stand-in for the GPUImage renderer's dissolve blend filter (jp.co.cyberagent.android.gpuimage):
 * not the library's code. No GL runs here: the mix is only kept.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageDissolveBlendFilter extends GPUImageTwoInputFilter {

    /**
     * mix 0 shows the first input, 1 the second.
     */
    private static final String DISSOLVE_BLEND_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n"
            + " \n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform lowp float mixturePercent;\n"
            + " \n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 first = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec4 second = texture2D(inputImageTexture2, textureCoordinate2);\n"
            + "    gl_FragColor = mix(first, second, mixturePercent);\n"
            + "}";

    private float mMix = 0.5f;

    public GPUImageDissolveBlendFilter() {
        super(DISSOLVE_BLEND_FRAGMENT_SHADER);
    }

    public float getMix() {
        return mMix;
    }

    public void setMix(final float mix) {
        mMix = mix;
    }
}
