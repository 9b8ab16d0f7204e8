/*
 * Book-list result, with the list created empty so a failed or empty reply still gives a usable
 * list.
 */
package com.quararex.client.response;

import com.quararex.client.api.ValueHolder;

import java.util.ArrayList;
import java.util.List;

public final class BookListResult extends ValueHolder {

	public List<BookListItem> books = new ArrayList<BookListItem>();

}
