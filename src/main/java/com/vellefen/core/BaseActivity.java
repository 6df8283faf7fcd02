package com.vellefen.core;

import android.app.Activity;

import com.vellefen.core.utils.TransactionUtil;

import butterknife.ButterKnife;

/**
 * Base of every screen: injects the views after setContentView, remembers which screen is in
 * front and closes with a transition.
 */
public class BaseActivity extends Activity {

    /**
     * Class of the activity currently in front, or null while none is resumed.
     */
    public static Class<?> topActivity;

    /**
     * The activity itself, for use inside anonymous classes.
     */
    protected BaseActivity me = this;

    /**
     * Injects the views of the subclass through its committed $$ViewInjector.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        topActivity = getClass();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (topActivity == getClass()) {
            topActivity = null;
        }
    }

    /**
     * Finishes with the given transition. Calls Activity.finish directly, so subclasses may
     * override finish() with this method.
     */
    public void finishWithAnim(TransactionUtil.Transaction transaction) {
        super.finish();
        TransactionUtil.doAnimationWith(this, transaction);
    }
}
