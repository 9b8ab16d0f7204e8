/*
 * Parses a JSON book-list reply into a BookListResult, building one BookListItem per entry of the
 * books array. The entries are added in array order. On a datastate other than "1", it returns an
 * empty list. Any missing required key, in the reply or in any one book, discards the whole list
 * by throwing AHttpException.
 */
package com.quararex.client.response;

import android.os.Bundle;

import com.alex.http.AHandleable;
import com.alex.http.AHandledResult;
import com.alex.http.AHttpException;
import com.alex.http.AHttpRequest;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图书列表
 * 
 */
public final class BookListHandler implements AHandleable {
	/**
	 * Keys for the reply and for each book entry. Cover, info and author may be absent per book.
	 */
	private final String dataStateKey = "datastate", booksKey = "books", bookIdKey = "b_id", opNameKey = "b_opname", coverKey = "b_jpg", bookNameKey = "b_name", isFreeKey = "b_isfree", infoKey = "b_info", authorKey = "b_author";

	@Override
	public AHandledResult handle(long requestId, String result, Bundle attacheInfo) throws AHttpException {
		BookListResult response = new BookListResult();
		try {
			JSONObject jsonObject = new JSONObject(result);
			response.dataState = jsonObject.getString(dataStateKey);
			boolean isSuc = (response.dataState != null && response.dataState.equals("1"));
			if (isSuc) {
				// The books array is required on success. An empty array yields an empty list, not
				// an error.
				JSONArray books = jsonObject.getJSONArray(booksKey);
				for (int i = 0; i < books.length(); i++) {
					JSONObject book = books.getJSONObject(i);
					BookListItem bookItem = new BookListItem();
					bookItem.bookId = book.getString(bookIdKey);
					bookItem.opName = book.getString(opNameKey);
					if (book.has(coverKey)) {
						// Strips outer whitespace and all newlines from the cover value. For
						// example, "x.jpg\n" becomes "x.jpg".
						bookItem.cover = book.getString(coverKey).trim().replace("\n", "");
					}
					bookItem.bookName = book.getString(bookNameKey);
					// Must be numeric, or the parse fails.
					bookItem.isFree = book.getInt(isFreeKey);
					if (book.has(infoKey)) {
						bookItem.info = book.getString(infoKey);
					}
					if (book.has(authorKey)) {
						bookItem.author = book.getString(authorKey);
					}
					// Items are appended to the list that BookListResult creates at construction,
					// so it is never null here.
					response.books.add(bookItem);
				}
			}
		} catch (Exception e) {
			// One bad entry discards all the books parsed so far.
			e.printStackTrace();
			throw new AHttpException();
		}

		return new AHandledResult(null, null, response);
	}

	@Override
	public AHandledResult handle(long requestId, InputStream result, Bundle attacheInfo) {
		// Currently not support.
		return null;
	}

	@Override
	public int getContentType() {
		return AHttpRequest.TYPE_STRING;
	}
}
