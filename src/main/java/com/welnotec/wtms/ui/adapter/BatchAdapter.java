/*
 * Binds each batch still open for picking to a two-line row. The batch number is the title, and
 * the description holds the stock quantity, preceded by the warehouse name when one is known.
 * Views are looked up once per inflated row and kept in a ViewHolder stored as the row's tag. The
 * caller owns the list, and this adapter only reads it.
 */
package com.welnotec.wtms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnotec.wtms.model.entity.BatchNumberStruct;
import com.welnotec.wtms.whapplication.R;

import java.util.List;

/**
 * Lists the batches still to choose from: batch number, then location and stock quantity.
 */
public class BatchAdapter extends BaseAdapter {

    /**
     * May be null, which getCount treats as an empty list.
     */
    private List<BatchNumberStruct> mData;
    private Context mContext;

    /**
     * The list is held by reference, so the caller must call notifyDataSetChanged() after changing
     * it.
     */
    public BatchAdapter(Context context, List<BatchNumberStruct> data) {
        this.mData = data;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // Reporting zero rows for a null list keeps getItem and getView from being called on it.
        return mData == null ? 0 : mData.size();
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.twolines_view_layout, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(android.device.R.id.title);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.itemDes);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        BatchNumberStruct bean = mData.get(i);
        viewHolder.title.setText("批次：" + textOf(bean.getBatchNumber()));
        // A null or empty warehouse name drops the warehouse part. A batch with stock 5 and no
        // warehouse reads "库存：5"; with warehouse W it reads "仓库：W  库存：5".
        if (bean.getWarehouseName() == null || bean.getWarehouseName().length() == 0) {
            viewHolder.desc.setText("库存：" + bean.getInventoryQuantity());
        } else {
            viewHolder.desc.setText("仓库：" + bean.getWarehouseName() + "  库存：" + bean.getInventoryQuantity());
        }

        return convertView;
    }

    /**
     * Null becomes the empty string, so the title never prints "null".
     */
    private String textOf(String s) {
        return s == null ? "" : s;
    }

    private class ViewHolder {
        TextView title;
        TextView desc;
    }
}
