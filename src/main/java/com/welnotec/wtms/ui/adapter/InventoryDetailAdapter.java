/*
 * Lists InventoryEarlyDetailStruct entries in two-line rows. The first line joins the product and
 * customer names, and the second joins the warehouse name and physical quantity. Before the text
 * is set, the modify status picks one colour for both lines: black for -1, a blue resource for 0
 * and a green resource for 1. Rows are recycled through a ViewHolder kept in the view's tag.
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

import com.welnotec.wtms.model.entity.InventoryEarlyDetailStruct;
import com.welnotec.wtms.whapplication.R;

import java.util.List;

public class InventoryDetailAdapter extends BaseAdapter {

    private List<InventoryEarlyDetailStruct> mData;
    private Context mContext;

    public InventoryDetailAdapter(List<InventoryEarlyDetailStruct> data, Context context) {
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
        // Only a new row is inflated; a recycled row returns its holder from the tag, so the same
        // two TextViews are reused.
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
            // Status 0 and 1 colours are read through the context's resources, so the context
            // given to the constructor must reach this app's colour resources.
            viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.blue2F92E7));
            viewHolder.desc.setTextColor(mContext.getResources().getColor(R.color.blue2F92E7));
        }else if(mData.get(i).getModifyStatus()==1){
            viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.holo_green_dark));
            viewHolder.desc.setTextColor(mContext.getResources().getColor(R.color.holo_green_dark));
        }

        // Two spaces and a label separate the parts; for product X and customer Y the line reads
        // X, two spaces, the label, then Y.
        viewHolder.title.setText(mData.get(i).getProductName()+"  客户："+mData.get(i).getCustomerName());
        // The physical quantity is appended through string concatenation, so it shows in its
        // default string form.
        viewHolder.desc.setText("仓库："+mData.get(i).getWarehouseName()+"  实际数量："+mData.get(i).getPhysicalQuantity());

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
