/*
 * Binds picking-task records to rows with the task number, customer, claim state, creation time
 * and pick type. getView inflates and caches the five TextViews once per new row. It then maps the
 * numeric state and pick type to fixed labels for each position. Every branch writes some text,
 * including "" for unknown codes, so a recycled row never keeps the label of a previous task.
 */
package com.welnotec.wtms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnotec.wtms.model.entity.StockOutPickWaveStruct;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.whapplication.R;

import java.util.List;

/**
 * List adapter for wave and per-order picking tasks: the task number, customer, claim state,
 * creation time with hour, and the pick type.
 */
public class StockOutPickWaveAdapter extends BaseAdapter {

    private List<StockOutPickWaveStruct> mData;
    private Context mContext;

    public StockOutPickWaveAdapter(List<StockOutPickWaveStruct> mData, Context mContext) {
        this.mData = mData;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // The list must be non-null.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, not task numbers.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.four_lines_right_view_layout,
                    parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.itemDes);
            viewHolder.state = (TextView) convertView.findViewById(R.id.state);
            viewHolder.date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.pickType = (TextView) convertView.findViewById(R.id.pickType);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        StockOutPickWaveStruct item = mData.get(position);
        // A null task number or customer leaves just its label.
        viewHolder.title.setText("单号：" + text(item.getStockOutPickSn()));
        viewHolder.desc.setText("客户：" + text(item.getCustomerName()));
        // A tap on state 0 asks to claim the task; state 1 opens it.
        if (item.getState() == 0) {
            // State 0 shows the unclaimed label and 1 the claimed label; any other value, such as
            // 2, clears the field.
            viewHolder.state.setText("状态：未抢单");
        } else if (item.getState() == 1) {
            viewHolder.state.setText("状态：已抢单");
        } else {
            // Cleared rather than left alone, because the view may still carry the state of
            // another task.
            viewHolder.state.setText("");
        }
        // Only a present date is formatted, with its hour.
        viewHolder.date.setText("日期：" + (item.getCreateDate() == null ? "" : StringUtil.time2strWithHour(item.getCreateDate())));
        // Codes 0, 1 and 2 become the batch, wave and per-order picking labels; for example,
        // pickType 1 shows the wave label.
        if (item.getPickType() == 0) {
            viewHolder.pickType.setText("批量分拣");
        } else if (item.getPickType() == 1) {
            viewHolder.pickType.setText("波次分拣");
        } else if (item.getPickType() == 2) {
            viewHolder.pickType.setText("按单分拣");
        } else {
            // Unknown pick types, such as 3, show nothing.
            viewHolder.pickType.setText("");
        }
        return convertView;
    }

    /**
     * Replaces null with "" and is static because it uses no adapter state.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    private class ViewHolder {
        TextView title;
        TextView desc;
        TextView state;
        TextView date;
        TextView pickType;
    }
}
