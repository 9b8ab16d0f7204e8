/*
 * Holds the reader's font size, theme, flip mode, day/night mode and brightness, and persists them
 * in the private SharedPreferences file named by prefsName. One shared instance is created on the
 * first getInstance call. loadSettings fills the fields, the setters and font-size steppers change
 * only memory, and saveSettings writes all six values back. The getters that return PageStyle look
 * the stored index up in the matching ReaderConfig table.
 */
package com.quararex.client.book.reader;

import android.content.Context;
import android.content.SharedPreferences;

public final class ReaderSettings {
	/**
	 * 字体
	 */
	private int fontSizeIndex;
	/**
	 * 亮度
	 */
	private float brightness;
	/**
	 * 是否启用系统亮度
	 */
	private boolean systemBrightness;
	/**
	 * 背景主题
	 */
	private int themeIndex;
	/**
	 * 翻页
	 */
	private int flipWayIndex;
	/**
	 * 显示模式：日夜间
	 */
	private int readModeIndex;

	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private String prefsName = "reader_set";
	private String themeKey = "theme";
	private String fontSizeKey = "fontsize";
	private String flipWayKey = "flipway";
	private String readModeKey = "readmode";
	private String brightnessKey = "brightness";
	private String systemBrightnessKey = "system_brightness";
	private static ReaderSettings instance;

	/**
	 * Lazily created on the first call with no locking; every caller shares the same fields, so a
	 * loadSettings call affects all users.
	 */
	public static ReaderSettings getInstance() {
		if (instance == null) {
			instance = new ReaderSettings();
		}
		return instance;
	}

	/**
	 * @param brightness
	 *            the brightness to set
	 */
	public final void setBrightness(float brightness) {
		this.brightness = brightness;
	}

	/**
	 * @param currentThemeIndex
	 *            the currentThemeIndex to set
	 */
	public final void setThemeIndex(int currentThemeIndex) {
		this.themeIndex = currentThemeIndex;
	}

	/**
	 * Stored values override defaults taken from ReaderConfig: font position 1 (size 18), flip
	 * position 2, read mode 0, theme 0, brightness -1.0 and system brightness on.
	 */
	public final void loadSettings(Context ctx) {
		prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		fontSizeIndex = prefs.getInt(fontSizeKey,
				ReaderConfig.fontSizes.get(1).mode);
		brightness = prefs.getFloat(brightnessKey, -1.0F);
		themeIndex = prefs.getInt(themeKey, 0);

		flipWayIndex = prefs.getInt(flipWayKey,
				ReaderConfig.flipModes.get(2).mode);
		readModeIndex = prefs.getInt(readModeKey,
				ReaderConfig.modes.get(0).mode);
		systemBrightness = prefs.getBoolean(systemBrightnessKey, true);
	}

	/**
	 * @param systemBrightness
	 *            the systemBrightness to set
	 */
	public final void setSystemBrightness(boolean systemBrightness) {
		this.systemBrightness = systemBrightness;
	}

	/**
	 * 获取字体信息
	 * 
	 * @return the font size style
	 */
	public final PageStyle getFontSize() {
		// Vector.get throws ArrayIndexOutOfBoundsException for any stored index outside 0 to size
		// minus 1; the same holds for getTheme, getFlipWay and getReadMode.
		return ReaderConfig.fontSizes.get(fontSizeIndex);
	}

	/**
	 * @param flipWayIndex
	 *            the flipWayIndex to set
	 */
	public final void setFlipWayIndex(int flipWayIndex) {
		this.flipWayIndex = flipWayIndex;
	}

	/**
	 * Writes all six fields together, so values set but never saved are lost; commit writes
	 * synchronously and its boolean result is ignored.
	 */
	public final void saveSettings(Context ctx) {
		prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		editor = prefs.edit();
		editor.putInt(themeKey, themeIndex);
		editor.putInt(fontSizeKey, fontSizeIndex);
		editor.putInt(flipWayKey, flipWayIndex);
		editor.putInt(readModeKey, readModeIndex);
		editor.putFloat(brightnessKey, brightness);
		editor.putBoolean(systemBrightnessKey, systemBrightness);
		editor.commit();

	}

	/**
	 * @param readModeIndex
	 *            the readModeIndex to set
	 */
	public final void setReadModeIndex(int readModeIndex) {
		this.readModeIndex = readModeIndex;
	}

	public final boolean nextFontSize() {

		// With six sizes the highest index is 5: from 4 it steps to 5 and returns true, and from 5
		// it returns false and leaves the index unchanged.
		if (fontSizeIndex + 1 <= ReaderConfig.fontSizes.size() - 1) {
			fontSizeIndex++;
			return true;
		}

		return false;
	}

	public final boolean previousFontSize() {
		// Stops at index 0, the smallest size, returning false there.
		if (fontSizeIndex - 1 >= 0) {
			fontSizeIndex--;
			return true;
		}

		return false;
	}

	/**
	 * @return theme
	 */
	public final PageStyle getTheme() {
		return ReaderConfig.themes.get(themeIndex);
	}

	/**
	 * 获取翻页方式
	 * 
	 * @return flipWay
	 */
	public final PageStyle getFlipWay() {
		return ReaderConfig.flipModes.get(flipWayIndex);
	}

	/**
	 * @return brightness
	 */
	public final float getBrightness() {
		// Only exactly 0 is replaced, and the replacement is kept in the field; the -1.0 load
		// default and other negatives are returned unchanged.
		if (brightness == 0) {
			brightness = 0.20f;
		}
		return brightness;
	}

	/**
	 * @return systemBrightness
	 */
	public final boolean isSystemBrightness() {
		return systemBrightness;
	}

	/**
	 * 显示模式：日夜间
	 * 
	 * @return readMode
	 */
	public final PageStyle getReadMode() {
		return ReaderConfig.modes.get(readModeIndex);
	}

}
