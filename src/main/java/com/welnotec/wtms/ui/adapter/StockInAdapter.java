/*
 * Shows stock-in records as rows with the record number, a formatted date and a type label.
 * getView maps stock-in type codes 0 through 5 to fixed labels and shows a fallback label for any
 * other code. The date is converted by StringUtil.time2strWithHour before it is shown. Rows are
 * recycled through a ViewHolder kept in the view's tag.
 */
package com.welnotec.wtms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welnotec.wtms.model.entity.StockInStruct;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.whapplication.R;

import java.util.List;

public class StockInAdapter extends BaseAdapter {

    private List<StockInStruct> mData;
    private Context mContext;

    public StockInAdapter(List<StockInStruct> data, Context context) {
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
        // Only a new row is inflated; recycled rows reuse the title, description, date and type
        // views found the first time.
        if(convertView==null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.noimagetask_layout, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView)convertView.findViewById(android.device.R.id.title);
            viewHolder.desc = (TextView)convertView.findViewById(R.id.itemDes);
            viewHolder.date = (TextView)convertView.findViewById(R.id.tv_date);
            viewHolder.type=(TextView)convertView.findViewById(R.id.inventoryType);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The record number follows a fixed label prefix and is concatenated in its string form.
        viewHolder.title.setText("入库单号：" + mData.get(i).getStockInSn());
        // The raw date value from the record is passed to StringUtil.time2strWithHour, and its
        // result follows the date label.
        viewHolder.date.setText("日期：" + StringUtil.time2strWithHour(mData.get(i).getStockInDate()));
        // Each code from 0 to 5 gets its own label; for example code 2 sets the third label and
        // code 5 the sixth.
        if (mData.get(i).getStockInType() == 0) {
            viewHolder.type.setText("采购入库");
        } else if (mData.get(i).getStockInType() == 1) {
            viewHolder.type.setText("产品入库");
        } else if (mData.get(i).getStockInType() == 2) {
            viewHolder.type.setText("退货入库");
        } else if (mData.get(i).getStockInType() == 3) {
            viewHolder.type.setText("残次品入库");
        } else if (mData.get(i).getStockInType() == 4) {
            viewHolder.type.setText("其他入库");
        } else if (mData.get(i).getStockInType() == 5) {
            viewHolder.type.setText("调拨入库");
        } else {
            viewHolder.type.setText("未知入库类型");
        }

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
