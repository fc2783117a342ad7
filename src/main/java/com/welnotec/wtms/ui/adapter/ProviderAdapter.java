/*
 * Binds a list of provider records to single-line rows that show each provider's name. The list
 * view calls getCount, getItem and getView, and getView reuses recycled rows through a ViewHolder
 * kept in the row's tag.
 */
package com.welnotec.wtms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnotec.wtms.model.entity.ProviderStruct;
import com.welnotec.wtms.whapplication.R;

import java.util.List;

/**
 * Lists providers by name for the provider picker.
 */
public class ProviderAdapter extends BaseAdapter {

    /**
     * Held by reference and must not be null, because getCount calls size() on it directly.
     */
    private List<ProviderStruct> mData;
    private Context mContext;

    public ProviderAdapter(List<ProviderStruct> data, Context context) {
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
        // The id is just the position, so it changes whenever entries are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only a fresh row inflates the layout and looks up its TextView; a recycled row brings
        // its holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.oneline_view_layout, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.title.setText(mData.get(i).getProviderName());

        return convertView;
    }

    private class ViewHolder {
        TextView title;
    }
}
