/*
 * Lists the lines of a wave pick, with product name and code in the title and planned and actual
 * quantity below, colored by modify status. Unlike StockOutPickDetailAdapter, the description
 * leaves out the warehouse and starts with two spaces. The actual quantity shown is the line's own
 * value plus the values of any extra batch entries.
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

import com.welnotec.wtms.model.entity.StockOutPickDetailStruct;
import com.welnotec.wtms.whapplication.R;

import java.util.List;

public class StockOutPickWaveDetailAdapter extends BaseAdapter {

    private List<StockOutPickDetailStruct> mData;
    private Context mContext;

    public StockOutPickWaveDetailAdapter(List<StockOutPickDetailStruct> mData, Context mContext) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.twolines_view_layout,
                    parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(android.device.R.id.title);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.itemDes);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Status -1 gives black, 0 the blue resource and 1 the dark green resource, applied to
        // title and description alike.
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
        // Name and code are joined with three spaces and the code label, as in the per-order pick
        // detail list.
        viewHolder.title.setText(mData.get(position).getProductName() + "   编码：" + mData.get(position).getProductCode());
        // A null warehouse name is set to an empty string on the item itself, so any other code
        // reading this list sees the same change.
        if(mData.get(position).getWarehouseName() == null ){
            mData.get(position).setWarehouseName("");
        }
        // Example: quantityFact 4 with batch entries of 1.5 and 2 shows 7.5 as the actual
        // quantity. An empty batch list shows the line's own value instead.
        if(mData.get(position).getMutilBatchDatas().size() > 0){
            double total = mData.get(position).getQuantityFact();
            for(StockOutPickDetailStruct detail : mData.get(position).getMutilBatchDatas()){
                total = total + detail.getQuantityFact();
            }
            viewHolder.desc.setText("  " + "计划数量：" + mData.get(position).getQuantityPlanCount()
                    + "  " + "实际数量：" + total);
        }else{
            viewHolder.desc.setText("  " + "计划数量：" + mData.get(position).getQuantityPlanCount()
                    + "  " + "实际数量：" + mData.get(position).getQuantityFact());
        }

        return convertView;
    }

    /**
     * Per-row view cache; only title and desc are looked up here.
     */
    private class ViewHolder {
        TextView title;
        TextView desc;
        TextView date;
        TextView type;
        FrameLayout onAirLayout;
    }

}
