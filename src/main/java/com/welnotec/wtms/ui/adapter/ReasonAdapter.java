/*
 * Supplies fixed reason strings to a drop-down list, one text row each, with positions mapping
 * straight onto the array indexes.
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
 * Reasons offered under a CustomDropEditText, one per line; positions index the given array.
 */
public class ReasonAdapter extends BaseAdapter {

    /**
     * May be null; getCount then reports zero rows, so no position is ever valid for getItem or
     * getView.
     */
    private String[] mReasons;
    private Context mContext;

    public ReasonAdapter(Context context, String[] reasons) {
        this.mContext = context;
        this.mReasons = reasons;
    }

    @Override
    public int getCount() {
        return mReasons == null ? 0 : mReasons.length;
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds check, so the position must lie within the array length that getCount
        // reports.
        return mReasons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view to reuse, and its TextView
            // is then cached in the tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_reason, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.text = (TextView) convertView.findViewById(android.device.R.id.text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.text.setText(mReasons[position]);
        return convertView;
    }

    private class ViewHolder {
        TextView text;
    }
}
