/*
 * Feeds a list widget from StockOutPickStruct picks, one row per list element in list order.
 * getView builds each row's views once, keeps them in a ViewHolder stored as the view's tag, and
 * then writes the batch number and planned quantity for the requested position. getCount, getItem
 * and getItemId all read the same list, and the id is simply the position.
 */
package com.welnotec.wtms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnotec.wtms.model.entity.StockOutPickStruct;
import com.welnotec.wtms.whapplication.R;

import java.util.List;

public class BatchPickAdapter extends BaseAdapter {

    /**
     * Held by reference from the constructor and read on every call, so changes to the caller's
     * list appear once the list widget redraws.
     */
    private List<StockOutPickStruct> mData;
    private Context mContext;

    public BatchPickAdapter(List<StockOutPickStruct> data, Context context) {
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
        // Only a new row is inflated and searched with findViewById; a recycled row gets its
        // holder back from the tag set below.
        if(convertView==null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_exchange, viewGroup, false);

            viewHolder = new ViewHolder();
            viewHolder.batch=(TextView)convertView.findViewById(R.id.tv_batch);
            viewHolder.quantityPlan=(TextView)convertView.findViewById(R.id.tv_quantity_plan);
            viewHolder.quantityFact=(TextView)convertView.findViewById(R.id.tv_baozhuang);
            viewHolder.pack=(TextView)convertView.findViewById(R.id.tv_baozhuang);
            viewHolder.container=(TextView)convertView.findViewById(R.id.tv_rongqi);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both texts are written on every call, so a recycled row never keeps the batch or plan of
        // its earlier position.
        viewHolder.batch.setText(mData.get(i).getBatchNumber());
        viewHolder.quantityPlan.setText(String.valueOf(mData.get(i).getQuantityPlan()));

        return convertView;
    }

    private class ViewHolder{
        TextView batch;
        TextView quantityPlan;
        TextView quantityFact;
        TextView pack;
        TextView container;
    }

}
