/*
 * Feeds a shelf list view with books fetched from BookDao by name: all of them at construction (an
 * empty keyword), or those matching setFilter's keyword. Each refill clears the vector, reloads it
 * from the DAO and calls notifyDataSetChanged so the list redraws. getView reuses recycled rows
 * through a BookListHolder stored in the view's tag. It then fills the cover, name, author, state,
 * an update marker, a progress bar and a percentage text.
 */
package com.quararex.client.activity.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quararex.client.activity.BookShelfActivity;
import com.quararex.client.activity.view.BookButton;
import com.quararex.client.book.BookDao;
import com.quararex.client.book.BookInfo;
import com.quararex.client.reader.R;

import java.text.DecimalFormat;
import java.util.Vector;

public final class BookListAdapter extends BaseAdapter{
    
    private LayoutInflater inflater;

    /**
     * Rows in display order; replaced wholesale by the constructor and setFilter, and indexed
     * directly by getItem and getView.
     */
    private Vector<BookInfo> books;
    
    public BookListAdapter(BookShelfActivity context)
    {
        books = new Vector<BookInfo>();
        inflater = LayoutInflater.from(context);
        books.clear();
        books.addAll(BookDao.getInstance().queryBooksByName(""));
        notifyDataSetChanged();
    }
    
    public void setFilter(String keyword)
    {
        books.clear();
        books.addAll(BookDao.getInstance().queryBooksByName(keyword));
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return books.size();
    }

    @Override
    public Object getItem(int position)
    {
        return books.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        BookListHolder holder = null;
        // A null convertView means there is no row to recycle, so one is inflated, its children
        // are looked up once and they are parked in a holder on the tag; otherwise the tag already
        // holds them.
        if (convertView == null)
        {
            holder = new BookListHolder();
            convertView = inflater.inflate(R.layout.adapter_bookshelf_list_item, null);
            holder.cover = (BookButton) convertView.findViewById(R.id.bookcover);
            holder.name = (TextView) convertView.findViewById(R.id.bookname);
            holder.author = (TextView) convertView.findViewById(R.id.bookauthor);
            holder.state = (TextView) convertView.findViewById(R.id.bookstate);
            holder.updateFlag = (ImageView) convertView.findViewById(R.id.is_update);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
            holder.plan = (TextView) convertView.findViewById(R.id.bookplan);
            convertView.setTag(holder);
        } else
        {
            holder = (BookListHolder) convertView.getTag();
        }
        BookInfo book = books.get(position);
        // An attachedInt of 1 shows the update marker and any other value hides it, which also
        // resets a recycled row that showed the marker before.
        if (book.attachedInt == 1){
            holder.updateFlag.setVisibility(View.VISIBLE);
        }
        else{
            holder.updateFlag.setVisibility(View.GONE);
        }
        // Type 6 measures progress in chapters and others in offset over words. Example:
        // chapterIndex 4 of 10 gives (4+1)/10, shown as 50.00%.
        if(book.format == 6){
            holder.progress.setMax(book.chapterCount);
            holder.progress.setProgress(book.readState.chapterIndex);
            double prop = (book.readState.chapterIndex+1) *1.0/book.chapterCount;
            DecimalFormat df = new DecimalFormat("0.00%");//格式化小数
            // The guard keeps a zero chapterCount from formatting the result of a division by
            // zero; such a book shows 0.00%.
            if (book.chapterCount != 0)
                holder.plan.setText(df.format(prop));
            else
                holder.plan.setText(df.format(0));
        }else{
            holder.progress.setMax(book.words);
            holder.progress.setProgress(book.readState.offset);
            // Adding 0.01 keeps the divisor non-zero even when words is 0; e.g. offset 250 of 1000
            // words gives 250/1000.01, shown as 25.00%.
            double prop = book.readState.offset * 1.0/(book.words+0.01);
            DecimalFormat df = new DecimalFormat("0.00%");//格式化小数
            holder.plan.setText(df.format(prop));
        }
        
        ImageLoader.getInstance().displayImage(book.cover, holder.cover);
        holder.name.setText(book.name);
        // Names of six characters or fewer are centred and longer ones left-aligned; the gravity
        // is set on every bind because rows are recycled.
        if (book.name.length() <= 6) {
            holder.name.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        } else {
            holder.name.setGravity(Gravity.LEFT | Gravity.TOP);
        }
        holder.name.setText(book.name);
        holder.author.setText(book.author);
        holder.state.setText(book.state);
        // The cover carries its BookInfo as a tag, so whatever handles that view can tell which
        // book it shows.
        holder.cover.setTag(book);
        convertView.setBackgroundDrawable(null);
        return convertView;
    }

}
