/*
 * Builds a launcher shortcut for one book and sends it as an install-shortcut broadcast. The
 * shortcut's intent opens MainActivity with the book's serial. The icon is the cached cover scaled
 * to the app icon size with a red number drawn on it, or the launcher icon when no cover decodes.
 */
package com.quararex.client.activity.helper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Parcelable;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quararex.client.activity.BookShelfActivity;
import com.quararex.client.activity.MainActivity;
import com.quararex.client.book.BookInfo;
import com.quararex.client.r367495779.R;

public final class ShortcutCreator {

	private BookShelfActivity activity;

	public ShortcutCreator(BookShelfActivity activity) {
		this.activity = activity;
	}

	public final void createShortcut(Object object) {
		// Anything other than a BookInfo throws ClassCastException here.
		BookInfo bookInfo = (BookInfo) object;
		// The cover is looked up in the image loader's disc cache. decodeFile returns null when it
		// is absent, and then the app icon is used instead.
		Bitmap bitmap = BitmapFactory.decodeFile(ImageLoader.getInstance().getDiscCache().get(bookInfo.cover).getPath());

		Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, bookInfo.name); // 快捷方式的标题
		intent.putExtra("duplicate", false); // 不允许重复创建
		Intent openIntent = new Intent("com.quararex.client");
		openIntent.setClass(activity, MainActivity.class);
		openIntent.putExtra("BOOK", bookInfo.serial);
		// If MainActivity is already in the task, the activities above it are cleared rather than
		// a new one being stacked.
		openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, openIntent);

		if (bitmap == null) {
			Parcelable iconResource = Intent.ShortcutIconResource.fromContext(activity, R.drawable.ic_launcher);
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		} else {
			int iconSize = (int) activity.getResources().getDimension(android.R.dimen.app_icon_size);

			Bitmap oldbitmap = bitmap;
			bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			paint.setDither(true); // 获取跟清晰的图像采样
			paint.setFilterBitmap(true);// 过滤一些
			// The whole cover is mapped onto the square, so the aspect ratio is not kept: a
			// 120x160 cover drawn into a 72-pixel icon scales width by 0.6 and height by 0.45.
			Rect src = new Rect(0, 0, oldbitmap.getWidth(), oldbitmap.getHeight());
			Rect dst = new Rect(0, 0, iconSize, iconSize);
			canvas.drawBitmap(oldbitmap, src, dst, paint);

			Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
			countPaint.setColor(0xffff0000);
			countPaint.setTextSize(20);
			countPaint.setTypeface(Typeface.DEFAULT_BOLD);
			String count = String.valueOf(11);
			// The text is drawn at x = iconSize - 18 with baseline 25, near the top-right corner;
			// for a 72-pixel icon that gives x = 54.
			canvas.drawText(count, iconSize - 18, 25, countPaint);

			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
		}
		activity.sendBroadcast(intent);
	}
}
