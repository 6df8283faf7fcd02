/*
 * A small settings popup near the top-left of the camera screen that toggles mute, a "thin" flag
 * and a self-timer, and opens the feedback and about screens. The constructor inflates the layout,
 * then initView binds the views and loads current values from the Setting singleton, initListener
 * wires the clicks, and initPosition places the window. That order matters because the listeners
 * use the views that initView assigns. Each toggle flips its field, saves it under the same key it
 * was loaded from, and updates its view, so the fields and the stored settings stay in step while
 * the dialog is open.
 */
package com.braleto.app.meshot.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.braleto.app.meshot.R;
import com.braleto.app.meshot.ShotApplication;
import com.braleto.app.meshot.activities.AboutActivity;
import com.braleto.app.meshot.activities.FeedBackActivity;
import com.braleto.app.meshot.utils.Setting;
import com.braleto.app.meshot.utils.Util;
import com.tendcloud.tenddata.TCAgent;
import com.vellefen.core.utils.TransactionUtil;

/**
 * Description 相机设置选项卡弹窗
 */
public class SettingDialog extends Dialog {

    private Activity mActivity;
    /**
     * Modulus for the timer cycle. Stepping by (value + 5) % 15 gives 5, then 10, then 0 (off), so
     * the click handler never stores 15 itself.
     */
    private int MAX_TIMER = 15;
    private View view;
    private ImageView nSound;           //静音按钮
    private TextView nTime;             //倒计时
    private TextView nFeedback;         //意见反馈
    private TextView nAbout;            //关于我们
    private View nSoundLine;            //静音按钮外层
    private View nTimeLine;             //倒计时按钮外层
    private View nThinLine;             //美胸按钮外层
    private ImageView nThin;            //美胸按钮

    private boolean isQuiet;
    /**
     * Countdown length in seconds; zero or a negative value means the timer is off.
     */
    private int cameraTimer;
    private boolean isThin;

    public SettingDialog(Activity activity) {
        super(activity, R.style.loading_dialog);
        this.mActivity = activity;
        init();
    }

    private void init() {
        view = LayoutInflater.from(getContext()).inflate(R.layout.setting_dialog, null);
        setCancelable(true);
        setContentView(view);
        initView();
        initListener();
        initPosition();
    }

    private void initListener() {
        //静音按钮
        nSoundLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isQuiet = !isQuiet;
                Setting.getInstance().saveBoolean("key_camera_quiet", isQuiet);
                nSound.setSelected(isQuiet);
            }
        });

        //美胸按钮
        nThinLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isThin = !isThin;
                Setting.getInstance().saveBoolean("key_camera_thin", isThin);
                nThin.setSelected(isThin);
            }
        });
        //倒计时按钮
        nTimeLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any value at or below zero restarts the cycle at 5 seconds. Otherwise 5 becomes
                // 10, and 10 becomes (10 + 5) % 15 = 0, which turns the timer off.
                if (cameraTimer <= 0) {
                    cameraTimer = 5;
                } else {
                    cameraTimer = (cameraTimer + 5) % MAX_TIMER;
                }
                Setting.getInstance().saveInt("key_camera_timer", cameraTimer);
                nTime.setText(getShownTime(cameraTimer));
                // Reports the chosen timer to TCAgent analytics, using its display text as the
                // event label.
                TCAgent.onEvent(SettingDialog.this.getContext(), "倒计时设置", getShownTime(cameraTimer));
            }
        });
        //意见反馈
        nFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(ShotApplication.getContext(), "意见反馈");
                Intent intent = new Intent(mActivity, FeedBackActivity.class);
                mActivity.startActivity(intent);
                // Passing 0 for both animation resources opens the feedback screen with no
                // transition.
                mActivity.overridePendingTransition(0, 0);
            }
        });
        //关于我们
        nAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, AboutActivity.class);
                mActivity.startActivity(intent);
                TransactionUtil.doAnimationWith(mActivity, TransactionUtil.Transaction.PUSH_IN);
            }
        });
    }

    private void initPosition() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With LEFT|TOP gravity, x and y are offsets from the top-left corner. Here y is 40 dp
        // converted to pixels, while x is a raw 20 pixels.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
        // The transparent window background lets only the inflated layout's own shapes show.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        lp.x = 20;
        lp.y = Util.dip2px(40);
    }

    private void initView() {
        nSound = (ImageView) view.findViewById(R.id.dlg_setting_sound);
        nTime = (TextView) view.findViewById(R.id.dlg_setting_time);
        nFeedback = (TextView) view.findViewById(R.id.dlg_setting_feedback);
        nSoundLine = view.findViewById(R.id.dlg_setting_sound_line);
        nTimeLine = view.findViewById(R.id.dlg_setting_time_line);
        nThinLine = view.findViewById(R.id.dlg_setting_thin_line);
        nThin = (ImageView) view.findViewById(R.id.dlg_setting_thin);

        // Settings are read only once, here. A change saved elsewhere while this dialog object
        // exists is not shown until a new dialog is built.
        isQuiet = Setting.getInstance().loadBoolean("key_camera_quiet");
        nSound.setSelected(isQuiet);

        cameraTimer = Setting.getInstance().loadInt("key_camera_timer");
        nTime.setText(getShownTime(cameraTimer));

        isThin = Setting.getInstance().loadBoolean("key_camera_thin");
        nThin.setSelected(isThin);

        nAbout = (TextView) view.findViewById(R.id.dlg_setting_about);
    }

    private String getShownTime(int cameraTimer) {
        // Maps stored seconds to a label. Zero or less shows the localized close string, 5 and 10
        // show 5'' and 10'', and every other positive value falls through to 15''.
        if (cameraTimer <= 0) return getContext().getString(R.string.close);
        if (cameraTimer == 5) {
            return "5''";
        } else if (cameraTimer == 10) {
            return "10''";
        }
        return "15''";
    }

    @Override
    public void dismiss() {
        Window window = getWindow();
        if (window != null && window.getDecorView().getParent() != null) {
            super.dismiss();
        }
    }
}
