/*
 * Binds confirmed purchase-batch records to rows, one per record, filling container code, batch
 * number and actual quantity. A row is inflated and its three TextViews cached in a ViewHolder tag
 * only when the list view offers no recycled row. textOf replaces null codes and batches with
 * empty text, so only the label shows.
 */
package com.welnotec.wtms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnotec.wtms.model.entity.PurchaseArrivalDetailStruct;
import com.welnotec.wtms.whapplication.R;

import java.util.List;

/**
 * Lists the batches confirmed for one purchase line: container code, batch number and actual
 * quantity, one row each.
 */
public class SelectedPurchaseBatchListAdapter extends BaseAdapter {

    private List<PurchaseArrivalDetailStruct> mData;
    private Context mContext;

    /**
     * The list is held by reference, so the caller must call notifyDataSetChanged() after changing
     * it.
     */
    public SelectedPurchaseBatchListAdapter(List<PurchaseArrivalDetailStruct> data, Context context) {
        this.mData = data;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // The list must be non-null; an empty list shows nothing.
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is returned as the id.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with attachToRoot false, because the list view adds the row to its parent
            // itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_selected_purchase_batch, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.containerCode = (TextView) convertView.findViewById(R.id.tv_item_container_code);
            viewHolder.batch = (TextView) convertView.findViewById(R.id.tv_item_batch);
            viewHolder.quantity = (TextView) convertView.findViewById(R.id.tv_item_quantity);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PurchaseArrivalDetailStruct bean = mData.get(i);
        viewHolder.containerCode.setText("容器码：" + textOf(bean.getContainerCode()));
        viewHolder.batch.setText("批次：" + textOf(bean.getBatchNumber()));
        // The actual quantity is appended directly to its label, without textOf.
        viewHolder.quantity.setText("数量：" + bean.getQuantityFact());

        return convertView;
    }

    /**
     * Returns "" for null and the value unchanged otherwise.
     */
    private String textOf(String s) {
        return s == null ? "" : s;
    }

    private class ViewHolder {
        TextView containerCode;
        TextView batch;
        TextView quantity;
    }
}
