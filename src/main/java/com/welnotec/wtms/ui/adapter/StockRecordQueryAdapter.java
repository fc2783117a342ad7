/*
 * Shows stock records as rows with product name, batch and on-hand quantity. It uses a three-line
 * layout whose type label is hidden on every bind. Views are looked up once per inflated row and
 * reused through a holder stored in the view tag.
 */
package com.welnotec.wtms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welnotec.wtms.model.entity.StockRecordStruct;
import com.welnotec.wtms.whapplication.R;

import java.util.List;

public class StockRecordQueryAdapter extends BaseAdapter {

    private List<StockRecordStruct> mData;
    private Context mContext;

    public StockRecordQueryAdapter(List<StockRecordStruct> mData, Context mContext) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.three_lines_right_view_layout,
                    parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(android.device.R.id.title);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.itemDes);
            viewHolder.date = (TextView) convertView.findViewById(R.id.tv_date);
            // The type label is found through the stockType id of the shared three-line layout.
            viewHolder.type = (TextView) convertView.findViewById(R.id.stockType);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText("产品名称：" + mData.get(position).getProductName());
        viewHolder.desc.setText(" 批次：" + mData.get(position).getBatchNumber());
        // The date view carries the stock quantity here, not a date.
        viewHolder.date.setText(" 库存："+mData.get(position).getQuantityFact());
        // Visibility is reset on each bind, so a recycled row never shows the label whatever its
        // earlier state.
        viewHolder.type.setVisibility(View.GONE);
        // Stock type 0 maps to the inbound label and 1 to the outbound label.
        if(mData.get(position).getStockType() == 0){
            viewHolder.type.setText("入库");
        }else if(mData.get(position).getStockType() == 1){
            viewHolder.type.setText("出库");
        }
        return convertView;
    }

    /**
     * Per-row cache of the four text views assigned at inflation.
     */
    private class ViewHolder {
        TextView title;
        TextView desc;
        TextView date;
        TextView type;
        FrameLayout onAirLayout;
    }

}
