/*
 * A tip popup at the top-left of the screen. Tapping it posts an OpenSettingEvent on the EventBus
 * and closes the popup, leaving any further reaction to subscribers. The constructor inflates the
 * layout, then binds the tip view and window animation, attaches the click handler, and sizes and
 * positions the window. That order matters because the later steps use mTipLayout.
 */
package com.braleto.app.meshot.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.braleto.app.meshot.R;
import com.braleto.app.meshot.ShotApplication;
import com.braleto.app.meshot.utils.Events;
import com.braleto.app.meshot.utils.Util;

import de.greenrobot.event.EventBus;

public class ThinTipDialog extends Dialog {

    private final Activity mActivity;
    private View mTipLayout;
    private View mView;

    public ThinTipDialog(Activity activity) {
        super(activity, R.style.loading_dialog);
        this.mActivity = activity;
        init();
    }

    private void init() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.thintip_dialog, null);
        setCancelable(true);
        setContentView(mView);
        initView();
        initListener();
        initPosition();
    }

    private void initPosition() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        lp.x = 20;
        lp.y = Util.dip2px(40);

        // Screen width minus 40 px, so with the 20 px left offset about 20 px remain on the right.
        // For example, a width of 1080 becomes 1040.
        int dialogWidth = ShotApplication.requestScreenWidth() - 40;
        mTipLayout.getLayoutParams().width = dialogWidth;
    }

    private void initListener() {
        mTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new Events.OpenSettingEvent());
                dismiss();
            }
        });
    }

    private void initView() {
        mTipLayout = mView.findViewById(R.id.dlg_thin_tip);
        getWindow().setWindowAnimations(R.style.dialogThinAnim);
    }

    @Override
    public void dismiss() {
        Window window = getWindow();
        // Dismisses only while the decor view is attached, so a late or repeated call does
        // nothing.
        if (window != null && window.getDecorView().getParent() != null) {
            super.dismiss();
        }
    }
}
