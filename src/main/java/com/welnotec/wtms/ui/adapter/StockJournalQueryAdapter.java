/*
 * Binds stock journal records to three-line rows: product name, customer with location, and batch
 * with a quantity and unit. Which quantity appears depends on the stock state kept by UserManage,
 * which getView reads again for every row. After the state changes, a call to notifyDataSetChanged
 * redraws the rows with the other figure. Rows are recycled through a ViewHolder held in the view
 * tag.
 */
package com.welnotec.wtms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.entity.StockJournalStruct;
import com.welnotec.wtms.whapplication.R;

import java.util.List;

/**
 * List adapter for stock positions: product, customer and location, then batch and quantity. While
 * the query asks for the outbound figures (stock state other than "0"), the quantity shown is the
 * one available for stock-out.
 */
public class StockJournalQueryAdapter extends BaseAdapter {

    /**
     * Must not be null; its size gives the row count.
     */
    private List<StockJournalStruct> mData;
    private Context mContext;

    public StockJournalQueryAdapter(List<StockJournalStruct> mData, Context mContext) {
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
        // Ids are positions.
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
        StockJournalStruct item = mData.get(position);
        viewHolder.title.setText("产品名称：" + text(item.getProductName()));
        // The location shown comes from the record's route field.
        viewHolder.desc.setText(" 客户：" + text(item.getCustomerName()) + "  库位：" + text(item.getRoute()));
        // Read on each bind rather than once per adapter, so the current setting always decides
        // the quantity.
        String stockState = UserManage.getInstance(mContext).getStockState();
        // Null and "0" both select the actual stock. For example, state "1" with an out quantity
        // of 6 and unit "pcs" shows the available label followed by 6pcs, with no space before the
        // unit.
        if (stockState == null || stockState.equals("0")) {
            viewHolder.date.setText(" 批次：" + text(item.getBatchNumber())
                    + "  库存：" + item.getQuantityFact() + text(item.getProductUnit()));
        } else {
            viewHolder.date.setText(" 批次：" + text(item.getBatchNumber())
                    + "  可出库：" + item.getOutQuantity() + text(item.getProductUnit()));
        }
        // Hidden on each bind, so the stock type field never shows on any row, recycled or not.
        viewHolder.type.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Null becomes "", so missing names print only their labels.
     */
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
