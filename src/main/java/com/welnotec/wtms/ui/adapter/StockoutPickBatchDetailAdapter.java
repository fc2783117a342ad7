/*
 * Binds stock-out pick batch detail records to two-line rows: the product name as the title and
 * the product model behind a fixed label as the description. Both lines are coloured by the
 * record's modify status. The adapter holds the caller's list reference rather than a copy, and
 * each bind may write into a record by filling a null warehouse name. Row views are recycled
 * through a ViewHolder stored as the view's tag.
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

import com.welnotec.wtms.model.entity.StockOutPickBatchDetailStruct;
import com.welnotec.wtms.whapplication.R;

import java.util.List;

public class StockoutPickBatchDetailAdapter extends BaseAdapter {
    private List<StockOutPickBatchDetailStruct> mData = null;
    private Context mContext = null;

    public StockoutPickBatchDetailAdapter(List<StockOutPickBatchDetailStruct> listData, Context context) {
        this.mData = listData;
        this.mContext = context;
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
        // The position doubles as the row id, so the id of an item changes when items before it
        // are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflation and view lookup happen only when the list hands over no recycled row;
        // otherwise the cached holder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.twolines_view_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(android.device.R.id.title);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.itemDes);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
         // Each known status sets both lines: -1 black, 0 the blue resource, 1 the green resource.
         // For any other status the recycled row's earlier colours stay in place.
         if(mData.get(position).getModifyStatus() == -1) {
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
        // Replacing null with an empty string mutates the caller's record, not just the row.
        if (mData.get(position).getWarehouseName() == null) {
            mData.get(position).setWarehouseName("");
        }
         // size() is called directly, so every record needs a non-null batch list. Both branches
         // produce the same description.
         if(mData.get(position).getMutilBatchDatas().size()>0) {
             // For example, a fact quantity of 4 with batch entries of 1 and 5 sums to 10.
             double infactNum =mData.get(position).getQuantityFact();
             for (StockOutPickBatchDetailStruct v : mData.get(position).getMutilBatchDatas()) {
                 infactNum += v.getQuantityFact();
             }
             viewHolder.desc.setText("规格：" + mData.get(position).getProductModel());
         }else{
             viewHolder.desc.setText("规格：" + mData.get(position).getProductModel());
         }
        return convertView;
    }

    /**
     * getView fills only title and desc in this holder.
     */
    private class ViewHolder {
        TextView title;
        TextView desc;
        FrameLayout onAirLayout;
        TextView type;
        TextView date;
    }
}
