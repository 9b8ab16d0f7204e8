/*
 * Helpers for the online-reading tests. book builds a BookInfo of format 6 from a serial, an
 * opeName and an isFree value. hasText searches a view tree depth-first for a TextView whose whole
 * text equals the given string.
 */
package com.quararex.client.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quararex.client.book.BookInfo;

/** Shared steps of the online-reading tests. */
public final class OnlineRun {

	/** An online book (format 6) of the stand-in servers. */
	public static BookInfo book(String serial, String opeName, int isFree) {
		BookInfo book = new BookInfo();
		book.serial = serial;
		book.opeName = opeName;
		book.isFree = isFree;
		book.format = 6;
		return book;
	}

	/** Some TextView under view shows text. */
	static boolean hasText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (hasText(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}
}
