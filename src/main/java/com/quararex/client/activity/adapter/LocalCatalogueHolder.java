/*
 * Holds a local catalogue row's title view and the adapter that built it; it is stored in the
 * row's tag for reuse.
 */
package com.quararex.client.activity.adapter;

import android.widget.TextView;

final class LocalCatalogueHolder
{
    TextView title;
    
    final LocalCatalogueAdapter adapter;
    
    LocalCatalogueHolder(LocalCatalogueAdapter adapter)
    {
        this.adapter = adapter;
    }
}
