/*
 * Refreshes the file list for every message. What 0 also shows currentPath in parentPathView. Any
 * other what, such as 2, only copies bookFiles into fileItems and rebinds and notifies
 * fileAdapter.
 */
package com.quararex.client.activity;

import android.os.Handler;
import android.os.Message;

final class FilesHandler extends Handler {
    final FilesActivity activity;

    FilesHandler(FilesActivity fileActivity) {
        this.activity = fileActivity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 0: {
                this.activity.parentPathView.setText(this.activity.currentPath);
                break;
            }
            default:
                break;
        }
        this.activity.fileItems.clear();
        this.activity.fileItems.addAll(this.activity.bookFiles);
        this.activity.filesList.setAdapter(this.activity.fileAdapter);
        this.activity.fileAdapter.notifyDataSetChanged();
        super.handleMessage(msg);
    }
}
