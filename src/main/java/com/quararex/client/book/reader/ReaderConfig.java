/*
 * Builds four fixed tables of PageStyle entries once, in a static initializer that runs when the
 * class is first used: day/night modes, six font sizes, background themes and page-flip modes.
 * ReaderSettings stores only an index into each table and reads the entry back with Vector.get, so
 * an entry's position is what gets persisted, and reordering or removing entries changes what
 * saved settings point to. The same PageStyle fields mean different things per table; for example,
 * backgroundValue is an Integer size in fontSizes and a string in the other tables.
 */
package com.quararex.client.book.reader;

import cn.sw.ui.R;

import java.util.Vector;

public final class ReaderConfig {
	/**
	 * Day and night entries; pageTurnValue is an ARGB color int that PageWidget.applyStyle uses
	 * for all three text colors, and only the night entry sets extra.
	 */
	public static Vector<PageStyle> modes;
	/**
	 * Six entries whose backgroundValue is an Integer size, 16 to 26 in steps of 2; mode equals
	 * the position, so ReaderSettings' default index 1 selects 18.
	 */
	public static Vector<PageStyle> fontSizes;
	public static Vector<PageStyle> themes;
	/**
	 * pageTurnValue holds 5, 1 or 3, the same numbers PageWidget.setFlipMode switches on to pick
	 * an animation; ReaderSettings defaults to position 2, whose value is 3.
	 */
	public static Vector<PageStyle> flipModes;

	/**
	 * Non-final ids read only while the static block below fills modes, so changing them later
	 * does not alter the stored entries.
	 */
	public static int dayModeId = 0;
	public static int nightModeId = 1;
	
	static {
		// Each table reuses the single variable s, so every add must follow a new PageStyle or the
		// same object would be added twice and later edits would show in both places.
		modes = new Vector<PageStyle>();
		PageStyle s = new PageStyle();
		s.mode = dayModeId;
		s.backgroundValue = "普通模式";
		s.pageTurnValue = 0xff424139;
		modes.add(s);

		s = new PageStyle();
		s.mode = nightModeId;
		s.backgroundValue = "夜间模式";
		s.pageTurnValue = 0xff474747;
		s.extra = cn.sw.ui.R.drawable.message_right_button_normal;

		modes.add(s);

		fontSizes = new Vector<PageStyle>();

		s = new PageStyle();
		s.mode = 0;
		s.backgroundValue = 16;
		fontSizes.add(s);

		s = new PageStyle();
		s.mode = 1;
		s.backgroundValue = 18;
		fontSizes.add(s);

		s = new PageStyle();
		s.mode = 2;
		s.backgroundValue = 20;
		fontSizes.add(s);

		s = new PageStyle();
		s.mode = 3;
		s.backgroundValue = 22;
		fontSizes.add(s);

		s = new PageStyle();
		s.mode = 4;
		s.backgroundValue = 24;
		fontSizes.add(s);

		s = new PageStyle();
		s.mode = 5;
		s.backgroundValue = 26;
		fontSizes.add(s);

		themes = new Vector<PageStyle>();
		
		s = new PageStyle();
		// Per theme, viewId holds a view id and extra a background drawable. backgroundMode goes to
		// PageLayout.setMode, where 1 tiles the background and any other value stretches it (see
		// PageAnimation.drawStatic).
		s.mode = 1;
		// In themes, mode starts at 1 and does not equal the position, so ReaderSettings' stored
		// theme index, not mode, picks the entry.
		s.themeTag = "theme1";
		s.viewId = com.quararex.client.r367495779.R.id.theme1;
		s.backgroundValue = "主题一";
		s.pageTurnValue = 0xff57574f;
		s.extra = com.quararex.client.r367495779.R.drawable.theme_bg1;
		s.backgroundMode = 1;
		themes.add(s);

		s = new PageStyle();
		s.mode = 2;
		s.themeTag = "theme2";
		s.viewId = com.quararex.client.r367495779.R.id.theme2;
		s.backgroundValue = "主题二";
		s.pageTurnValue = 0xff3c402f;
		s.extra = com.quararex.client.r367495779.R.drawable.theme_bg2;
		s.backgroundMode = 1;
		themes.add(s);

		s = new PageStyle();
		s.mode = 3;
		s.themeTag = "theme3";
		s.viewId = com.quararex.client.r367495779.R.id.theme3;
		s.backgroundValue = "主题三";
		s.pageTurnValue = 0xff513e1e;
		s.extra = com.quararex.client.r367495779.R.drawable.theme_bg3;
		s.backgroundMode = 2;
		themes.add(s);

		s = new PageStyle();
		s.mode = 4;
		s.themeTag = "theme4";
		s.viewId = com.quararex.client.r367495779.R.id.theme4;
		s.backgroundValue = "主题四";
		s.pageTurnValue = 0xff684b45;
		s.extra = com.quararex.client.r367495779.R.drawable.theme_bg4;
		s.backgroundMode = 2;
		themes.add(s);
		
		s = new PageStyle();
		s.mode = 5;
		s.themeTag = "theme5";
		s.viewId = com.quararex.client.r367495779.R.id.theme5;
		s.backgroundValue = "主题五";

		s.pageTurnValue = 0xff869599;
		s.extra = com.quararex.client.r367495779.R.drawable.theme_bg5;
		s.backgroundMode = 1;
		themes.add(s);
		
		s = new PageStyle();
		s.mode = 6;
		s.themeTag = "theme6";
		s.viewId = com.quararex.client.r367495779.R.id.theme6;
		s.backgroundValue = "主题六";
		s.pageTurnValue = 0xffffffff;
		s.extra = com.quararex.client.r367495779.R.drawable.theme_bg6;
		s.backgroundMode = 2;
		themes.add(s);

		s = new PageStyle();
		s.mode = 7;
		s.themeTag = "theme7";
		s.viewId = com.quararex.client.r367495779.R.id.theme7;
		s.backgroundValue = "主题七";
		s.pageTurnValue = 0xffffffff;
		s.extra = com.quararex.client.r367495779.R.drawable.theme_bg7;
		s.backgroundMode = 2;
		themes.add(s);
		
		s = new PageStyle();
		s.mode = 8;
		s.themeTag = "theme8";
		s.viewId = com.quararex.client.r367495779.R.id.theme8;
		s.backgroundValue = "主题七";
		s.pageTurnValue = 0xffffffff;
		s.extra = com.quararex.client.r367495779.R.drawable.theme_bg8;
		s.backgroundMode = 2;
		themes.add(s);

		s = new PageStyle();
		s.mode = 9;
		s.themeTag = "theme9";
		s.viewId = com.quararex.client.r367495779.R.id.theme9;
		s.backgroundValue = "主题七";
		s.pageTurnValue = 0xffffffff;
		s.extra = com.quararex.client.r367495779.R.drawable.theme_bg9;
		s.backgroundMode = 2;
		themes.add(s);
		
		s = new PageStyle();
		s.mode = 7;
		s.themeTag = "theme10";
		s.viewId = com.quararex.client.r367495779.R.id.theme10;
		s.backgroundValue = "主题七";
		s.pageTurnValue = 0xff3b3427;
		s.extra = com.quararex.client.r367495779.R.drawable.theme_bg10;
		s.backgroundMode = 1;
		themes.add(s);
		
		flipModes = new Vector<PageStyle>();

		s = new PageStyle();
		s.mode = 0;
		s.themeTag = "simulate";
		s.backgroundValue = "仿真翻页";
		s.pageTurnValue = 5;
		flipModes.add(s);

		s = new PageStyle();
		s.mode = 1;
		s.themeTag = "drag";
		s.backgroundValue = "左右拖动";
		s.pageTurnValue = 1;
		flipModes.add(s);

		s = new PageStyle();
		s.mode = 2;
		s.themeTag = "slide";
		s.backgroundValue = "左右滑动";
		s.pageTurnValue = 3;
		flipModes.add(s);

	}
}
