package com.quararex.client.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.quararex.client.activity.view.LoadingDialog;
import com.quararex.client.book.BookDao;
import com.quararex.client.book.BookInfo;
import com.quararex.client.book.BookLoader;
import com.quararex.client.book.ReaderManager;
import com.quararex.client.book.net.BaseRequest;
import com.quararex.client.book.reader.BatteryBroadcast;
import com.quararex.client.book.reader.ReaderConfig;
import com.quararex.client.book.reader.ReaderSettingPopup;
import com.quararex.client.book.reader.ReaderSettings;
import com.quararex.client.book.reader.ValueListener;
import com.quararex.client.book.reader.view.PageWidget;
import com.quararex.client.book.reader2.PageLayout;
import com.quararex.client.configure.ConfigureApp;
import com.quararex.client.r367495779.R;

/**
 * Base of the reading screen: the page view, the reader menu, the loading view and the
 * receivers that keep the page footer and the book's free state current.
 */
public abstract class BaseReadActivity extends Activity implements ValueListener {

	public Handler handler;
	public BookInfo currentBook;
	public PageWidget pageWidget;
	public BookLoader bookManager;
	/** Loading view shown while a book or chapter is loaded (handler messages 1 to 4). */
	public LoadingDialog loadingView;
	/** The reader menu, opened by a tap in the middle of the page. */
	public ReaderSettingPopup readerController;
	public DialogInterface.OnCancelListener cancelListener;
	public ConfigureApp shelfManager;

	private BatteryBroadcast batteryBroadcast;
	private ReadBookActivity$CheckFreeBroadcast checkFreeBroadcast;

	/**
	 * Jumps to fraction f (0..1) of the book.
	 */
	public abstract void jumpToFraction(float f);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read);
		handler = new ReadActivityHandler(this);
		shelfManager = (ConfigureApp) getApplication();
		loadingView = new LoadingDialog(this);
		pageWidget = (PageWidget) findViewById(R.id.page_widget);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// The text block keeps 20dp at each side and 30dp above and below for the chapter
		// title and the status bar.
		PageLayout layout = new PageLayout();
		layout.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		layout.lineWidth = (int) (width - 40 * dm.density);
		layout.viewHeight = (int) (height - 60 * dm.density);
		ReaderManager.getInstance().setReader(layout);

		ReaderSettings settings = ReaderSettings.getInstance();
		pageWidget.init(width, height, dm.density);
		pageWidget.setListener(this);
		pageWidget.setFlipMode((Integer) settings.getFlipWay().pageTurnValue);
		// The scale comes first: it swaps in the shared paint that the style then colours.
		pageWidget.adjustScale((float) (Integer) settings.getFontSize().backgroundValue);
		pageWidget.applyStyle(settings.getReadMode().mode == ReaderConfig.dayModeId ? settings.getTheme()
				: settings.getReadMode());
		readerController = new ReaderSettingPopup(this, pageWidget);

		if (!settings.isSystemBrightness()) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = settings.getBrightness();
			getWindow().setAttributes(lp);
		}

		batteryBroadcast = new BatteryBroadcast();
		registerReceiver(batteryBroadcast, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		checkFreeBroadcast = new ReadBookActivity$CheckFreeBroadcast();
		checkFreeBroadcast.activity = (ReadBookActivity) this;
		registerReceiver(checkFreeBroadcast, new IntentFilter("qd.cb.action.checkfree"));
	}

	/**
	 * Code 0 (a tap in the middle of the page) opens the reader menu, or closes it when it is
	 * open.
	 */
	@Override
	public void onValueChanged(int value) {
		if (value == 0 && !readerController.hideIfShowing()) {
			readerController.show(currentBook);
		}
	}

	/**
	 * Called after an online chapter step. A chapter that is not stored yet is fetched through
	 * the loader.
	 */
	public void loadBookIfMissing() {
		BookInfo book = bookManager.getBookInfo();
		if (book.readState.chapter == null) {
			bookManager.loadByType(1, book.readState.chapterId);
		}
	}

	public void onComplete(BaseRequest request, int type, int status, Object data) {
	}

	public void onFinish() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		ReaderSettings.getInstance().saveSettings(this);
		// The shelf copy keeps the reading position for the next opening, however the reader is left.
		BookDao.getInstance().updateBook(bookManager.getBookInfo());
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(batteryBroadcast);
		unregisterReceiver(checkFreeBroadcast);
		super.onDestroy();
	}
}
