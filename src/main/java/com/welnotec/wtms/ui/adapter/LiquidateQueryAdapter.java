/*
 * Binds each liquidation record to a three-line row with a label on the right. The record number
 * is the title, and the description holds the count task number with quantity and amount. The date
 * line holds the count date, and the right-hand label names the count type. Rows are recycled
 * through a ViewHolder kept in the view's tag. Null strings pass through text() and a null date
 * gives an empty date, so missing fields show only their labels.
 */
package com.welnotec.wtms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnotec.wtms.model.entity.LiquidateStruct;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.whapplication.R;

import java.util.List;

/**
 * List adapter for liquidation (损溢) records: the record number, the count task number with the
 * difference and amount, the count date and the count type label.
 */
public class LiquidateQueryAdapter extends BaseAdapter {

    /**
     * Must not be null, because getCount calls size on it directly.
     */
    private List<LiquidateStruct> mData;
    private Context mContext;

    public LiquidateQueryAdapter(List<LiquidateStruct> mData, Context mContext) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.three_lines_right_view_layout,
                    parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.itemDes);
            viewHolder.date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.type = (TextView) convertView.findViewById(R.id.stockType);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        LiquidateStruct item = mData.get(position);
        viewHolder.title.setText("损溢单号：" + text(item.getLiquidateSn()));
        // Quantity and total are appended in their own string form, with no rounding or formatting
        // here.
        viewHolder.desc.setText(" 盘点单号：" + text(item.getInventorySn())
                + "  数量：" + item.getQuantity()
                + "  金额：" + item.getTotal());
        // The null check runs before StringUtil.time2str, so a record without a date shows only
        // the label.
        viewHolder.date.setText(" 日期：" + (item.getInventoryDate() == null ? "" : StringUtil.time2str(item.getInventoryDate())));
        // The labels match the liquidation detail screen.
        viewHolder.type.setVisibility(View.VISIBLE);
        // Type 1 is labelled a count by product and type 0 a count by warehouse. Any other value,
        // such as 2, blanks the label so a recycled row does not keep the previous one.
        if (item.getInventoryType() == 1) {
            viewHolder.type.setText("按产品盘点");
        } else if (item.getInventoryType() == 0) {
            viewHolder.type.setText("按仓库盘点");
        } else {
            viewHolder.type.setText("");
        }
        return convertView;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private class ViewHolder {
        TextView title;
        TextView desc;
        TextView date;
        TextView type;
    }
}
