/*
 * Shows each count detail as a two-line warehouse row. The warehouse name is the title, and the
 * description holds the warehouse path and the customer. Rows are recycled through a ViewHolder
 * stored as the view's tag. No quantity from the entry is placed in the row. The list is read on
 * each call and must not be null, because getCount calls size on it.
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
 * Warehouse picker rows of a product count: warehouse name, then its path and the customer whose
 * goods lie there. The book quantity is left out, since a blind count must not show it.
 */
public class InventoryWareProductAdapter extends BaseAdapter {

    private List<InventoryEarlyDetailStruct> mData;
    private Context mContext;

    public InventoryWareProductAdapter(List<InventoryEarlyDetailStruct> mData, Context mContext) {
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
        // A null warehouse name leaves the title empty rather than printing "null".
        viewHolder.title.setText(text(item.getWarehouseName()));
        // The path and customer each pass through text(), so a missing part shows only its label.
        viewHolder.desc.setText("仓库路径：" + text(item.getRoute())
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
