package com.quararex.client.activity.helper;

import android.view.View;

final class CancelClickListener implements android.view.View.OnClickListener
{
    
    CancelClickListener(BottomAlertDialog alertDialog, android.view.View.OnClickListener clickListener)
    {
        dialog = alertDialog;
        listener = clickListener;
    }

    public final void onClick(View view)
    {
        listener.onClick(view);
        dialog.dialog.dismiss();
    }
    final BottomAlertDialog dialog;
    final android.view.View.OnClickListener listener;
}
