/*
 * Turns purchase-arrival records into rows showing order number, supplier and arrival date, and
 * hides the fourth text field the shared layout carries. getView inflates a row only when no
 * recycled one is given and caches its views in a ViewHolder stored as the tag. It then fills
 * every field from the record at that position.
 */
package com.welnotec.wtms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnotec.wtms.model.entity.PurchaseArrivalStruct;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.whapplication.R;

import java.util.List;

/**
 * Lists purchase orders waiting for stock-in: order number, supplier and arrival date.
 */
public class PurchaseAdapter extends BaseAdapter {

    private List<PurchaseArrivalStruct> mData;
    private Context mContext;

    /**
     * The list is held by reference, so the caller must call notifyDataSetChanged() after changing
     * it.
     */
    public PurchaseAdapter(List<PurchaseArrivalStruct> data, Context context) {
        this.mData = data;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // Assumes a non-null list; an empty one gives zero rows.
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Position doubles as the id, so ids are not stable across list changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.noimagetask_layout, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(android.device.R.id.title);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.itemDes);
            viewHolder.date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.type = (TextView) convertView.findViewById(R.id.inventoryType);
            // The tag lets the else branch below skip all four findViewById lookups when the row
            // is reused.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PurchaseArrivalStruct bean = mData.get(i);
        // Each null field becomes an empty string after its label, so a record with no order
        // number shows just the label instead of "null".
        viewHolder.title.setText("采购单号：" + (bean.getPurchaseOrderSn() == null ? "" : bean.getPurchaseOrderSn()));
        viewHolder.desc.setText("供应商：" + (bean.getProviderName() == null ? "" : bean.getProviderName()));
        // The date is formatted with its hour by StringUtil.time2strWithHour, and only when it is
        // present.
        viewHolder.date.setText("到货日期：" + (bean.getArrivalDate() == null ? "" : StringUtil.time2strWithHour(bean.getArrivalDate())));
        // Hidden on every bind, so a recycled row never shows the type field either.
        viewHolder.type.setVisibility(View.GONE);

        return convertView;
    }

    private class ViewHolder {
        TextView title;
        TextView desc;
        TextView date;
        TextView type;
    }
}
