/*
 * Turns the reader's numbered messages into UI work on BaseReadActivity. Loaders and the activity
 * post them through this handler. Messages 1 to 4 show the shared loading view with a text for
 * each stage. Most other messages dismiss it, then reset or redraw pageWidget, show a toast or
 * start another screen. Order and login results come back to ReadBookActivity.onActivityResult
 * under request codes 13 and 0. Message 10 is a countdown: it posts itself again once a second
 * with arg1 lowered by one, and at zero it opens ManualBingActivity.
 */
package com.quararex.client.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quararex.client.activity.view.ToastHelper;
import com.quararex.client.book.parser.BookEntry;
import com.quararex.client.book.parser.OrderInfo;
import com.quararex.client.book.net.SessionCookies;
import com.quararex.client.configure.UserInfoPrefs;
import com.quararex.client.r367495779.R;
import com.umeng.analytics.MobclickAgent;

final class ReadActivityHandler extends Handler {

    final BaseReadActivity activity;

    ReadActivityHandler(BaseReadActivity baseReadActivity) {
        super();
        activity = baseReadActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        // Message codes not listed below fall to default and change nothing.
        switch (message.what) {
            default:
                break;

            case 0: // MSG_LOADED
                // Ends the loading state and hides the loading view that messages 1 to 4 show.
                activity.readerController.isSeeking = false;
                activity.loadingView.dismiss();
                break;

            case 1: // MSG_LOADING_BOOKINFO
                activity.loadingView.setMessageRes(R.string.msg_loading_bookinfo);
                activity.loadingView.show();
                break;

            case 2: // MSG_PROGRESS_CHAPTER
                activity.loadingView.setMessageRes(R.string.msg_loading_chapter);
                activity.loadingView.show();
                break;
            case 3: // MSG_PROGRESS_NEXT

                activity.loadingView.setMessageRes(R.string.msg_loading_next_chapter);
                activity.loadingView.show();
                break;
            case 4: // MSG_PROGRESS_PREV

                activity.loadingView.setMessageRes(R.string.msg_loading_previous_chapter);
                activity.loadingView.show();
                break;
            // Messages 17 and 18 both show the first page of the current state. Only 18 also asks
            // the activity to load the book if it is missing.
            case 17: // MSG_PREVPAGE
                activity.loadingView.dismiss();
                activity.pageWidget.setFirstPage();
                break;

            case 18: // MSG_NEXTPAGE
                activity.loadingView.dismiss();
                activity.pageWidget.setFirstPage();
                activity.loadBookIfMissing();
                break;

            // Message 19 only redraws the pages and keeps the current page. Message 32 redraws
            // them and also goes back to the first page.
            case 19: // MSG_ANIMATION
                activity.loadingView.dismiss();
                activity.pageWidget.invalidatePages();
                break;

            case 48: // MSG_LOADED_ORDERINFO
                activity.loadingView.dismiss();
                // message.obj must be an OrderInfo. It is passed on under the "data" extra.
                OrderInfo orderInfo = (OrderInfo) message.obj;
                Intent intent = new Intent();
                intent.putExtra("data", orderInfo);
                intent.setClass(activity, OrderActivity.class);
                // Request code 13 leads to ReadBookActivity.onActivityResult. There RESULT_OK or
                // result 1 reloads by the returned "bookserial", and any other result cancels the
                // load.
                activity.startActivityForResult(intent, 13);

                break;

            case 49: // MSG_PAGEEND
                activity.loadingView.dismiss();
                ToastHelper.makeToast(activity, R.string.msg_is_last_page);
                break;
            case 32: // REFRESH_PAGE
                activity.loadingView.dismiss();
                activity.pageWidget.invalidatePages();
                activity.pageWidget.setFirstPage();
                break;

            case 10: // MSG_LOGINING
                // A countdown started with arg1 = 3 shows 3, then 2 and 1, each one second apart.
                // When 0 arrives it takes the else branch. A zero or negative arg1 goes straight
                // to manual login.
                if (message.arg1 > 0) {
                    activity.loadingView.setMessage(activity.getBaseContext().getResources()
                            .getString(R.string.msg_logining, message.arg1));
                    activity.loadingView.show();
                    // The next tick keeps the same what and obj and lowers arg1 by one. Its arg2
                    // is always 0.
                    sendMessageDelayed(obtainMessage(message.what, message.arg1 - 1, 0,
                            message.obj), 1000L);
                } else {
                    intent = new Intent();
                    intent.setClass(activity, ManualBingActivity.class);

                    // The loader's view is cancelled before the manual login screen starts. The
                    // result comes back under request code 0, where RESULT_OK reloads the chapter
                    // by name and anything else cancels.
                    activity.bookManager.cancelView();
                    activity.startActivityForResult(intent, 0);
                }
                break;

            case 12: // MSG_LOGIN_CHECKING
                // arg1 is put into the checking text as a format argument.
                activity.loadingView.setMessage(activity.getBaseContext().getResources()
                        .getString(R.string.msg_login_checking, message.arg1));
                activity.loadingView.show();
                break;

            case 11: // MSG_LOGIN_CHECKED
                activity.loadingView.dismiss();
                SessionCookies sessionCookies = (SessionCookies) message.obj;
                // A null obj means the check gave no session, so the user is sent to manual login.
                // A session loads its location and stores the phone binding with an empty second
                // value.
                if (sessionCookies != null) {
                    String phone = sessionCookies.getPhone();
                    activity.bookManager.loadByKey(sessionCookies.getLocation());
                    UserInfoPrefs.saveBinding(activity, phone, "");
                    ToastHelper.makeToast(activity, R.string.msg_login_success);
                } else {
                    intent = new Intent();
                    intent.setClass(activity, ManualBingActivity.class);
                    activity.startActivityForResult(intent, 0);
                }
                break;

            case 128: // MSG_NOT_ENOUGH_CREDIT
                ToastHelper.makeToast(activity, "余额不足");
                break;
            case 129: // MSG_CHAPTER_ERROR
                // The pending load is cancelled before the error toast is shown.
                activity.bookManager.cancel();
                ToastHelper.makeToast(activity, R.string.msg_chapter_error);
                break;

            case 5: // MSG_LOGIN
                MobclickAgent.onEvent(activity, "login");
                // message.obj must be a BookEntry. It goes to the fast-login button's listener.
                BookEntry bookEntry = (BookEntry) message.obj;
                Dialog dialog = new Dialog(activity, R.style.dialog);
                LayoutInflater layoutInflater = LayoutInflater.from(activity);
                View viewGroup = layoutInflater.inflate(
                        R.layout.dialog_select_login, null);
                dialog.setContentView(viewGroup);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnCancelListener(new LoginCancelListener(this));
                // The dialog window is anchored to the bottom of the screen, gets the popup
                // animation and is asked for full width.
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setWindowAnimations(R.style.PopupAnimation);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.FILL_PARENT;

                TextView manua_explain2 = (TextView) viewGroup.findViewById(R.id.manua_explain2);
                SpannableStringBuilder text = new SpannableStringBuilder(activity
                        .getBaseContext().getString(R.string.g_str_manua_explain_tip2));
                // The colour span covers characters 16 to 20 of the tip text. The text must be at
                // least 20 characters long, or setSpan throws.
                text.setSpan(new ForegroundColorSpan(activity.getBaseContext().getResources()
                        .getColor(cn.sw.ui.R.string.hello)), 16, 20,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                manua_explain2.setText(text);

                Button fastlogin = (Button) viewGroup.findViewById(R.id.fastlogin);
                fastlogin.setOnClickListener(new BookChoiceClickListener(this, bookEntry, dialog));
                Button manuallogin = (Button) viewGroup.findViewById(R.id.manuallogin);
                // The manual-login button's text is drawn underlined, and the button gets its own
                // redirect listener. Both button listeners also get the dialog.
                manuallogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                manuallogin.setOnClickListener(new LoginRedirectClickListener(this, dialog));
                dialog.setOnCancelListener(activity.cancelListener);
                dialog.show();
                // The loading view is hidden after the dialog is shown.
                activity.loadingView.dismiss();
                break;

        }
    }
}
