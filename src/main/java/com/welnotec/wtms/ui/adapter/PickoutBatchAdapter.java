/*
 * Turns each string of the list into a batch row by splitting it on "||" and choosing a layout by
 * the number of parts. The row has a batch line and an info line, and the info line is hidden when
 * the string does not split. Rows are recycled through a ViewHolder in the view's tag. Every
 * branch sets both the text and the visibility, so a reused row keeps nothing from the last entry.
 */
package com.welnotec.wtms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnotec.wtms.whapplication.R;

import java.util.List;

/**
 * Batch popup rows built from "||"-joined strings. Two forms occur: "batch||stock" and
 * "warehouseName||batch||stock||warehouseId"; the warehouse id is not shown. Any other string is
 * shown as it is.
 */
public class PickoutBatchAdapter extends BaseAdapter {

    /**
     * Must not be null. Null entries inside it are allowed and show as an empty row.
     */
    private List<String> mData;
    private Context mContext;

    public PickoutBatchAdapter(Context mContext, List<String> mData) {
        this.mContext = mContext;
        this.mData = mData;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_batch_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.batch = (TextView) convertView.findViewById(R.id.tv_batch_number);
            viewHolder.info = (TextView) convertView.findViewById(R.id.tv_batch_info);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null entry is treated as the empty string, which split turns into a single empty part,
        // so it takes the last branch.
        String item = mData.get(position) == null ? "" : mData.get(position);
        // split takes a regex, so the bars are escaped.
        String[] parts = item.split("\\|\\|");
        // Three or more parts read as warehouse, batch, stock. For example, "W1||B7||12||9" shows
        // batch B7 and "仓库：W1  库存：12"; any parts after the third are not shown.
        if (parts.length >= 3) {
            viewHolder.batch.setText("批次：" + parts[1]);
            viewHolder.info.setText("仓库：" + parts[0] + "  库存：" + parts[2]);
            viewHolder.info.setVisibility(View.VISIBLE);
        } else if (parts.length == 2) {
            viewHolder.batch.setText("批次：" + parts[0]);
            viewHolder.info.setText("库存：" + parts[1]);
            viewHolder.info.setVisibility(View.VISIBLE);
        } else {
            viewHolder.batch.setText(item);
            viewHolder.info.setText("");
            viewHolder.info.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView batch;
        TextView info;
    }
}
