/*
 * Fills a list widget with liquidation detail rows, one per LiquidateDetailStruct in list order.
 * Each row shows customer name, route, product name, recorded and physical quantities, price and
 * total. getView inflates the row layout once per recycled view, keeps its seven TextViews in a
 * ViewHolder tag, and writes every one of them on each call. A price of -1 is the one value
 * rendered as an empty field.
 */
package com.welnotec.wtms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnotec.wtms.model.entity.LiquidateDetailStruct;
import com.welnotec.wtms.whapplication.R;

import java.util.List;

public class LiquidateDetailAdapter extends BaseAdapter{

    private List<LiquidateDetailStruct> mData;
    private Context mContext;

    public LiquidateDetailAdapter(List<LiquidateDetailStruct> data, Context context){
        this.mData = data;
        this.mContext = context;
    }

    @Override
    public int getCount(){
        return mData.size();
    }


    @Override
    public Object getItem(int i){
        return mData.get(i);
    }

    @Override
    public long getItemId(int i){
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup){
        ViewHolder viewHolder;
        // Only a new row runs the seven findViewById lookups; recycled rows skip straight to the
        // holder stored in the tag.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.liquidate_detail_view, viewGroup, false);

            viewHolder = new ViewHolder();
            viewHolder.customerName = (TextView) convertView.findViewById(R.id.tv_customer_name);
            viewHolder.route = (TextView) convertView.findViewById(R.id.tv_route);
            viewHolder.productName = (TextView) convertView.findViewById(R.id.tv_product_name);
            viewHolder.recordQuantity = (TextView) convertView.findViewById(R.id.tv_recordQuantity);
            viewHolder.physicalQuantity = (TextView) convertView.findViewById(R.id.tv_physicalQuantity);
            viewHolder.price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.total = (TextView) convertView.findViewById(R.id.tv_total);
            convertView.setTag(viewHolder);

        } else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // All seven texts, price included through either branch below, are set on every call, so a
        // recycled row never shows values from its previous position.
        viewHolder.customerName.setText(mData.get(i).getCustomerName());
        viewHolder.route.setText(mData.get(i).getRoute());
        viewHolder.productName.setText(mData.get(i).getProductName());
        // Quantities pass through String.valueOf so they are set as text; a value of 5 shows as 5.
        viewHolder.recordQuantity.setText(String.valueOf(mData.get(i).getRecordQuantity()));
        viewHolder.physicalQuantity.setText(String.valueOf(mData.get(i).getPhysicalQuantity()));
        // a price of -1 is shown as blank
        if(String.valueOf(mData.get(i).getPrice()).equals("-1.0")){
            viewHolder.price.setText("");
        }else {
            // Other prices show in their String.valueOf form; for a floating value 12.5 shows as
            // 12.5 and 3 shows as 3.0.
            viewHolder.price.setText(String.valueOf(mData.get(i).getPrice()));
        }
        // The total is displayed as the entry returns it and is not recomputed from price and
        // quantity here.
        viewHolder.total.setText(String.valueOf(mData.get(i).getTotal()));

        return convertView;
    }

    private class ViewHolder{
        TextView customerName;
        TextView route;
        TextView productName;
        TextView recordQuantity;
        TextView physicalQuantity;
        TextView price;
        TextView total;
    }
}
