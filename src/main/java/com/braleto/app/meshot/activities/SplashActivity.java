package com.braleto.app.meshot.activities;

import android.content.Intent;
import android.os.Bundle;

import com.braleto.app.meshot.services.copyFile;
import com.braleto.app.meshot.utils.Events;
import com.vellefen.core.BaseActivity;

import de.greenrobot.event.EventBus;

/**
 * Launcher: has the assets' filters and stickers unpacked, then opens the camera.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the service starts, so its completion event cannot be missed.
        EventBus.getDefault().register(this);
        startService(new Intent(me, copyFile.class));
    }

    public void onEventMainThread(Events.CopyCompleteEvent event) {
        startActivity(new Intent(me, CameraActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
