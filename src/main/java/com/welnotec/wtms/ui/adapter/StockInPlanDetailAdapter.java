/*
 * Lists StockInPlanDetailStruct entries in two-line rows. The first line shows the product name,
 * and the second shows warehouse name and quantity. The modify status picks one colour for both
 * lines: black for -1, a blue resource for 0 and a green resource for 1. A null warehouse name is
 * replaced by an empty string in the list entry itself before the text is built. Rows are recycled
 * through a ViewHolder kept in the tag.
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

import com.welnotec.wtms.model.entity.StockInPlanDetailStruct;
import com.welnotec.wtms.whapplication.R;

import java.util.List;

public class StockInPlanDetailAdapter extends BaseAdapter {

    private List<StockInPlanDetailStruct> mData;
    private Context mContext;

    public StockInPlanDetailAdapter(List<StockInPlanDetailStruct> data, Context context) {
        this.mData = data;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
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
        // Only a new row is inflated; a recycled row returns its holder from the tag set below.
        if(convertView==null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.twolines_view_layout, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView)convertView.findViewById(android.device.R.id.title);
            viewHolder.desc = (TextView)convertView.findViewById(R.id.itemDes);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // text colour reflects the row's modify status
        if(mData.get(i).getModifyStatus()==-1){
            viewHolder.title.setTextColor(Color.BLACK);
            viewHolder.desc.setTextColor(Color.BLACK);
        }else if(mData.get(i).getModifyStatus()==0){
            viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.blue2F92E7));
            viewHolder.desc.setTextColor(mContext.getResources().getColor(R.color.blue2F92E7));
        }else if(mData.get(i).getModifyStatus()==1){
            viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.holo_green_dark));
            viewHolder.desc.setTextColor(mContext.getResources().getColor(R.color.holo_green_dark));
        }

        viewHolder.title.setText(mData.get(i).getProductName());
        // The empty string is written back into the list entry, so the change persists in the
        // caller's data after this row is drawn.
        if(mData.get(i).getWarehouseName()==null){
            mData.get(i).setWarehouseName("");
        }
        // Parts are separated by two spaces; for quantity 4 with no warehouse, the warehouse label
        // is followed directly by the spaces, then the quantity label and 4.
        viewHolder.desc.setText("仓库："+mData.get(i).getWarehouseName()+"  数量："+mData.get(i).getQuantity());

        return convertView;
    }

    private class ViewHolder{
        TextView title;
        TextView desc;
        TextView date;
        TextView type;
        FrameLayout onAirLayout;
    }
}
