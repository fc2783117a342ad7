/*
 * Lists ProductStruct entries in four- or five-line rows. Each row shows name, code, model and
 * unit, plus the planned quantity when the adapter's select type is 4. Callers set the select type
 * through setSelectType, and each getView call reads the field at draw time. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.welnotec.wtms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welnotec.wtms.model.entity.ProductStruct;
import com.welnotec.wtms.whapplication.R;

import java.util.List;

public class ProductAdapter extends BaseAdapter {

    private List<ProductStruct> mData;
    private Context mContext;
    /**
     * Starts at 0, so the plan line stays hidden until 4 is set.
     */
    int selectType = 0;

    public int getSelectType() {
        return selectType;
    }

    /**
     * The new value affects only rows drawn after the call; rows already on screen keep their plan
     * line until the list redraws them.
     */
    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    public ProductAdapter(List<ProductStruct> data, Context context) {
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
        // Only a new row is inflated and searched; recycled rows take their holder, including the
        // plan view, from the tag.
        if(convertView==null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.noimagefourline_layout, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView)convertView.findViewById(android.device.R.id.title);
            viewHolder.sn = (TextView)convertView.findViewById(R.id.tv_sn);
            viewHolder.model = (TextView)convertView.findViewById(R.id.tv_model);
            viewHolder.unit = (TextView)convertView.findViewById(R.id.tv_unit);
            viewHolder.plan = (TextView)convertView.findViewById(R.id.tv_plan);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Name, code, model and unit are written on every call, each label joined to its value by
        // plain concatenation.
        viewHolder.title.setText(mData.get(i).getProductName());
        viewHolder.sn.setText("产品编码:" + mData.get(i).getProductCode());
        viewHolder.model.setText("规格型号:" + mData.get(i).getProductModel());
        viewHolder.unit.setText("产品单位:" + mData.get(i).getProductUnit());
        // select type 4 also shows the planned quantity
        if(selectType==4) {
            viewHolder.plan.setVisibility(View.VISIBLE);
            viewHolder.plan.setText("计划数量:" + mData.get(i).getQuantityPlan());
        } else {
            // Hiding the line in every other case matters because a recycled row may have been
            // drawn earlier while the type was 4.
            viewHolder.plan.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder{
        TextView title;
        TextView sn;
        TextView model;
        TextView unit;
        TextView plan;
        FrameLayout onAirLayout;
    }
}
