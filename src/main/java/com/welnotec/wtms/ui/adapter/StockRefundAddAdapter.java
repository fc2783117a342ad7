/*
 * Adapts the lines of a refund being created to a two-line list row: the product name on top and,
 * below, one text joining the labelled warehouse, batch and quantity with its unit. A row is
 * inflated once and its two text views are cached in a ViewHolder kept as the view's tag, so
 * recycled views skip the lookups. The data list belongs to the caller and is read on every call.
 */
package com.welnotec.wtms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnotec.wtms.model.entity.StockRefundDetailAddStruct;
import com.welnotec.wtms.whapplication.R;

import java.util.List;

/**
 * Lines of a new refund: the product, then warehouse, batch and quantity with its unit.
 */
public class StockRefundAddAdapter extends BaseAdapter {

    private List<StockRefundDetailAddStruct> mData;
    private Context mContext;

    public StockRefundAddAdapter(List<StockRefundDetailAddStruct> mData, Context mContext) {
        this.mData = mData;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // mData is dereferenced directly, so the constructor must be given a non-null list.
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
            // Inflated without attaching; the list view adds the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.twolines_view_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.itemDes);
            convertView.setTag(viewHolder);
        } else {
            // Recycled views reuse the holder stored in their tag.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        StockRefundDetailAddStruct item = mData.get(position);
        viewHolder.title.setText(text(item.getProductName()));
        // Each missing string becomes empty, so a line with no batch still shows the batch label
        // followed by nothing; the quantity is appended as printed, right before the unit.
        viewHolder.desc.setText("仓库：" + text(item.getWarehouseName())
                + "  批次：" + text(item.getBatchNumber())
                + "  数量：" + item.getQuantity() + text(item.getProductUnit()));
        return convertView;
    }

    /**
     * Maps null to the empty string so the labels never show the word null.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    private class ViewHolder {
        TextView title;
        TextView desc;
    }
}
