/*
 * Stand-in for the GPUImage renderer's dissolve blend filter (jp.co.cyberagent.android.gpuimage):
 * not the library's code. No GL runs here: the mix is only kept.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageDissolveBlendFilter extends GPUImageTwoInputFilter {

    private float mMix = 0.5f;

    public float getMix() {
        return mMix;
    }

    public void setMix(final float mix) {
        mMix = mix;
    }
}
