/*
 * A plain holder for one menu entry's id and its icon, title and tip resource ids.
 */
package com.quararex.client.activity;

public final class MenuItem {
    public int iconRes;

    public int titleRes;

    public int id;

    public int tipRes;

}
