/*
 * Caches the child views of one shelf list row, so BookListAdapter.getView looks them up once per
 * inflated row instead of on each bind.
 */
package com.quararex.client.activity.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.client.activity.view.BookButton;

final class BookListHolder
{
    BookButton cover;

    TextView name;
    
    TextView author;

    TextView state;
    
    TextView plan;
    
    ImageView updateFlag;
    
    ProgressBar progress;
}
