/*
 * Builds two fixed menu trees once, in a static initializer that runs at class load. It exposes
 * them as public static lists of MenuItem groups. menuGroups holds two groups: ids 1 to 4, then
 * ids 5 and 6. discoverGroups holds id 16 alone, then ids 17 and 18. Only the discover items set
 * tipRes; the others keep the default of 0.
 */
package com.quararex.client.activity;

import com.quararex.client.r367495779.R;

import java.util.ArrayList;
import java.util.List;

public final class MenuConfig {

    /**
     * This list is shared and mutable, so any change a caller makes is seen by every other reader
     * for the rest of the process.
     */
    public static List<List<MenuItem>> menuGroups = new ArrayList<>();

    public static List<List<MenuItem>> discoverGroups;

    static {
        // One variable is reassigned for each group, and each add goes to whichever list it points
        // at. A new group's list must therefore exist before its items are added.
        List<MenuItem> menuItemGroup;
        menuItemGroup = new ArrayList<MenuItem>();
        MenuItem menuItem;
        menuItem = new MenuItem();
        menuItem.id = 1;
        menuItem.iconRes = R.drawable.logo_mycomment;
        menuItem.titleRes = R.string.g_title_mycomment;
        menuItemGroup.add(menuItem);
        menuItem = new MenuItem();
        menuItem.id = 2;
        menuItem.iconRes = R.drawable.logo_myrecentread;
        menuItem.titleRes = R.string.g_title_myrecentread;
        menuItemGroup.add(menuItem);
        menuItem = new MenuItem();
        menuItem.id = 3;
        menuItem.iconRes = R.drawable.logo_bookshelf;
        menuItem.titleRes = R.string.g_title_mybookmanager;
        menuItemGroup.add(menuItem);
        menuItem = new MenuItem();
        menuItem.id = 4;
        menuItem.iconRes = R.drawable.logo_myupdate;
        menuItem.titleRes = R.string.g_title_myupdate;
        menuItemGroup.add(menuItem);
        menuGroups.add(menuItemGroup);
        menuItemGroup = new ArrayList<MenuItem>();
        menuItem = new MenuItem();
        menuItem.id = 5;
        menuItem.iconRes = R.drawable.logo_myfreeback;
        menuItem.titleRes = R.string.g_title_myfreeback;
        menuItemGroup.add(menuItem);
        menuItem = new MenuItem();
        menuItem.id = 6;
        menuItem.iconRes = R.drawable.logo_myabout;
        menuItem.titleRes = R.string.g_title_myabout;
        menuItemGroup.add(menuItem);
        menuGroups.add(menuItemGroup);
        //发现
        discoverGroups = new ArrayList<List<MenuItem>>();
        // This list becomes the first discover group, at index 0 of discoverGroups.
        menuItemGroup = new ArrayList<MenuItem>();
        menuItem = new MenuItem();
        menuItem.id = 16;
        menuItem.titleRes = R.string.g_title_shark;
        menuItem.iconRes = R.drawable.logo_discover_shark;
        menuItem.tipRes = R.string.g_title_shark_tip;
        menuItemGroup.add(menuItem);
        
        List<MenuItem> groupOther = new ArrayList<MenuItem>();
        menuItem = new MenuItem();
        menuItem.id = 17;
        menuItem.iconRes = R.drawable.logo_discover_ye;
        menuItem.titleRes = R.string.g_title_ye;
        menuItem.tipRes = R.string.g_title_ye_tip;
        groupOther.add(menuItem);
        
        menuItem = new MenuItem();
        menuItem.id = 18;
        menuItem.iconRes = R.drawable.logo_discover_mao;
        menuItem.titleRes = R.string.g_title_mao;
        menuItem.tipRes = R.string.g_title_mao_tip;
        groupOther.add(menuItem);
        
        // The order of these two adds sets each group's index in discoverGroups.
        discoverGroups.add(menuItemGroup);
        discoverGroups.add(groupOther);
    }

}
