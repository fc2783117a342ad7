/*
 * Lists PurchaseArrivalDetailStruct entries in two-line rows. The first line shows the product
 * name, and the second shows category, planned quantity and actual quantity. The modify status
 * picks one colour for both lines before the text is set: black for -1, a blue resource for 0 and
 * a green resource for 1. Rows are recycled through a ViewHolder kept in the view's tag.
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

import com.welnotec.wtms.model.entity.PurchaseArrivalDetailStruct;
import com.welnotec.wtms.whapplication.R;

import java.util.List;

public class PurchaseDetailAdapter extends BaseAdapter {

    private List<PurchaseArrivalDetailStruct> mData;
    private Context mContext;

    public PurchaseDetailAdapter(List<PurchaseArrivalDetailStruct> data, Context context) {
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
        // Only a new row is inflated; recycled rows reuse the title and description views found
        // the first time.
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
            // Colours for status 0 and 1 are read from this app's resources through the stored
            // context.
            viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.blue2F92E7));
            viewHolder.desc.setTextColor(mContext.getResources().getColor(R.color.blue2F92E7));
        }else if(mData.get(i).getModifyStatus()==1){
            viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.holo_green_dark));
            viewHolder.desc.setTextColor(mContext.getResources().getColor(R.color.holo_green_dark));
        }

        viewHolder.title.setText(mData.get(i).getProductName());
        // Parts are separated by two spaces; with plan 10 and fact 8 the line shows the category,
        // then 10 after its label, then 8 after the next label.
        viewHolder.desc.setText("种类："+mData.get(i).getCategoryName()+"  单据数量："+mData.get(i).getQuantityPlan()+"  实际数量："+mData.get(i).getQuantityFact());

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
