/*
 * Lists bookmarks with a countdown number, chapter name, intro text and formatted time. setMarks
 * replaces the whole list and redraws; before the first call the list is empty. Rows reuse a
 * MarkHolder kept in each view's tag.
 */
package com.quararex.client.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quararex.client.book.Bookmark;
import com.quararex.client.reader.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public final class MarkListAdapter extends BaseAdapter implements OnClickListener
{
    private LayoutInflater inflater;

    private Vector marks;

    private Context context;

    public MarkListAdapter(Activity context)
    {
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.context = context;
        inflater = LayoutInflater.from(context);
        marks = new Vector();
    }
    
    public void setMarks(Vector newMarks){
    	marks.clear();
    	marks.addAll(newMarks);
    	notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return marks.size();
    }

    @Override
    public Object getItem(int position)
    {
        return marks.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        MarkHolder holder = null;
        if (convertView == null)
        {
            holder = new MarkHolder(this);
            convertView = inflater.inflate(R.layout.bookamrk_adatper_item, null);
            holder.number = (TextView) convertView.findViewById(R.id.no);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.describe = (TextView) convertView.findViewById(R.id.decrible);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else
        {
            holder = (MarkHolder) convertView.getTag();
        }
        
        Bookmark mark = (Bookmark)marks.get(position);
        
        // Numbers count down from the list size, so with 5 marks, position 0 shows 5 and position
        // 4 shows 1.
        holder.number.setText(context.getString(R.string.str_bookmark_no, marks.size()-position));
        holder.name.setText(mark.chapterName);
        holder.describe.setText(mark.intro);
        
        // mark.time is treated as milliseconds since the epoch, as the Date constructor expects.
        // It is printed as year.month.day hour:minute on a 24-hour clock in the default time zone.
        Date date = new Date(mark.time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		holder.time.setText(format.format(date));
		
        return convertView;
    }

    @Override
    public void onClick(View v)
    {
    }
}
