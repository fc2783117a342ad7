/*
 * Shows each stock record returned by a transfer scan as a two-line row: the labelled batch
 * number, then the stock quantity, preceded by the container code when the record has one. A row
 * is inflated once and its two text views are cached in a ViewHolder set as the view's tag. The
 * list is the caller's and may be null, which shows as no rows.
 */
package com.welnotec.wtms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnotec.wtms.model.entity.StockTransferScanStruct;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.whapplication.R;

import java.util.List;

/**
 * The stock found by a transfer scan, one row per batch and container: batch number, then the
 * container code when there is one and the quantity in stock.
 */
public class StockTransAddBatchAdapter extends BaseAdapter {

    private List<StockTransferScanStruct> mData;
    private Context mContext;

    /**
     * The context comes first here, the list second.
     */
    public StockTransAddBatchAdapter(Context mContext, List<StockTransferScanStruct> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        // The scan response leaves its list null when the key is absent.
        return mData == null ? 0 : mData.size();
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_batch_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.batch = (TextView) convertView.findViewById(R.id.tv_batch_number);
            viewHolder.info = (TextView) convertView.findViewById(R.id.tv_batch_info);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        StockTransferScanStruct item = mData.get(position);
        // A null batch number shows as the label alone.
        viewHolder.batch.setText("批次：" + (item.getBatchNumber() == null ? "" : item.getBatchNumber()));
        // StringUtil.isEmpty decides the layout of the second line: with no container code it
        // shows only the labelled stock, otherwise the labelled code comes first, two spaces, then
        // the stock.
        if (StringUtil.isEmpty(item.getContainerCode())) {
            viewHolder.info.setText("库存：" + item.getInventoryQuantity());
        } else {
            viewHolder.info.setText("容器码：" + item.getContainerCode() + "  库存：" + item.getInventoryQuantity());
        }
        return convertView;
    }

    /**
     * Caches the two text views of a row so recycled views skip findViewById.
     */
    private class ViewHolder {
        TextView batch;
        TextView info;
    }
}
