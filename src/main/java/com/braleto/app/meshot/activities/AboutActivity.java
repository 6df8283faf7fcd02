/*
 * Fills the about screen's version label from the build's version name and closes the screen from
 * its back button. Every way of closing goes through the overridden finish, so the pop-out
 * animation always plays.
 */
package com.braleto.app.meshot.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.braleto.app.meshot.BuildConfig;
import com.braleto.app.meshot.R;
import com.vellefen.core.BaseActivity;
import com.vellefen.core.utils.TransactionUtil;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        TextView version = (TextView) findViewById(R.id.act_about_version);
        // The about_version string takes the version name as its format argument, so the shown
        // text follows each build.
        version.setText(getString(R.string.about_version, BuildConfig.VERSION_NAME));
        findViewById(R.id.act_about_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // Opened with PUSH_IN from the settings dialog.
        finishWithAnim(TransactionUtil.Transaction.POP_OUT);
    }
}
