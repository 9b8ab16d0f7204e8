/*
 * Orders BookChapter objects by descending index by subtracting the first index from the second;
 * e.g. 7 sorts before 3 because 3-7 is negative. Used by LocalCatalogueAdapter.sortDescending.
 */
package com.quararex.client.activity.adapter;

import com.quararex.client.book.BookChapter;

import java.util.Comparator;

//降序
final class IndexDescComparator implements Comparator{
	final LocalCatalogueAdapter adapter;
    
    IndexDescComparator(LocalCatalogueAdapter adapter)
    {
        this.adapter = adapter;
    }
	public int compare(Object bc1, Object bc2){
		return ((BookChapter) bc2).index - ((BookChapter) bc1).index;
	}
}
