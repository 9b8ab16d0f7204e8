/*
 * Lists the books stored in the update table with a check box on each row. Selection lives in each
 * UpdateBook's in-memory selected flag. Check box taps change it through UpdateCheckListener, and
 * selectAll and deselectAll set it on every book. saveBooks then writes the flags back through
 * UpdateBookDao, so nothing reaches the database until it is called.
 */
package com.quararex.client.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alex.log.ALog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quararex.client.activity.database.UpdateBook;
import com.quararex.client.activity.database.UpdateBookDao;
import com.quararex.client.activity.view.BookButton;
import com.quararex.client.r367495779.R;

import java.util.List;

public final class UpdateBookAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Package-visible so UpdateCheckListener can change entries; holds UpdateBook objects in the
     * DAO's order, newest inserted first.
     */
    List books;

    public UpdateBookAdapter(Activity activity) {
        super();
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        books = UpdateBookDao.loadUpdateBooks(this.activity);
    }

    /**
     * Marks every loaded book and redraws so all check boxes show checked; nothing is stored until
     * saveBooks.
     */
    public void selectAll() {
        for (int i = 0; i < books.size(); i++) {
            ((UpdateBook) books.get(i)).selected = true;
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        for (int i = 0; i < books.size(); i++) {
            ((UpdateBook) books.get(i)).selected = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Logs each book's flag, then persists the whole list; with an empty list nothing is written.
     */
    public void saveBooks() {
        for (int i = 0; i < books.size(); i++) {
            ALog.e("name:" + ((UpdateBook) books.get(i)).name + "   isupdate：" + ((UpdateBook) books.get(i)).selected);
        }
        UpdateBookDao.saveUpdateBooks(activity, books);
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            UpdateBookViewHolder holder = new UpdateBookViewHolder();
            convertView = inflater.inflate(R.layout.adapter_updatebook_list_item, null);
            holder.coverView = (BookButton) convertView.findViewById(R.id.bookcover);
            holder.nameView = (TextView) convertView.findViewById(R.id.bookname);
            holder.authorView = (TextView) convertView.findViewById(R.id.bookauthor);
            holder.stateView = (TextView) convertView.findViewById(R.id.bookstate);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        }

        UpdateBookViewHolder holder = (UpdateBookViewHolder) convertView.getTag();

        UpdateBook book = (UpdateBook) books.get(position);
        ImageLoader.getInstance().displayImage(book.cover, holder.coverView);
        holder.nameView.setText(book.name);
        holder.authorView.setText(book.author);
        holder.stateView.setText(book.state);

        // The listener must be set before setChecked. A recycled check box still carries the
        // listener for its old row, so calling setChecked first would copy this book's flag onto
        // the old row's book. With the new listener in place, the call only writes book.selected
        // back onto its own book.
        holder.checkBox.setOnCheckedChangeListener(new UpdateCheckListener(this, position));
        holder.checkBox.setChecked(book.selected);
        return convertView;
    }
}
