/*
 * Lists the lines of a pick order, with product name and code in the title and warehouse, planned
 * quantity and actual quantity below, all colored by modify status. For a line that carries extra
 * batch entries, the actual quantity shown is the sum of the line and those entries. A null
 * warehouse name is replaced in the list item itself before the description is built.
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

import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.entity.StockOutPickDetailStruct;
import com.welnotec.wtms.whapplication.R;

import java.util.List;

public class StockOutPickDetailAdapter extends BaseAdapter {

    private List<StockOutPickDetailStruct> mData;
    private Context mContext;

    public StockOutPickDetailAdapter(List<StockOutPickDetailStruct> mData, Context mContext) {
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
        // Status -1 gives black, 0 the blue resource and 1 the dark green resource. Title and
        // description always share the chosen color.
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
        // Product name and code share the title, separated by three spaces and the code label.
        viewHolder.title.setText(mData.get(position).getProductName() + "   编码：" + mData.get(position).getProductCode());
        // This writes an empty string into the shared item, not just into the row text, so later
        // readers of the list also see "" instead of null. Concatenating a null here would print
        // "null" after the warehouse label.
        if(mData.get(position).getWarehouseName() == null ){
            mData.get(position).setWarehouseName("");
        }
        // Items with extra batch entries show the summed actual quantity of the line and its
        // batches. Items without them show their own quantityFact.
        if(mData.get(position).getMutilBatchDatas().size() > 0){
            // Worked example: quantityFact 5 with batch entries of 2 and 3 gives a total of 10.0.
            // Because the sum is a double, the text shows a decimal point even for whole numbers.
            double total = mData.get(position).getQuantityFact();
            for(StockOutPickDetailStruct detail : mData.get(position).getMutilBatchDatas()){
                total = total + detail.getQuantityFact();
            }
           viewHolder.desc.setText("仓库：" + (mData.get(position).getWarehouseName())
                    + "  " + "计划数量：" + mData.get(position).getQuantityPlanCount()
                    + "  " + "实际数量：" + total);
        }else{
            // Without batch entries the line's own quantityFact is printed directly, without going
            // through the double sum.
            viewHolder.desc.setText("仓库：" + (mData.get(position).getWarehouseName())
                    + "  " + "计划数量：" + mData.get(position).getQuantityPlanCount()
                    + "  " + "实际数量：" + mData.get(position).getQuantityFact());
        }

        return convertView;
    }

    /**
     * Per-row view cache; only title and desc are assigned for the two-line layout.
     */
    private class ViewHolder {
        TextView title;
        TextView desc;
        TextView date;
        TextView type;
        FrameLayout onAirLayout;
    }

}
