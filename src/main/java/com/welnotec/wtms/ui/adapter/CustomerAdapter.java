/*
 * Shows each customer of the caller's list as a single-line row holding only the customer name.
 * The row's title view is found once, when the row is inflated, and kept in a ViewHolder tag for
 * recycled rows. The list is held by reference and read on every call.
 */
package com.welnotec.wtms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnotec.wtms.model.entity.CustomerStruct;
import com.welnotec.wtms.whapplication.R;

import java.util.List;

/**
 * Lists customers by name for the customer picker.
 */
public class CustomerAdapter extends BaseAdapter {

    /**
     * Must not be null, because getCount calls size on it without a check.
     */
    private List<CustomerStruct> mData;
    private Context mContext;

    /**
     * The list is held by reference, so the caller must call notifyDataSetChanged() after changing
     * it.
     */
    public CustomerAdapter(List<CustomerStruct> data, Context context) {
        this.mData = data;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.oneline_view_layout, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(android.device.R.id.title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The name is set exactly as returned. A null name leaves the row empty, because TextView
        // treats null text as empty.
        viewHolder.title.setText(mData.get(i).getCustomerName());

        return convertView;
    }

    private class ViewHolder {
        TextView title;
    }
}
