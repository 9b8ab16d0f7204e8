/*
 * Caches the number, chapter name, description and time views of one bookmark row for
 * MarkListAdapter.getView.
 */
package com.quararex.client.activity.adapter;

import android.widget.TextView;

final class MarkHolder
{
    TextView name;

    TextView describe;
    
    TextView number;
    
    TextView time;
    
    final MarkListAdapter adapter;
    
    MarkHolder(MarkListAdapter adapter)
    {
        this.adapter = adapter;
    }
}
