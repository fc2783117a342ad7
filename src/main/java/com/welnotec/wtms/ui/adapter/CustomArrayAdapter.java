/*
 * Backs a drop-down with one row per entry of a names array. Each row can also show a stock count
 * taken from a parallel counts array at the same index. The two-argument constructor passes a null
 * counts array, so every row then hides its count. Rows are recycled through a ViewHolder kept in
 * the view's tag. getView sets the count view's visibility on every bind, so a recycled row never
 * keeps a count from another entry.
 */
package com.welnotec.wtms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnotec.wtms.whapplication.R;

/**
 * One line per name for drop-down lists. With the counts array each line also shows the stock
 * count at the same index; a name without a count shows none.
 */
public class CustomArrayAdapter extends BaseAdapter {

    private String[] mNames;
    /**
     * Parallel to mNames by index. It may be null or shorter than the names array.
     */
    private String[] mCounts;
    private Context mContext;

    public CustomArrayAdapter(Context context, String[] names) {
        this(context, names, null);
    }

    public CustomArrayAdapter(Context context, String[] names, String[] counts) {
        this.mContext = context;
        this.mNames = names;
        this.mCounts = counts;
    }

    @Override
    public int getCount() {
        // The names array alone sets the row count, and a null array gives an empty list.
        return mNames == null ? 0 : mNames.length;
    }

    @Override
    public Object getItem(int position) {
        return mNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_custom_array, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.text = (TextView) convertView.findViewById(android.device.R.id.text);
            viewHolder.count = (TextView) convertView.findViewById(R.id.tv_item_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.text.setText(mNames[position]);
        // All three checks guard the lookup. With names {A, B, C} and counts {"3"}, only A shows
        // "库存：3"; B and C fall past the end of counts and hide the view.
        if (mCounts != null && position < mCounts.length && mCounts[position] != null) {
            viewHolder.count.setVisibility(View.VISIBLE);
            viewHolder.count.setText("库存：" + mCounts[position]);
        } else {
            viewHolder.count.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView text;
        TextView count;
    }
}
