package com.quararex.client.activity.helper;

import android.view.View;

final class OkClickListener implements android.view.View.OnClickListener
{
    
    OkClickListener(BottomAlertDialog alertDialog, int type, android.view.View.OnClickListener clickListener)
    {
        dialog = alertDialog;
        tag = type;
        listener = clickListener;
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
