/*
 * A feedback form. submit checks the input in order: text non-empty, at most 140 characters,
 * contact non-empty. The first check that fails shows a toast. Valid input is joined with the
 * contact and the device brand, model and OS release, then posted through MyApis.feedback. Success
 * shows a toast and closes the screen. Failure logs the error, shows a toast and re-enables the
 * send button.
 */
package com.braleto.app.meshot.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.braleto.app.meshot.R;
import com.braleto.app.meshot.apis.MyApis;
import com.braleto.app.meshot.utils.ToastUtil;
import com.vellefen.core.BaseActivity;
import com.vellefen.core.utils.FileUtil;
import com.vellefen.core.utils.LogUtil;
import com.vellefen.core.utils.StringUtil;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FeedBackActivity extends BaseActivity {

    /**
     * Longest accepted feedback; for a 150-character entry, submit selects characters 140 to 150
     * to highlight the 10 extra.
     */
    private static final int MAX_SIZE = 140;

    @InjectView(R.id.act_feedback)
    EditText mFeedback;

    @InjectView(R.id.act_feedback_contact)
    EditText mContact;

    @InjectView(R.id.act_feedback_send)
    TextView mSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

    }

    @OnClick(R.id.act_feedback_back)
    public void goBack(View view) {
        finish();
    }


    @OnClick(R.id.act_feedback_send)
    public void submit(View view) {
        String feedBack = mFeedback.getText().toString();
        String contact = mContact.getText().toString();
        if (StringUtil.isEmpty(feedBack)) {
            ToastUtil.showToastShort(getString(R.string.feedback_empty));
        } else if (feedBack.length() > MAX_SIZE) {
            ToastUtil.showToastShort(getString(R.string.feedback_too_much));
            // Selecting the overflow lets the user delete exactly the part past the limit.
            mFeedback.setSelection(MAX_SIZE, feedBack.length());
        } else if (StringUtil.isEmpty(contact)) {
            ToastUtil.showToastShort(getString(R.string.leave_contact));
        } else {
            // Disabled so repeated taps cannot send duplicates while the request is pending; only
            // the failure path turns it back on.
            mSend.setEnabled(false);
            // The escaped labels separate the user's text from the contact and the device details.
            StringBuffer result = new StringBuffer(feedBack);
            result.append(" - \u6765\u81ea\u7528\u6237:").
                    append(contact)
                    .append("\n")
                    .append("\u5382\u5bb6: ")
                    .append(android.os.Build.BRAND)
                    .append("||\u4ea7\u54c1id\uff1a")
                    .append(android.os.Build.MODEL)
                    .append("||\u7cfb\u7edf\u7248\u672c\uff1a")
                    .append(Build.VERSION.RELEASE);
            MyApis.feedback(result.toString(), new Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    ToastUtil.showToastShort(getString(R.string.feedback_success));
                    try {
                        // The response body is read as UTF-8 only for logging; a read error is
                        // printed and the screen still closes.
                        LogUtil.d(FileUtil.readString(response.getBody().in(), "utf-8"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    FeedBackActivity.this.finish();
                }

                @Override
                public void failure(RetrofitError error) {
                    LogUtil.e(error.getMessage());
                    ToastUtil.showToastShort(getString(R.string.feedback_fail));
                    mSend.setEnabled(true);
                }
            });
        }
    }

}
