/*
 * Exercises a puzzle document made by WLDocumentPuzzleStore. It rotates and flips the bitmap,
 * applies preset and adjustment filters through WLDocumentPuzzleWrapper, then backs up, restores
 * and resets that state. It also checks StepStack's cursor rules and the inputs that the store and
 * the document refuse. backupPreFilters pushes the current content and recoverPreFilters steps
 * back through the pushed copies. resetBitmap clears the rotation, while recover leaves it as it
 * was backed up. The first test needs the shipped presets unpacked so that 03.Classic can be found
 * by name.
 */
package com.vellefen.lightroom.service.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.vellefen.core.utils.FileUtil;
import com.vellefen.lightroom.LightroomTests;
import com.vellefen.lightroom.core.WLGPUImageVibranceFilter;
import com.vellefen.lightroom.core.skinEnhance.WLGPUComposeFilter;
import com.vellefen.lightroom.service.puzzle.WLDocumentPuzzle.WLDocumentContext;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

import static com.vellefen.lightroom.LightroomTests.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** A puzzle document is rotated, flipped, filtered, backed up, reset and restored. */
@RunWith(RobolectricTestRunner.class)
public class WLDocumentPuzzleTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void editFilterResetAndUndo() throws Exception {
        // The shipped presets are unpacked so that setFilter can resolve 03.Classic.
        LightroomTests.unpackShippedPresets();
        // 40 x 20 blue picture with a red block in its top left corner
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        for (int x = 0; x < 10; x++) {
            for (int y = 0; y < 5; y++) {
                picture.setPixel(x, y, Color.RED);
            }
        }
        final String path = LightroomTests.writePng(picture, new File(FileUtil.FILE_CACHE_PATH, "puzzle.png")).getPath();
        final List<WLDocumentPuzzle> created = new ArrayList<>();
        WLDocumentPuzzleStore.getInstance().createDocument(Collections.singletonList(path),
                new WLDocumentPuzzleStore.DocumentGenerateListener() {
                    @Override
                    public void onComplete(List<WLDocumentPuzzle> documents) {
                        created.addAll(documents);
                    }
                });
        // The size is checked straight after createDocument with no waiting, so the listener has
        // already run by the time the call returns.
        assertEquals(1, created.size());
        WLDocumentPuzzle document = created.get(0);
        assertEquals(path, document.getmOriginalFilePath());
        document.initDocument(BitmapFactory.decodeFile(path));
        document.initProcessedBitmap(BitmapFactory.decodeFile(path));

        // A 90° turn swaps the sides to 20 × 40. The red block at x 0–9, y 0–4 lands at x 15–19, y
        // 0–9, so (17, 5) is red and (2, 5) is blue, which is a clockwise turn.
        Bitmap rotated = document.rotateImage();
        assertEquals(20, rotated.getWidth());
        assertEquals(40, document.getProcessedBitmap().getHeight());
        assertEquals(Color.RED, rotated.getPixel(17, 5));
        assertEquals(Color.BLUE, rotated.getPixel(2, 5));
        // The flip mirrors left to right, so x 17 maps to 20 - 1 - 17 = 2 and the red pixel moves
        // to (2, 5). The flipped bitmap also becomes the document's source.
        Bitmap flipped = document.turnOverImage();
        assertSame(flipped, document.getSourceBitmap());
        assertEquals(Color.RED, flipped.getPixel(2, 5));
        assertEquals(Color.BLUE, flipped.getPixel(17, 5));
        assertEquals(Arrays.asList(WLDocumentContext.ROTATE, WLDocumentContext.TURNOVER),
                document.getContent().rotateOperation);

        // This first backup is the floor the final recover returns to: no preset, with the 90°
        // rotation in place.
        document.backupPreFilters();
        WLDocumentPuzzleWrapper wrapper = new WLDocumentPuzzleWrapper(document, context);
        wrapper.setFilter("Vibrance", 0.4f);
        wrapper.setFilter("Exposure", 0.3f);
        wrapper.setFilter("SkinBuffing", 0.6f);
        wrapper.setFilter("03.Classic", 1f);
        assertFilters(document);
        // The second backup holds the filtered state, which the first recover below brings back
        // after the reset.
        document.backupPreFilters();
        wrapper.resetFilter();
        // After the reset only two filters remain, down from the six checked by assertFilters.
        assertEquals(2, document.getPuzzleFilters(context).size());

        document.recoverPreFilters();
        assertFilters(document);
        // The second recover reaches the first backup, which has no preset. The 90 degrees stay
        // because the rotation is part of the backed-up content.
        document.recoverPreFilters();
        assertNull(document.getContent().getPresetFilter());
        assertEquals(90, document.getContent().rotateDegree);
        // Unlike recover, resetBitmap clears both the degree and the recorded operations.
        document.resetBitmap();
        assertEquals(0, document.getContent().rotateDegree);
        assertTrue(document.getContent().rotateOperation.isEmpty());
    }

    /** Order: pass-through, preset, vibrance, exposure, skin buffing with its degree as mix, pass-through. */
    private void assertFilters(WLDocumentPuzzle document) {
        List<GPUImageFilter> filters = document.getPuzzleFilters(context);
        assertEquals(Arrays.<Class<?>>asList(GPUImageFilter.class, GPUImageFilterGroup.class,
                WLGPUImageVibranceFilter.class, GPUImageExposureFilter.class, WLGPUComposeFilter.class,
                GPUImageFilter.class), classesOf(filters));
        // The preset group holds 03.Classic's three filters, and the first of them, the light/dark
        // mask, has its second texture loaded.
        List<GPUImageFilter> preset = ((GPUImageFilterGroup) filters.get(1)).getFilters();
        assertEquals(3, preset.size());
        assertNotNull(field(preset.get(0), "mBitmap3"));
        // Each amount is read back from the filter's own field, which shows the wrapper passes the
        // number through unchanged.
        assertEquals(0.4f, field(filters.get(2), "mAmount"));
        assertEquals(0.3f, field(filters.get(3), "mExposure"));
        // Skin buffing wraps an inner compose filter, and the 0.6 ends up as that inner filter's
        // mix.
        assertEquals(0.6f, field(field(filters.get(4), "mComposeFilter"), "mMix"));
    }

    private static List<Class<?>> classesOf(List<GPUImageFilter> filters) {
        List<Class<?>> result = new ArrayList<>();
        for (GPUImageFilter filter : filters) {
            result.add(filter.getClass());
        }
        return result;
    }

    /** Undo stops at the first backup; a push after an undo drops what could be redone. */
    @Test
    public void undoFloor() {
        // A document built from a path alone, with no bitmap, is enough to exercise the undo
        // steps.
        WLDocumentPuzzle document = new WLDocumentPuzzle("a.png");
        // Four backups are pushed, holding degrees 0, 90, 180 and 270.
        for (int degree = 0; degree < 360; degree += 90) {
            document.getContent().rotateDegree = degree;
            document.backupPreFilters();
        }
        // Five recovers walk back 270, 180, 90 and 0, then stay at 0: the first backup is kept, so
        // an extra recover repeats it.
        int[] expected = {270, 180, 90, 0, 0};
        for (int degree : expected) {
            document.recoverPreFilters();
            assertEquals(degree, document.getContent().rotateDegree);
        }

        // After pushing a, b and c: undo returns b and redo returns c. Undo again, then pushing d
        // truncates the list to a, b, d, so redo finds nothing and undo walks d → b → a → null.
        StepStack stack = new StepStack();
        stack.push("a");
        stack.push("b");
        stack.push("c");
        assertEquals("b", stack.undo());
        assertEquals("c", stack.redo());
        stack.undo();
        stack.push("d");
        assertNull(stack.redo());
        assertEquals("d", stack.peek());
        assertEquals("b", stack.undo());
        assertEquals("a", stack.undo());
        assertNull(stack.undo());
    }

    /** An empty path list is refused and keeps the documents; undo before any backup throws. */
    @Test
    public void refusals() {
        WLDocumentPuzzleStore store = WLDocumentPuzzleStore.getInstance();
        // One document is created first, so there is a non-empty list to show that the refused
        // call leaves it alone.
        store.createDocument(Collections.singletonList("a.png"), new WLDocumentPuzzleStore.DocumentGenerateListener() {
            @Override
            public void onComplete(List<WLDocumentPuzzle> documents) {
            }
        });
        // The list is copied, so the comparison below is made against the state before the refused
        // call.
        final List<WLDocumentPuzzle> documents = new ArrayList<>(store.getmDocuments());
        assertThrows(IllegalArgumentException.class, new ThrowingRunnable() {
            @Override
            public void run() {
                // A null listener is passed as well. The IllegalArgumentException shows the empty
                // list is rejected before the listener is touched.
                WLDocumentPuzzleStore.getInstance().createDocument(new ArrayList<String>(), null);
            }
        });
        assertEquals(documents, store.getmDocuments());

        final WLDocumentPuzzle document = new WLDocumentPuzzle("a.png");
        WLDocumentContext content = document.getContent();
        assertThrows(IndexOutOfBoundsException.class, new ThrowingRunnable() {
            @Override
            public void run() {
                // No backup has been pushed yet, so recovering reaches past the end of an empty
                // stack.
                document.recoverPreFilters();
            }
        });
        // The failed recover leaves the same content object in place.
        assertSame(content, document.getContent());
    }
}
