/*
 * Exercises the album picker under Robolectric with picture files written through Gallery.file,
 * each given a time and a flag for whether it is a real image. The first test walks album list,
 * album grid, picture view and filters screen. At each step it checks the paths handed on, then
 * checks the toast for an unsupported image and the chain of finishes back to the list. The second
 * test installs a media store and checks how AlbumListActivity groups albums by folder, orders
 * them and leaves out gifs. The times given to the files fix every expected order.
 */
package com.braleto.app.meshot.activities.album;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.braleto.app.meshot.R;
import com.braleto.app.meshot.activities.Gallery;
import com.braleto.app.meshot.activities.ImageFiltersActivity;
import com.vellefen.core.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import camera.ShadowDeviceCamera;
import host.AndroidHost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceCamera.class)
public class AlbumListActivityTest {

    /** Album button -> albums -> grid -> picture -> a temp copy for the filters. */
    @Test
    public void albumButtonLeadsToACopyOfThePictureForTheFilters() throws Exception {
        // Both files land in DCIM/Camera; picture has the later time, and broken is not a
        // decodable image.
        File picture = Gallery.file("DCIM/Camera/a1.jpg", 2000, true);
        File broken = Gallery.file("DCIM/Camera/broken.jpg", 1000, false);
        // screens holds, in order, the album list, the album grid, the picture view and the
        // filters screen reached by taking album 0 and then picture 0.
        Activity[] screens = Gallery.walk(0, 0);

        GridView grid = screens[1].findViewById(R.id.grid_view);
        assertEquals(3, grid.getNumColumns());
        // Paths come newest first, so picture (2000) precedes broken (1000).
        assertEquals(Arrays.asList(picture.getPath(), broken.getPath()),
                screens[1].getIntent().getStringArrayListExtra(AlbumListDetailActivity.KEY_ALBUM_PATHLIST));
        assertEquals(picture.getPath(), screens[2].getIntent().getStringExtra("picture_path"));
        // The filters screen gets a byte-for-byte copy in the cache folder, not the album's own
        // path.
        File copy = new File(screens[3].getIntent().getStringExtra(ImageFiltersActivity.Picture_Path));
        assertEquals(FileUtil.FILE_CACHE_PATH, copy.getParent());
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(copy.toPath()));

        screens[2].findViewById(R.id.act_picture_back).performClick();
        assertTrue(screens[2].isFinishing());
        // Position 1 is broken.jpg; it is refused with a toast and no activity starts.
        grid.performItemClick(null, 1, 0);
        assertEquals(screens[1].getString(R.string.image_unsupport), ShadowToast.getTextOfLatestToast());
        assertNull(AndroidHost.openStartedActivity());

        // Finishing the grid returns a result to the list, which then finishes too.
        screens[1].findViewById(R.id.finish).performClick();
        AndroidHost.deliverResult(screens[1], screens[0]);
        assertTrue(screens[0].isFinishing());
    }

    @Test
    public void albumsGroupByBucketInOrderOfTheirNewestPictureWithoutGifs() throws Exception {
        File a1 = Gallery.file("DCIM/Camera/a1.jpg", 1000, true);
        Gallery.file("Pictures/Screens/b1.png", 2000, true);
        File a2 = Gallery.file("DCIM/Camera/a2.jpg", 3000, true);
        Gallery.file("Download/anim.gif", 4000, true);
        Gallery.file("Download/notes.txt", 5000, false);
        // The media store is filled from the files written above; the gif and the txt must not
        // show up as albums.
        AndroidHost.installMediaStore();
        AlbumListActivity list = (AlbumListActivity) AndroidHost.open(
                new Intent(RuntimeEnvironment.getApplication(), AlbumListActivity.class));

        // Camera's newest picture (3000) beats Screens' (2000), so Camera sorts first; anim.gif at
        // 4000 would lead if gifs counted.
        assertEquals(Arrays.asList("Camera", "Screens"), list.mAlbumNameSorted);
        assertEquals(Arrays.asList(a2.getPath(), a1.getPath()), list.mAlbumMap.get("Camera"));
        // The first row shows the album's name and its picture count, 2 for Camera.
        View row = ((ListView) list.findViewById(R.id.photo_list)).getChildAt(0);
        assertEquals("Camera", ((TextView) row.findViewById(R.id.albums_adapter_name)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.albums_adapter_number)).getText().toString());
    }
}
