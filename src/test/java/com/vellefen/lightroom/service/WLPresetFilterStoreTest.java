/*
 * Checks how WLPresetFilterStore turns each folder under the presetFilters cache path into a named
 * preset with a GPU filter group. It covers three cases: the shipped set unpacked by the app, a
 * hand-made tree that exercises the naming rules, and a short color matrix that makes the scan
 * throw. Each test starts and ends with the folder deleted and the store singleton dropped,
 * because the store keeps its first scan. Textures are compared by identity through BitmapCache,
 * so a filter must hold the cached bitmap for its file.
 */
package com.vellefen.lightroom.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.vellefen.core.utils.FileUtil;
import com.vellefen.lightroom.BitmapCache;
import com.vellefen.lightroom.LightroomTests;
import com.vellefen.lightroom.core.WLGPUImageClassicLookupFilter;
import com.vellefen.lightroom.core.WLGPUImageLightDarkMaskFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;

import static com.vellefen.lightroom.LightroomTests.field;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** Presets scanned from their folders, and each preset's filter group built from its units. */
@RunWith(RobolectricTestRunner.class)
public class WLPresetFilterStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This is the root of the scanned tree; each subfolder becomes one preset named after that
     * folder.
     */
    private final String root = FileUtil.FILE_CACHE_PATH + "/presetFilters";

    @Before
    @After
    public void clean() {
        // Each test makes its own tree; the next run of copyFile unpacks the shipped presets again.
        FileUtil.deleteFile(root);
        LightroomTests.resetPresetStore();
    }

    @Test
    public void shippedPresetsBuildTheirFilterGroups() {
        LightroomTests.unpackShippedPresets();
        Map<String, WLPresetFilter> presets = WLPresetFilterStore.getInstance().generateFilters(context);

        // Keys come back sorted by folder name, so the numeric prefixes set the order of the
        // presets.
        assertEquals(Arrays.asList("00.Original", "01.Warm", "02.Film", "03.Classic", "04.Mono"),
                new ArrayList<>(presets.keySet()));
        for (WLPresetFilter preset : presets.values()) {
            // Each preview path is built from the root and the folder name, and only 04.Mono
            // reports itself as gray.
            assertEquals(root + "/" + preset.mFilterName + "/preview.vellefen", preset.mPreview);
            assertEquals(preset.mFilterName.equals("04.Mono"), preset.isGrayFilter());
        }
        // A preset without any recognised unit still gets one pass-through GPUImageFilter, so its
        // group is not empty.
        assertEquals(Arrays.<Class<?>>asList(GPUImageFilter.class), classes(presets.get("00.Original")));
        List<GPUImageFilter> warm = presets.get("01.Warm").getFilterGroup().getFilters();
        assertEquals(GPUImageColorMatrixFilter.class, warm.get(0).getClass());
        // In the transposed layout, index 4 holds the second number of the file's first row, which
        // here is 0.05.
        assertEquals(0.05f, ((float[]) field(warm.get(0), "mColorMatrix"))[4], 0f);

        List<GPUImageFilter> film = presets.get("02.Film").getFilterGroup().getFilters();
        assertEquals(Arrays.<Class<?>>asList(GPUImageLookupFilter.class, GPUImageMultiplyBlendFilter.class),
                classes(presets.get("02.Film")));
        // The lookup image and the numbered multiply blend each become one filter, with the lookup
        // first.
        assertSame(texture("02.Film/Lookup.vellefen"), field(film.get(0), "mBitmap"));
        assertSame(texture("02.Film/1.Multiply.vellefen"), field(film.get(1), "mBitmap"));

        List<GPUImageFilter> classic = presets.get("03.Classic").getFilterGroup().getFilters();
        assertEquals(Arrays.<Class<?>>asList(WLGPUImageLightDarkMaskFilter.class,
                WLGPUImageClassicLookupFilter.class, GPUImageScreenBlendFilter.class), classes(presets.get("03.Classic")));
        // Classic.Light and Classic.Dark feed one mask filter's two textures, mBitmap and
        // mBitmap3. That mask comes ahead of the Classic.Channel lookup and the numbered screen
        // blend.
        assertSame(texture("03.Classic/Classic.Light.vellefen"), field(classic.get(0), "mBitmap"));
        assertSame(texture("03.Classic/Classic.Dark.vellefen"), field(classic.get(0), "mBitmap3"));
        assertSame(texture("03.Classic/Classic.Channel.vellefen"), field(classic.get(1), "mBitmap"));
        assertSame(texture("03.Classic/2.Screen.vellefen"), field(classic.get(2), "mBitmap"));
    }

    /**
     * ColorMatrix.txt is read row by row and stored transposed, and a short one stops the scan;
     * only "n.Blend." names give blend units, in the order of their numbers; "black" marks a gray
     * preset; a Light image without its Dark one and a blend with no filter class are left out; a
     * plain file is no preset.
     */
    @Test
    public void folderRules() throws IOException {
        // Sixteen values make a full 4 × 4 matrix, so this file is read whole.
        write("a/ColorMatrix.txt", "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16");
        // The file's content is empty; only its name marks the preset as gray.
        write("a/black", "");
        // A Light image without a Dark partner, so no mask filter should appear for preset a.
        write("a/Classic.Light.vellefen", "");
        // 10 and 12 would sort before 2 as strings, so the expected order 1, 2, 3, 10, 12 shows
        // that the prefixes are compared as numbers.
        String[] layers = {"1.Screen", "2.Multiply", "3.Screen", "10.Multiply", "12.Screen"};
        for (String layer : layers) {
            LightroomTests.writePng(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888),
                    new File(root, "a/" + layer + ".vellefen"));
        }
        // Preset b holds only names that match no unit rule: a mask file, and a blend image
        // without a number prefix. b therefore ends with a single pass-through filter.
        write("b/146414723326210361.mask.vellefen", "");
        write("b/Screen.vellefen", "");
        // A plain file at the root, which must not become a preset.
        write("c.txt", "");

        Map<String, WLPresetFilter> presets = WLPresetFilterStore.getInstance().generateFilters(context);
        assertEquals(Arrays.asList("a", "b"), new ArrayList<>(presets.keySet()));
        assertTrue(presets.get("a").isGrayFilter());
        assertFalse(presets.get("b").isGrayFilter());
        // The color matrix comes first, followed by the five blends in number order.
        assertEquals(Arrays.<Class<?>>asList(GPUImageColorMatrixFilter.class, GPUImageScreenBlendFilter.class,
                GPUImageMultiplyBlendFilter.class, GPUImageScreenBlendFilter.class, GPUImageMultiplyBlendFilter.class,
                GPUImageScreenBlendFilter.class), classes(presets.get("a")));
        for (int i = 0; i < layers.length; i++) {
            // i + 1 skips the color matrix at index 0, so each blend is matched with its own layer
            // image.
            assertSame(texture("a/" + layers[i] + ".vellefen"),
                    field(presets.get("a").getFilterGroup().getFilters().get(i + 1), "mBitmap"));
        }
        // The file lists 1 to 16 row by row; after transposition the first stored row is the
        // file's first column, 1, 5, 9, 13.
        assertArrayEquals(new float[]{1, 5, 9, 13, 2, 6, 10, 14, 3, 7, 11, 15, 4, 8, 12, 16},
                (float[]) field(presets.get("a").getFilterGroup().getFilters().get(0), "mColorMatrix"), 0f);
        assertEquals(Arrays.<Class<?>>asList(GPUImageFilter.class), classes(presets.get("b")));

        // Twelve values are one row short of a 4 × 4 matrix, so reading them runs past the end of
        // the array.
        write("d/ColorMatrix.txt", "1,0,0,0,0,1,0,0,0,0,1,0");
        // The store is dropped again so that the next call rescans the tree and reaches d, instead
        // of returning the cached a and b.
        LightroomTests.resetPresetStore();
        assertThrows(ArrayIndexOutOfBoundsException.class, new org.junit.function.ThrowingRunnable() {
            @Override
            public void run() {
                WLPresetFilterStore.getInstance().generateFilters(context);
            }
        });
    }

    private static List<Class<?>> classes(WLPresetFilter preset) {
        List<Class<?>> result = new ArrayList<>();
        for (GPUImageFilter filter : preset.getFilterGroup().getFilters()) {
            result.add(filter.getClass());
        }
        return result;
    }

    /**
     * The bitmap is fetched through BitmapCache, so assertSame passes only if the filter holds
     * that same cached object.
     */
    private Bitmap texture(String path) {
        return BitmapCache.getInstance().getBitmap(root + "/" + path);
    }

    private void write(String path, String text) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }
}
