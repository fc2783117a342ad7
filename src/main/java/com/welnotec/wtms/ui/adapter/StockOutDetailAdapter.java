/*
 * Lists stock-out detail lines, showing each product name with its warehouse, batch and actual
 * quantity. Both texts are tinted by the item's modify status. Rows are inflated from a two-line
 * layout only when no recycled view is supplied, and the found views ride along in the view tag
 * for reuse.
 */
package com.welnotec.wtms.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welnotec.wtms.model.entity.StockOutDetailStruct;
import com.welnotec.wtms.whapplication.R;

import java.util.List;

public class StockOutDetailAdapter extends BaseAdapter {

    private List<StockOutDetailStruct> mData;
    private Context mContext;

    public StockOutDetailAdapter(List<StockOutDetailStruct> mData, Context mContext) {
        this.mData = mData;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor is used directly, so its current size is the row
        // count.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.twolines_view_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(android.device.R.id.title);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.itemDes);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Status -1 renders black, 0 uses the blue color resource and 1 the dark green one. In
        // each branch the title and the description receive the same color.
        if(mData.get(position).getModifyStatus() == -1 ){
            viewHolder.title.setTextColor(Color.BLACK);
            viewHolder.desc.setTextColor(Color.BLACK);
        }else if(mData.get(position).getModifyStatus() == 0){
            viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.blue2F92E7));
            viewHolder.desc.setTextColor(mContext.getResources().getColor(R.color.blue2F92E7));
        }else if(mData.get(position).getModifyStatus() == 1){
            viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.holo_green_dark));
            viewHolder.desc.setTextColor(mContext.getResources().getColor(R.color.holo_green_dark));
        }
        viewHolder.title.setText(mData.get(position).getProductName());
        // Labels and values are joined with two spaces, so warehouse A, batch B01 and quantity 5
        // give "仓库：A  批次：B01  数量：5". A null value prints as "null" through string concatenation.
        viewHolder.desc.setText("仓库：" + mData.get(position).getWarehouseName()
                + "  " + "批次：" + mData.get(position).getBatchNumber()
                + "  " + "数量：" + mData.get(position).getQuantityFact());
        return convertView;
    }

    /**
     * Per-row view cache; only title and desc are looked up for this two-line layout.
     */
    private class ViewHolder {
        TextView title;
        TextView desc;
        TextView date;
        TextView type;
        FrameLayout onAirLayout;
    }

}
