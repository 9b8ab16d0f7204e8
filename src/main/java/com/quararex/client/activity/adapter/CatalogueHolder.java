/*
 * Holds the single title view of a catalogue row, plus the adapter that created it.
 */
package com.quararex.client.activity.adapter;

import android.widget.TextView;

final class CatalogueHolder {
	TextView title;

	final CatalogueAdapter adapter;

	CatalogueHolder(CatalogueAdapter adapter) {
		this.adapter = adapter;
	}
}
