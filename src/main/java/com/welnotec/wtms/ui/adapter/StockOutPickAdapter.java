/*
 * Shows pick orders, each row with the order number, customer, a status line, creation date and a
 * pick-type label. The status line depends on both the state and the pick type. A claimed order
 * reads as assigned when its pick type is 0. Views are inflated from a four-line layout on first
 * use and cached in a holder kept as the view's tag.
 */
package com.welnotec.wtms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welnotec.wtms.model.entity.StockOutPickQueryStruct;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.whapplication.R;

import java.util.List;

public class StockOutPickAdapter extends BaseAdapter {

    private List<StockOutPickQueryStruct> mData;
    private Context mContext;

    public StockOutPickAdapter(List<StockOutPickQueryStruct> mData, Context mContext) {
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
            // The four-line layout holds the extra state and pick-type views that the holder fills
            // below.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.four_lines_right_view_layout,
                    parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(android.device.R.id.title);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.itemDes);
            viewHolder.state = (TextView) convertView.findViewById(R.id.state);
            viewHolder.date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.pickType = (TextView) convertView.findViewById(R.id.pickType);
            viewHolder.onAirLayout = (FrameLayout) convertView.findViewById(R.id.onAirLayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText("单号：" + mData.get(position).getStockOutPickSn());
        viewHolder.desc.setText("客户：" + mData.get(position).getCustomerName());
        // State 0 means not yet grabbed. State 1 splits by pick type: type 0 reads as assigned and
        // any other type as grabbed. For example, state 1 with pick type 2 shows the grabbed text.
        if(mData.get(position).getState() == 0){
            viewHolder.state.setText("状态：未抢单");
        }else if(mData.get(position).getState() == 1){
            if(mData.get(position).getPickType() == 0){
                viewHolder.state.setText("状态：已指派");
            }else{
                viewHolder.state.setText("状态：已抢单");
            }
        }
        // The creation date is formatted with StringUtil.time2strWithHour, the same formatter the
        // stock-out order list uses.
        viewHolder.date.setText("日期：" + StringUtil.time2strWithHour(mData.get(position).getCreateDate()));
        // Pick types 0, 1 and 2 map to the batch, wave and per-order picking labels.
        if(mData.get(position).getPickType()== 0){
            viewHolder.pickType.setText("批量分拣");
        }else if(mData.get(position).getPickType() == 1){
            viewHolder.pickType.setText("波次分拣");
        }else if(mData.get(position).getPickType() == 2){
            viewHolder.pickType.setText("按单分拣");
        }
        return convertView;
    }

    /**
     * Caches the five text views and the frame layout found when the row is inflated.
     */
    private class ViewHolder {
        TextView title;
        TextView desc;
        TextView date;
        TextView pickType;
        TextView state;
        FrameLayout onAirLayout;
    }

}
