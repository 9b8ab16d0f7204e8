/*
 * Rebuilds the activity's bookFiles for currentPath. It adds a type-2 back entry unless
 * currentPath equals rootPath, then folders as type 1 and book files as type 0. It then sorts the
 * list with itemComparator and signals uiHandler with what 0.
 */
package com.quararex.client.activity;

import com.quararex.client.r367495779.R;

import java.io.File;
import java.util.Collections;

final class DirectoryLoader implements Runnable {

    final FilesActivity activity;

    DirectoryLoader(FilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.bookFiles.clear();
        File file = new File(this.activity.currentPath);
        // listFiles returns null when the path cannot be listed as a directory. The list then
        // holds at most the back entry.
        File[] files = file.listFiles();
        // parentPath stays empty at the root, where no back entry is added.
        this.activity.parentPath = "";
        if (!this.activity.currentPath.equals(this.activity.rootPath)) {
            this.activity.parentPath = file.getParent();
            final FileItem fileItem = new FileItem(activity);
            fileItem.name = "返回上一级";
            fileItem.path = this.activity.parentPath;
            fileItem.iconRes = R.drawable.files_back_btn;
            fileItem.type = 2;
            this.activity.bookFiles.add(fileItem);
        }
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                final FileItem newItem = new FileItem(activity);
                newItem.name = files[i].getName();
                newItem.path = files[i].getPath();
                if (files[i].isDirectory()) {
                    newItem.iconRes = R.drawable.folder;
                    newItem.type = 1;
                    this.activity.bookFiles.add(newItem);
                } else {
                    newItem.type = 0;
                    // Extensions are matched case-insensitively, so "Novel.TXT" is kept and
                    // "notes.pdf" gets no entry.
                    if (files[i].getName().toLowerCase().endsWith(".txt")) {
                        newItem.iconRes = R.drawable.file_txt;
                        this.activity.bookFiles.add(newItem);
                    } else if (files[i].getName().toLowerCase().endsWith(".umd")) {
                        newItem.iconRes = R.drawable.file_umd;
                        this.activity.bookFiles.add(newItem);
                    } else if (files[i].getName().toLowerCase().endsWith(".epub")) {
                        newItem.iconRes = R.drawable.file_epub;
                        this.activity.bookFiles.add(newItem);
                    }

                }
            }
        }
        Collections.sort(this.activity.bookFiles, this.activity.itemComparator);
        // The message is sent only after sorting, so the receiver sees the finished, ordered list.
        this.activity.uiHandler.sendEmptyMessage(0);
    }
}
