/*
 * Orders BookChapter objects by ascending index by subtracting the second index from the first;
 * e.g. 3 sorts before 7 because 3-7 is negative. Used by LocalCatalogueAdapter.sortAscending.
 */
package com.quararex.client.activity.adapter;

import com.quararex.client.book.BookChapter;

import java.util.Comparator;

//升序
final class IndexAscComparator implements Comparator{
	final LocalCatalogueAdapter adapter;
    
    IndexAscComparator(LocalCatalogueAdapter adapter)
    {
        this.adapter = adapter;
    }
	public int compare(Object bc1, Object bc2) {
		return ((BookChapter) bc1).index - ((BookChapter) bc2).index;
	}
}
