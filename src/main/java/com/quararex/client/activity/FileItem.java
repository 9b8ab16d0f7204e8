/*
 * A mutable row for the file list: display name, path, icon resource and a type code, where 0 is a
 * file, 1 a folder and 2 the back entry.
 */
package com.quararex.client.activity;

public final class FileItem {
    final FilesActivity owner;

    public FileItem(FilesActivity activity) {
        this.owner = activity;
    }

    public int iconRes;

    public String name;

    public String path;

    public int type;
}
