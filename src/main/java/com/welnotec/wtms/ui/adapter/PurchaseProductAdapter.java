/*
 * Shows purchase stock-in lines in the shared four-line layout: product name as title, then model,
 * container code and location, and finally the planned quantity followed by its unit. getView
 * inflates a row only when none is recycled and caches its TextViews in a ViewHolder tag. It then
 * rewrites all five texts from the record at each position, with textOf turning null strings into
 * empty ones.
 */
package com.welnotec.wtms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnotec.wtms.model.entity.PurchaseProductStruct;
import com.welnotec.wtms.whapplication.R;

import java.util.List;

/**
 * Lists the lines of a purchase stock-in: product name, model, container code, location and
 * planned quantity.
 */
public class PurchaseProductAdapter extends BaseAdapter {

    private List<PurchaseProductStruct> mData;
    private Context mContext;

    /**
     * The list is held by reference, so the caller must call notifyDataSetChanged() after changing
     * it.
     */
    public PurchaseProductAdapter(List<PurchaseProductStruct> data, Context context) {
        this.mData = data;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // Requires a non-null list; the row count is its size.
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.noimagefourline_layout, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(android.device.R.id.title);
            // The holder names differ from the layout ids: model goes into the tv_sn view,
            // container into tv_model and warehouse into tv_unit, so changing the layout moves
            // these fields.
            viewHolder.model = (TextView) convertView.findViewById(R.id.tv_sn);
            viewHolder.container = (TextView) convertView.findViewById(R.id.tv_model);
            viewHolder.warehouse = (TextView) convertView.findViewById(R.id.tv_unit);
            viewHolder.plan = (TextView) convertView.findViewById(R.id.tv_plan);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PurchaseProductStruct bean = mData.get(i);
        viewHolder.title.setText(bean.getProductName());
        viewHolder.model.setText("规格型号:" + textOf(bean.getProductModel()));
        viewHolder.container.setText("容器码:" + textOf(bean.getContainerCode()));
        viewHolder.warehouse.setText("库位:" + textOf(bean.getWarehouseName()));
        // Forced visible on each bind, so the plan line never depends on the layout's default.
        viewHolder.plan.setVisibility(View.VISIBLE);
        // Quantity and unit are joined with one space; a plan of 5 with unit "box" gives the label
        // followed by "5 box", and a null unit leaves "5 " with a trailing space.
        viewHolder.plan.setText("计划数量:" + bean.getQuantityPlan() + " " + textOf(bean.getProductUnit()));

        return convertView;
    }

    private String textOf(String s) {
        return s == null ? "" : s;
    }

    private class ViewHolder {
        TextView title;
        TextView model;
        TextView container;
        TextView warehouse;
        TextView plan;
    }
}
