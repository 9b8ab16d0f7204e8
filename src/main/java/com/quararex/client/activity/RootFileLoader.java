/*
 * Replaces bookFiles with a back entry pointing at rootPath plus whatever scanBookFiles collects
 * from rootPath. It then sorts the list, signals uiHandler with what 2 and dismisses scanDialog.
 */
package com.quararex.client.activity;

import com.quararex.client.r367495779.R;

import java.io.File;
import java.util.Collections;

final class RootFileLoader implements Runnable {
    final FilesActivity activity;

    RootFileLoader(FilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.bookFiles.clear();
        File file;
        FileItem item;
        this.activity.resetCancelled();
        item = new FileItem(this.activity);
        item.name = "返回上一级";
        item.path = this.activity.rootPath;
        item.iconRes = R.drawable.files_back_btn;
        item.type = 2;
        // The back entry's type of 2 keeps it first after sorting with itemComparator.
        this.activity.bookFiles.add(item);
        file = new File(this.activity.rootPath);
        this.activity.scanBookFiles(file);
        Collections.sort(this.activity.bookFiles, this.activity.itemComparator);
        this.activity.uiHandler.sendEmptyMessage(2);
        this.activity.scanDialog.dismiss();
    }
}
