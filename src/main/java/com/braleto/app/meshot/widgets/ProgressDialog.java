/*
 * A cancelable dialog with an animated image and an optional message, inflated from the
 * loading_dialog layout.
 */
package com.braleto.app.meshot.widgets;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.braleto.app.meshot.R;

public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context, String content) {
        super(context, R.style.loading_dialog);
        init(content);
    }

    private void init(String showContext) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.loading_dialog, null);
        ImageView loadingImg = (ImageView) view.findViewById(R.id.dialog_img);
        TextView loadingText = (TextView) view.findViewById(R.id.dialog_text);

        Animation animal = AnimationUtils.loadAnimation(getContext(), R.anim.loading_animal);
        loadingImg.startAnimation(animal);

        // A null or empty message leaves the text view at the visibility set in the layout.
        if (!TextUtils.isEmpty(showContext)) {
            loadingText.setText(showContext);
            loadingText.setVisibility(View.VISIBLE);
        }

        setCancelable(true);
        setContentView(view);

    }

    /**
     * Calls through only while the decor view is attached to a window, so dismissing a dialog that
     * was never shown, or whose window is already gone, does nothing instead of reaching the
     * window manager.
     */
    @Override
    public void dismiss() {
        Window window = getWindow();
        if (window != null && window.getDecorView().getParent() != null) {
            super.dismiss();
        }

    }
}
