package com.quararex.client.activity.helper;

import android.view.View;

final class OkClickListener implements android.view.View.OnClickListener
{
    
    OkClickListener(BottomAlertDialog bottomalertdialog, int i, android.view.View.OnClickListener onclicklistener)
    {
        dialog = bottomalertdialog;
        tag = i;
        listener = onclicklistener;
    }

    public final void onClick(View view)
    {
        view.setTag(Integer.valueOf(tag));
        listener.onClick(view);
        dialog.dialog.dismiss();
    }


    final BottomAlertDialog dialog;
    final int tag;
    final android.view.View.OnClickListener listener;
}
