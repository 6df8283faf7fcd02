/*
 * Checks that DownloadTask keeps a downloaded file but does not start the installer when the APK
 * is signed by another key or not signed at all. For each of two served APKs it runs the task and
 * waits for the download-failed toast. It then asserts that the file exists and that no activity
 * was started.
 */
package com.braleto.app.meshot.apis;

import com.braleto.app.meshot.R;
import com.vellefen.core.utils.FileUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import host.AndroidHost;
import server.AppServer;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    @ClassRule
    public static final AppServer.Running SERVER = new AppServer.Running();

    /** An APK signed by someone else, or not signed, is downloaded but never handed to the installer. */
    @Test
    public void refusesForeignOrUnsignedApk() throws Exception {
        // The app is given a signature first, so each download has something to be compared
        // against.
        AndroidHost.signApp();
        final String fail = RuntimeEnvironment.getApplication().getString(R.string.download_fail);
        for (String name : new String[]{"foreign.apk", "unsigned.apk"}) {
            File file = new File(FileUtil.FILE_CACHE_PATH, name);
            new DownloadTask("http://download.example/" + name, file).execute();
            AndroidHost.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return fail.equals(ShadowToast.getTextOfLatestToast());
                }
            });
            // The file stays on disk even though it is refused.
            assertTrue(file.isFile());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            // Clearing the toasts makes the next round wait for its own failure toast rather than
            // find the previous one.
            ShadowToast.reset();
        }
    }
}
