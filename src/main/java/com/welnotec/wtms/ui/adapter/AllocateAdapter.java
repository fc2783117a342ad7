/*
 * Binds each allocation in the list to a three-line row with a count on the right. The title holds
 * the allocation number and the description holds the distinct product names of its lines. The
 * date line holds the allocation time with hours, and the right-hand text holds the number of
 * lines. getView inflates a row only when no recycled view is offered, and keeps the row's text
 * views in a ViewHolder stored as the view's tag, so recycled rows skip the lookups. The adapter
 * reads the caller's list on every call and holds no other state.
 */
package com.welnotec.wtms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnotec.wtms.model.entity.AllocateDetailStruct;
import com.welnotec.wtms.model.entity.AllocateStruct;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.whapplication.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * List adapter for allocations: the allocation number, the products moved, the allocation time
 * and the number of lines.
 */
public class AllocateAdapter extends BaseAdapter {

    /**
     * Read directly on every call and never copied by the adapter. It must not be null, because
     * getCount calls size on it without a check.
     */
    private List<AllocateStruct> mData;
    private Context mContext;

    public AllocateAdapter(List<AllocateStruct> mData, Context mContext) {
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
        // A null convertView means no row can be recycled, so one is inflated and its views are
        // looked up once. Otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.three_lines_right_view_layout,
                    parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.itemDes);
            viewHolder.date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.count = (TextView) convertView.findViewById(R.id.stockType);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AllocateStruct allocate = mData.get(position);
        viewHolder.title.setText("单号：" + allocate.getAllocateSn());

        // The products of the lines, each once, in line order.
        StringBuilder products = new StringBuilder();
        // The set drops repeated names. For lines with products A, B, A the description reads
        // "A、B", while the count on the right still shows 3.
        Set<String> seen = new HashSet<String>();
        int lines = 0;
        // A null line list leaves only the label in the description and shows a count of 0.
        if (allocate.getAllocateDetailStructList() != null) {
            lines = allocate.getAllocateDetailStructList().size();
            for (AllocateDetailStruct detail : allocate.getAllocateDetailStructList()) {
                String name = detail.getProductName();
                // Empty names are skipped. seen.add returns false for a name already shown, so
                // only the first occurrence of each name is appended.
                if (!StringUtil.isEmpty(name) && seen.add(name)) {
                    // The separator goes only between names, so the text never starts or ends with
                    // 、.
                    if (products.length() > 0) {
                        products.append("、");
                    }
                    products.append(name);
                }
            }
        }
        viewHolder.desc.setText(" 产品：" + products);
        viewHolder.date.setText(" 时间：" + StringUtil.time2strWithHour(allocate.getAllocateDate()));
        // Made visible on every bind, so a recycled row shows the count whatever state it was left
        // in.
        viewHolder.count.setVisibility(View.VISIBLE);
        // Counts every line, including lines whose product name was empty or repeated and so left
        // out of the description.
        viewHolder.count.setText(lines + "项");
        return convertView;
    }

    private class ViewHolder {
        TextView title;
        TextView desc;
        TextView date;
        TextView count;
    }
}
