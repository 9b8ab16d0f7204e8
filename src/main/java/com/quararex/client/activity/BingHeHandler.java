/*
 * Drives the phone-binding progress UI by msg.what. Message 10 runs a one-second countdown that
 * ends in a failure toast. Message 11 carries the result cookies and either finishes the activity
 * with RESULT_OK or shows the failure toast. Message 12 shows a checking message.
 */
package com.quararex.client.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.quararex.client.activity.view.ToastHelper;
import com.quararex.client.book.net.SessionCookies;
import com.quararex.client.configure.UserInfoPrefs;
import com.quararex.client.r367495779.R;

final class BingHeHandler extends Handler {

    final BingHeReadActivity activity;

    BingHeHandler(final BingHeReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 10: {
                // arg1 is the number of ticks left. Each tick reposts the same what and obj with
                // arg1 - 1 after 1000 ms. For example, arg1 = 3 shows progress at 3, 2 and 1, then
                // fails about three seconds later. A start value of 0 or less fails at once.
                final int value = msg.arg1;
                if (value > 0) {
                    this.activity.progressView.setMessage("正在绑定中");
                    this.activity.progressView.show();
                    this.sendMessageDelayed(this.obtainMessage(msg.what,
                            value - 1, 0, msg.obj), 1000);
                    break;
                }
                this.activity.progressView.dismiss();
                ToastHelper.makeToast(this.activity,
                        R.string.msg_bing_error_he);
                break;
            }

            case 11: {
                this.activity.progressView.dismiss();
                final SessionCookies cookies = (SessionCookies)msg.obj;
                // A null obj means binding failed. Otherwise the cookies' phone is saved with an
                // empty second value before the result is set and the activity closes.
                if (cookies != null) {
                    ToastHelper.makeToast(this.activity,
                            R.string.msg_bing_success_he);
                    final String phoneNo = cookies.getPhone();
                    UserInfoPrefs.saveBinding(this.activity, phoneNo, "");
                    this.activity.setResult(Activity.RESULT_OK);
                    this.activity.finish();
                    break;
                }
                ToastHelper.makeToast(this.activity,
                        R.string.msg_bing_error_he);
                break;
            }

            case 12: {
                // arg1 is the format argument of msg_login_checking.
                this.activity.progressView.setMessage(this.activity.getBaseContext()
                        .getResources().getString(R.string.msg_login_checking,
                                msg.arg1));
                this.activity.progressView.show();
                break;
            }
            default:
                break;
        }
    }
}
