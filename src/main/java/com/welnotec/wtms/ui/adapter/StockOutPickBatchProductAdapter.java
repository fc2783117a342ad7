/*
 * Binds stock-out pick detail records to four-line rows showing the product name, container code,
 * model and customer. It keeps the caller's list reference rather than a copy. Besides each
 * record, it reads the user-wide pick type from UserManage on every bind, and that setting can
 * hide the container-code line. selectType is held only for callers through its getter and setter.
 */
package com.welnotec.wtms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.entity.StockOutPickDetailStruct;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.whapplication.R;

import java.util.List;

public class StockOutPickBatchProductAdapter extends BaseAdapter {

    private List<StockOutPickDetailStruct> mData = null;
    private Context mContext = null;
    int selectType = 0;

    public int getSelectType() {
        return selectType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    public StockOutPickBatchProductAdapter(List<StockOutPickDetailStruct> listData, Context context) {
        this.mData = listData;
        this.mContext = context;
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
        ViewHolder viewHolder = null;
        // A fresh row is inflated and its four TextViews are cached in a ViewHolder tag, so
        // recycled rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.noimagefourlinebig_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(android.device.R.id.title);
            viewHolder.sn = (TextView) convertView.findViewById(R.id.tv_sn);
            viewHolder.model = (TextView) convertView.findViewById(R.id.tv_model);
            viewHolder.unit = (TextView) convertView.findViewById(R.id.tv_unit);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null entry binds nothing, so the row keeps the recycled view's old text or the layout
        // defaults.
        if (mData.get(position) != null) {
            viewHolder.title.setText(mData.get(position).getProductName() == null ? "" : mData.get(position).getProductName());
            // The container-code line is hidden when the code is empty. Otherwise it is shown with
            // its label, and it must be made visible again because a recycled row may have hidden
            // it.
            if(StringUtil.isEmpty(mData.get(position).getContainerCode())){
                viewHolder.sn.setVisibility(View.GONE);
            }else{
                viewHolder.sn.setVisibility(View.VISIBLE);
                viewHolder.sn.setText("容器码:"+mData.get(position).getContainerCode());
            }

            // This check runs after the branch above, so pick type 1 hides the code line even when
            // a code exists.
            if(UserManage.getInstance(mContext).getPickType()==1){
                viewHolder.sn.setVisibility(View.GONE);
            }
            // When the model is null the whole text is empty, with no label. Otherwise the label
            // is followed by the model.
            viewHolder.model.setText(mData.get(position).getProductModel()==null?"":"规格:"+mData.get(position).getProductModel());
            // Java string concatenation turns a null customer name into the text "null".
            viewHolder.unit.setText("客户:"+mData.get(position).getCustomerName());
        }
        return convertView;
    }

    private class ViewHolder {
        TextView title;
        TextView model;
        TextView unit;
        TextView sn;
        TextView plan;
        FrameLayout onAirLayout;
    }
}
