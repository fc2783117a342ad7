/*
 * Binds each HomeViewBean to a home row with an icon, title, description and a task-count badge.
 * Rows are recycled through a ViewHolder kept in the view's tag. The badge's visibility is set on
 * every bind: it is shown only for a positive count, and its text is capped. This way a recycled
 * row never carries over another module's badge.
 */
package com.welnotec.wtms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotec.wtms.model.HomeViewBean;
import com.welnotec.wtms.whapplication.R;

import java.util.List;

/**
 * Module rows of the home page: icon, title, description and a badge with the task count,
 * hidden when there is no task.
 */
public class HomeListAdapter extends BaseAdapter {

    /**
     * Must not be null, because getCount calls size on it directly.
     */
    private List<HomeViewBean> mData;
    private Context mContext;

    public HomeListAdapter(List<HomeViewBean> data, Context context) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_list, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.img_home_list_icon);
            viewHolder.title = (TextView) convertView.findViewById(android.device.R.id.title);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.itemDes);
            viewHolder.count = (TextView) convertView.findViewById(R.id.tv_home_list_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        HomeViewBean bean = mData.get(i);
        // getIconRes must return a drawable resource id, which setImageResource loads on each
        // bind.
        viewHolder.icon.setImageResource(bean.getIconRes());
        viewHolder.title.setText(bean.getTitle());
        viewHolder.desc.setText(bean.getDesc());
        // A zero or negative count hides the badge.
        if (bean.getCount() > 0) {
            viewHolder.count.setVisibility(View.VISIBLE);
            // Counts above 99 are capped: 42 shows "42", 99 shows "99" and 150 shows "99+".
            viewHolder.count.setText(bean.getCount() > 99 ? "99+" : String.valueOf(bean.getCount()));
        } else {
            viewHolder.count.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        TextView title;
        TextView desc;
        TextView count;
    }
}
