/*
 * Reads and writes app settings and first-run flags in the private preference file cb_set, and
 * caches one value, cmid. A single instance comes from getInstance, which is not synchronized.
 * Most methods take the Context to use, but getCmid relies on the one stored by setContext, which
 * ConfigureApp.onCreate supplies. Each boolean flag defaults to true or false, per method, when it
 * was never written, and each mark method moves its flag away from that default.
 */
package com.quararex.client.configure;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public final class SettingsPrefs
{
	private static SettingsPrefs instance = null;
	
	private String bookShelfKey = "bookshlef";
	private String prefsName = "cb_set";

	private Context context;
	
	private String randKey = "rand";
	
	/**
	 * Public and read by getCmid, where null, empty or the text null all count as unset.
	 */
	public String cmid;

	public String isInBookShelfKey = "is_inbookshelf";

	private String userIdKey = "user_id";

	public final static SettingsPrefs getInstance()
	{
		if(instance==null)
		{
			instance = new SettingsPrefs();
		}
		
		return instance;
	}
	
	private String chooseKey = "choose";
	
	/**
	 * Only getCmid uses this stored context.
	 */
	public final void setContext(Context context)
	{
		this.context = context;
	}
	
	public final void saveChooseValue(Context context, String choose)
	{
		SharedPreferences setup = context.getSharedPreferences(
				prefsName, 0);

		Editor ed = setup.edit();
		ed.putString(chooseKey, choose);
		// commit writes to disk before returning, so a read that follows sees the value.
		ed.commit(); // commit changes
	}
	
	private String readSetKey = "readset";

	public String getCmid() {
		// Lookup order is the cached field, then the value saved through the stored context, then
		// AppInfo.ydChannel. For example, with nothing saved and ydChannel x, the result is x,
		// which is cached but not saved.
		if (cmid == null || cmid.equals("null") || cmid.equals("")) {
			if (context != null) {
				SharedPreferences setup = context.getSharedPreferences(
						prefsName, 0);
				cmid = setup.getString(cmidKey, "");
			}

			if (cmid == null || cmid.equals("null") || cmid.equals("")) {
				cmid = AppInfo.getInstance().ydChannel;
			}
		}

		return cmid;
		
	}


	private String sdDirKey = "sd_dir";

	private String cmidKey = "cmid";

	private String guide2Key = "guide2";

	private String shortcutKey = "shortcut";
	public final void markNotGuide(Context context)
	{
		SharedPreferences setup = context.getSharedPreferences(
				prefsName, 0);

		Editor ed = setup.edit();
		ed.putBoolean(guide2Key, false);
		ed.commit(); // commit changes
	}
	
	
	public final void saveRandValue(Context context, String rand)
	{
		SharedPreferences setup = context.getSharedPreferences(
				prefsName, 0);

		Editor ed = setup.edit();
		ed.putString(randKey, rand);
		ed.commit(); // commit changes
	}
	
	
	public String isFirstKey = "is_first";
	
	
	public String isFirstShelfKey = "is_first_shelf";

	public final void markNotFirstRun(Context context)
	{
		SharedPreferences setup = context.getSharedPreferences(
				prefsName, 0);

		Editor ed = setup.edit();
		ed.putBoolean(isFirstKey, false);
		ed.commit(); // commit changes
	}
	
	public final void saveSdDir(Context context, String sdDir)
	{
		SharedPreferences setup = context.getSharedPreferences(
				prefsName, 0);

		Editor ed = setup.edit();
		ed.putString(sdDirKey, sdDir);
		ed.commit(); // commit changes
	}

	
	public final void saveCmid(Context context, String cmid)
	{
		this.cmid = cmid;
		// A null or empty cmid never overwrites the saved one; the field is refilled from storage
		// instead, while a non-empty value is both cached and saved.
		if(this.cmid==null||this.cmid.equals("")){
			this.cmid = context.getSharedPreferences(prefsName, 0).getString(cmidKey, "");
		}else{
			SharedPreferences setup = context.getSharedPreferences(
					prefsName, 0);

			Editor ed = setup.edit();
			ed.putString(cmidKey, cmid);
			ed.commit(); // commit changes
		}
	}

	
	public final boolean isFirstRun(Context context)
	{
		SharedPreferences setup = context.getSharedPreferences(
				prefsName, 0);

		// True until markNotFirstRun writes false.
		return setup.getBoolean(isFirstKey, true);
	}
	
	public String isFirstMain4gKey = "is_first_main_4g";
	
	public final void markNotFirstMain4g(Context context)
	{
		SharedPreferences setup = context.getSharedPreferences(
				prefsName, 0);

		Editor ed = setup.edit();
		ed.putBoolean(isFirstMain4gKey, false);
		ed.commit(); // commit changes
	}
	
	
	public final boolean isFirstMain4g(Context context)
	{
		SharedPreferences setup = context.getSharedPreferences(
				prefsName, 0);

		// True until markNotFirstMain4g runs.
		return setup.getBoolean(isFirstMain4gKey, true);
	}
	
	
	public String isFirstReadKey = "is_first_read";

	public final void markShortcutCreated(Context context)
	{
		SharedPreferences setup = context.getSharedPreferences(
				prefsName, 0);

		Editor ed = setup.edit();
		ed.putBoolean(shortcutKey, true);
		ed.commit(); // commit changes
	}
	
	
	public final boolean isShortcutCreated(Context context)
	{
		SharedPreferences setup = context.getSharedPreferences(
				prefsName, 0);

		// False until markShortcutCreated runs.
		return setup.getBoolean(shortcutKey, false);
	}

	public final String getChooseValue(Context context)
	{
		SharedPreferences setup = context.getSharedPreferences(
				prefsName, 0);

		// An empty string when saveChooseValue never ran.
		return setup.getString(chooseKey, "");
	}
	
	public String getRandValue(Context context)
	{
		SharedPreferences setup = context.getSharedPreferences(
				prefsName, 0);

		return setup.getString(randKey, "");
	}

	
	public String getSdDir(Context context)
	{
		SharedPreferences setup = context.getSharedPreferences(
				prefsName, 0);

		// An empty string when unset, which ConfigureApp.onCreate takes as the cue to pick and
		// save a new root.
		return setup.getString(sdDirKey, "");
	}

	
	public String isFirstCatalogueKey = "is_first_cataloge";
	public String isFirstUpdateKey = "is_first_update";
	public String isGuideKey = "is_guide";
	
	public final void markInBookShelf(Context context)
	{
		SharedPreferences setup = context.getSharedPreferences(
				prefsName, 0);

		Editor ed = setup.edit();
		ed.putBoolean(bookShelfKey, true);
		ed.commit(); // commit changes
	}
	
	public final void markNotInBookShelf(Context context)
	{
		SharedPreferences setup = context.getSharedPreferences(
				prefsName, 0);

		Editor ed = setup.edit();
		ed.putBoolean(bookShelfKey, false);
		ed.commit(); // commit changes
	}
	
	public final boolean isFirstShelf(Context context)
	{
		SharedPreferences setup = context.getSharedPreferences(
				prefsName, 0);

		// Reads the key that markInBookShelf and markNotInBookShelf write, defaulting to true.
		return setup.getBoolean(bookShelfKey, true);
	}

	
	public final boolean isInBookShelf(Context context)
	{
		SharedPreferences setup = context.getSharedPreferences(
				prefsName, 0);

		// Reads a different key from isFirstShelf, set only by markInBookShelfFlag; nothing here
		// sets it back to false.
		return setup.getBoolean(isInBookShelfKey, false);
	}

	public final boolean isGuide(Context context)
	{
		SharedPreferences setup = context.getSharedPreferences(
				prefsName, 0);

		// Reads guide2Key, which stays true until markNotGuide writes false.
		return setup.getBoolean(guide2Key, true);
	}
	
	public final void markInBookShelfFlag(Context context)
	{
		SharedPreferences setup = context.getSharedPreferences(
				prefsName, 0);

		Editor ed = setup.edit();
		ed.putBoolean(isInBookShelfKey, true);
		ed.commit(); // commit changes
	}
	
	
}
