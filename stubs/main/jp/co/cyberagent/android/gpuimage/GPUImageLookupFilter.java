/*
 * Stand-in for the GPUImage renderer's lookup-table filter (jp.co.cyberagent.android.gpuimage):
 * not the library's code. No GL runs here: the lookup image set with setBitmap is only kept.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageLookupFilter extends GPUImageTwoInputFilter {

    /**
     * The second input is a 512 x 512 table of 8 x 8 tiles of 64 x 64: blue picks the tile, red
     * and green the texel in it.
     */
    private static final String LOOKUP_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + " \n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + " \n"
            + "void main()\n"
            + "{\n"
            + "    highp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    highp float tile = floor(color.b * 63.0 + 0.5);\n"
            + "    highp vec2 origin = vec2(mod(tile, 8.0), floor(tile / 8.0)) * 0.125;\n"
            + "    highp vec2 texel = origin + (color.rg * 63.0 + 0.5) / 512.0;\n"
            + "    gl_FragColor = vec4(texture2D(inputImageTexture2, texel).rgb, color.a);\n"
            + "}";

    public GPUImageLookupFilter() {
        super(LOOKUP_FRAGMENT_SHADER);
    }
}
