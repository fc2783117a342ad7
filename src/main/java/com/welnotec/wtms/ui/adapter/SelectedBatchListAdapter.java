/*
 * Shows each picked batch as a two-line row: the batch number, and below it either the quantity
 * alone or the container code with the quantity. getView caches both TextViews in a ViewHolder on
 * first inflation. For every position it then rebuilds both lines from the pick-detail record.
 */
package com.welnotec.wtms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnotec.wtms.model.entity.StockOutPickDetailStruct;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.whapplication.R;

import java.util.List;

/**
 * The batches already chosen for one line when it is split over several batches: the batch number
 * with its container code when there is one, and the quantity taken from it.
 */
public class SelectedBatchListAdapter extends BaseAdapter {

    /**
     * Must be non-null; its size is the number of rows.
     */
    private List<StockOutPickDetailStruct> mData;
    private Context mContext;

    public SelectedBatchListAdapter(List<StockOutPickDetailStruct> mData, Context mContext) {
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
        // Ids are positions and move when the list changes.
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
        StockOutPickDetailStruct item = mData.get(position);
        // A null batch number prints only the label.
        viewHolder.batch.setText("批次：" + (item.getBatchNumber() == null ? "" : item.getBatchNumber()));
        // StringUtil.isEmpty picks the branch, so a row without a container code shows just its
        // quantity. Both branches set the text, so a recycled row never keeps an earlier container
        // code.
        if (StringUtil.isEmpty(item.getContainerCode())) {
            viewHolder.info.setText("数量：" + item.getQuantityFact());
        } else {
            // Two spaces separate the parts; for example, container "C1" with quantity 3 gives the
            // container label and C1, two spaces, then the quantity label and 3.
            viewHolder.info.setText("容器码：" + item.getContainerCode() + "  数量：" + item.getQuantityFact());
        }
        return convertView;
    }

    private class ViewHolder {
        TextView batch;
        TextView info;
    }
}
