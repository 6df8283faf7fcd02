/*
 * The start run (the README's start command), not the app's code: it starts the server stand-in
 * (server.AppServer); then under Robolectric it creates ShotApplication, launches the launcher,
 * plays the OS's part (runs the copyFile service that was started, opens the CameraActivity that
 * was started), lets the camera deliver its first frame and saves a screenshot of the camera
 * screen to target/camera-screen.png. Last it lists the requests the server received.
 */
package host;

import android.app.Activity;

import com.braleto.app.meshot.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import camera.ShadowDeviceCamera;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceCamera.class, qualifiers = "w360dp-h640dp-mdpi")
public class AppStart {

    public static void main(String[] args) throws Exception {
        AppServer.start();
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        AndroidHost.installCameras(true);
        AndroidHost.installSound(R.raw.take_picture);
        AndroidHost.installMediaStore();
        Activity launcher = AndroidHost.launch();
        System.out.println("launched " + launcher.getClass().getName());
        AndroidHost.runStartedServices();
        Activity camera = AndroidHost.openStartedActivity();
        System.out.println("opened " + camera.getClass().getName());
        // The first frame fades the mask after 500 ms, in 400 ms.
        AndroidHost.idle(2000);
        System.out.println("screenshot " + AndroidHost.screenshot(camera, new File("target/camera-screen.png")));
        // The user's tap on the filters button shows the preset list read from presetFilters.zip.
        camera.findViewById(R.id.act_camera_filters).performClick();
        AndroidHost.idle(1000);
        System.out.println("screenshot " + AndroidHost.screenshot(camera, new File("target/camera-filters.png")));
        for (String url : new String[]{"download.example/com.braleto.app.meshot.controll.json", "api.example/v3/version",
                "sticker.example/api/v1/resource/groups/list", "sticker.example/api/v1/resources/list"}) {
            System.out.println("server received " + url + " " + AppServer.received(url));
        }
    }
}
