/*
 * Shows refund orders as rows with order number, customer, time and a refund-type label. They use
 * the same three-line layout as the stock record list. The type label is made visible on each
 * bind, and codes 0 to 3 pick its text.
 */
package com.welnotec.wtms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welnotec.wtms.model.entity.StockRefundStruct;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.whapplication.R;

import java.util.List;

public class StockRefundQueryAdapter extends BaseAdapter {

    private List<StockRefundStruct> mData;
    private Context mContext;

    public StockRefundQueryAdapter(List<StockRefundStruct> mData, Context mContext) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.three_lines_right_view_layout,
                    parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(android.device.R.id.title);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.itemDes);
            viewHolder.date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.type = (TextView) convertView.findViewById(R.id.stockType);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText("单号：" + mData.get(position).getRefundSn());
        viewHolder.desc.setText(" 客户：" + mData.get(position).getCustomerName());
        // This uses StringUtil.time2str rather than the time2strWithHour variant used by the
        // stock-out and pick lists.
        viewHolder.date.setText(" 时间：" + StringUtil.time2str(mData.get(position).getRefundDate()));
        // Setting visibility on every bind keeps the label shown regardless of the layout's
        // default, which the stock record list sets to hidden.
        viewHolder.type.setVisibility(View.VISIBLE);
        // Codes are tested in the order 1, 3, 2, 0, giving the handover, history, sign-off and
        // sorting refund labels. Each code is distinct, so the order does not change the result.
        if(mData.get(position).getRefundType() == 1){
            viewHolder.type.setText("交接退货");
        }else if(mData.get(position).getRefundType() == 3){
            viewHolder.type.setText("历史退货");
        }else if(mData.get(position).getRefundType() == 2){
            viewHolder.type.setText("签收退货");
        }else if(mData.get(position).getRefundType() == 0){
            viewHolder.type.setText("分拣退货");
        }
        return convertView;
    }

    /**
     * Per-row cache of the four text views found at inflation and reused through the tag.
     */
    private class ViewHolder {
        TextView title;
        TextView desc;
        TextView date;
        TextView type;
        FrameLayout onAirLayout;
    }

}
