/*
 * Shows each count detail as a two-line product row. The product name is the title, and the
 * description holds the model, unit and customer. Rows are recycled through a ViewHolder stored as
 * the view's tag. No quantity from the entry is written into the row. The caller's list is read on
 * every call and must not be null, because getCount calls size on it.
 */
package com.welnotec.wtms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnotec.wtms.model.entity.InventoryEarlyDetailStruct;
import com.welnotec.wtms.whapplication.R;

import java.util.List;

/**
 * Product picker rows of a warehouse count: product name, then model, unit and customer. The book
 * quantity is left out, since a blind count must not show it.
 */
public class InventoryProductAdapter extends BaseAdapter {

    private List<InventoryEarlyDetailStruct> mData;
    private Context mContext;

    public InventoryProductAdapter(List<InventoryEarlyDetailStruct> mData, Context mContext) {
        this.mData = mData;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.twolines_view_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.itemDes);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        InventoryEarlyDetailStruct item = mData.get(position);
        // text() turns a null field into the empty string. For example, a detail without a model
        // shows "规格：" followed directly by the unit label.
        viewHolder.title.setText(text(item.getProductName()));
        viewHolder.desc.setText("规格：" + text(item.getProductModel())
                + "  单位：" + text(item.getProductUnit())
                + "  客户：" + text(item.getCustomerName()));
        return convertView;
    }

    /**
     * Returns the value unchanged unless it is null, which becomes the empty string.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    private class ViewHolder {
        TextView title;
        TextView desc;
    }
}
