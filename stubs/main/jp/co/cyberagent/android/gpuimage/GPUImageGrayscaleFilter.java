/*
 * Stand-in for the GPUImage renderer's grayscale filter (jp.co.cyberagent.android.gpuimage): not
 * the library's code. No GL runs here.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageFilter {

    private static final String GRAYSCALE_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + " \n"
            + "uniform sampler2D inputImageTexture;\n"
            + " \n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp float luminance = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "    gl_FragColor = vec4(vec3(luminance), color.a);\n"
            + "}";

    public GPUImageGrayscaleFilter() {
        super(NO_FILTER_VERTEX_SHADER, GRAYSCALE_FRAGMENT_SHADER);
    }
}
