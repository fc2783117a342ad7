/*
 * Shows each line of an allocation being built as a two-line row. The product name is the title,
 * and the description joins the out warehouse, in warehouse, quantity and batch. Rows are recycled
 * through a ViewHolder kept in the view's tag. text() turns each missing string into an empty one,
 * so no "null" appears in the row. The list is read on each call, so later edits show once the
 * caller notifies the adapter.
 */
package com.welnotec.wtms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnotec.wtms.model.entity.AllocateDetailAddStruct;
import com.welnotec.wtms.whapplication.R;

import java.util.List;

/**
 * Lines of a new allocation: the product, then the out and in warehouses, the quantity and the
 * batch.
 */
public class AllocateAddAdapter extends BaseAdapter {

    /**
     * Must not be null, because getCount calls size on it directly.
     */
    private List<AllocateDetailAddStruct> mData;
    private Context mContext;

    public AllocateAddAdapter(List<AllocateDetailAddStruct> mData, Context mContext) {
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
        AllocateDetailAddStruct item = mData.get(position);
        viewHolder.title.setText(text(item.getProductName()));
        // Quantity is appended in its own string form, while each string field passes through
        // text(). For example, a line with no batch ends in "批次：" with nothing after it.
        viewHolder.desc.setText("调出：" + text(item.getWarehouseOutName())
                + "  调入：" + text(item.getWarehouseInName())
                + "  数量：" + item.getQuantity()
                + "  批次：" + text(item.getBatchNumber()));
        return convertView;
    }

    /**
     * Maps null to the empty string and returns any other value unchanged, including an empty one.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    private class ViewHolder {
        TextView title;
        TextView desc;
    }
}
