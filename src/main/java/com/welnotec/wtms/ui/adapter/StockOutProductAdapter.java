/*
 * Feeds a list view one row per stock-out detail from a list the caller keeps and passes in. A row
 * is inflated once and its four text views are cached in a ViewHolder set as the view's tag, so
 * recycled rows skip the lookups. getView then writes the product name, a labelled code, a
 * labelled model and one combined warehouse and planned-quantity line, showing null strings as
 * empty.
 */
package com.welnotec.wtms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnotec.wtms.model.entity.StockOutDetailQueryStruct;
import com.welnotec.wtms.whapplication.R;

import java.util.List;

/**
 * Product picker rows of a stock-out order: product name, code, model, then warehouse and planned
 * quantity with its unit.
 */
public class StockOutProductAdapter extends BaseAdapter {

    /**
     * Held by reference and read on every getCount and getView, so the constructor needs a
     * non-null list.
     */
    private List<StockOutDetailQueryStruct> mData;
    private Context mContext;

    public StockOutProductAdapter(List<StockOutDetailQueryStruct> mData, Context mContext) {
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
        // The id is just the position; no field of the row is used for it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated against parent without attaching, so the layout params come from parent
            // while the list view adds the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.noimagefourlinebig_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.code = (TextView) convertView.findViewById(R.id.tv_sn);
            viewHolder.model = (TextView) convertView.findViewById(R.id.tv_model);
            viewHolder.plan = (TextView) convertView.findViewById(R.id.tv_unit);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries the holder set above, so no lookups run again.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        StockOutDetailQueryStruct item = mData.get(position);
        viewHolder.title.setText(text(item.getProductName()));
        viewHolder.code.setText("产品编码：" + text(item.getProductCode()));
        viewHolder.model.setText("规格型号：" + text(item.getProductModel()));
        // Quantity and unit are joined without a space: a planned quantity printing as 5 with unit
        // "box" gives "5box", and a null unit adds nothing.
        viewHolder.plan.setText("仓库：" + text(item.getWarehouseName())
                + "  计划数量：" + item.getQuantityPlan() + text(item.getProductUnit()));
        return convertView;
    }

    /**
     * Maps null to the empty string so concatenation never prints the word null.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    private class ViewHolder {
        TextView title;
        TextView code;
        TextView model;
        TextView plan;
    }
}
