/*
 * Shows each inventory query result as a row with a type label, a title, a description and a
 * marker frame. getView reads only the first entry of the row's detail list. Inventory type 0 uses
 * the customer name, type 1 uses the product name with model and unit, and any other type uses the
 * warehouse name with its route. The marker frame is visible only for inventory mode 1. A row
 * whose detail list is null is blanked entirely, and views are recycled through a ViewHolder kept
 * in the tag.
 */
package com.welnotec.wtms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welnotec.wtms.model.response.InventoryQueryResponse;
import com.welnotec.wtms.whapplication.R;

import java.util.List;

public class InventoryAdapter extends BaseAdapter {

    /**
     * The list is read by position on each call, so the positions passed to getView must stay
     * within its current size.
     */
    private List<InventoryQueryResponse> mData;
    private Context mContext;

    public InventoryAdapter(List<InventoryQueryResponse> data, Context context) {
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
        // Inflation and lookup of the four views run only for a new row; a recycled row reuses the
        // holder from its tag.
        if(convertView==null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.noimagearticle_layout, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView)convertView.findViewById(android.device.R.id.title);
            viewHolder.itemDes = (TextView)convertView.findViewById(R.id.itemDes);
            viewHolder.inventoryType=(TextView)convertView.findViewById(R.id.inventoryType);
            viewHolder.onAirLayout = (FrameLayout)convertView.findViewById(R.id.onAirLayout);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null detail list blanks the type label, title and description and hides the mode
        // marker.
        if(mData.get(i).getInventoryEarlyDetailStructList()==null){
            viewHolder.inventoryType.setText("");
            viewHolder.title.setText("");
            viewHolder.itemDes.setText("");
            viewHolder.onAirLayout.setVisibility(View.GONE);
        }else {
            // Type 0: the first detail's customer name is the title, and the same name follows a
            // label in the description.
            if (mData.get(i).getInventoryType() == 0) {
                viewHolder.inventoryType.setText("客户盘点");
                if (mData.get(i).getInventoryEarlyDetailStructList() != null) {
                    // With an empty detail list neither text is written here, so the title and
                    // description keep whatever the view last showed.
                    if (mData.get(i).getInventoryEarlyDetailStructList().size() > 0) {
                        viewHolder.title.setText(mData.get(i).getInventoryEarlyDetailStructList().get(0).getCustomerName());
                    }
                    if (mData.get(i).getInventoryEarlyDetailStructList().size() > 0) {
                        viewHolder.itemDes.setText("客户名称:" + mData.get(i).getInventoryEarlyDetailStructList().get(0).getCustomerName());
                    }
                }

            } else if (mData.get(i).getInventoryType() == 1) {
                viewHolder.inventoryType.setText("产品盘点");
                if (mData.get(i).getInventoryEarlyDetailStructList() != null) {
                    if (mData.get(i).getInventoryEarlyDetailStructList().size() > 0) {
                        viewHolder.title.setText(mData.get(i).getInventoryEarlyDetailStructList().get(0).getProductName());
                    }
                    if (mData.get(i).getInventoryEarlyDetailStructList().size() > 0) {
                        viewHolder.itemDes.setText("规格："+mData.get(i).getInventoryEarlyDetailStructList().get(0).getProductModel()+"  单位："+mData.get(i).getInventoryEarlyDetailStructList().get(0).getProductUnit());
                    }
                }
            } else {
                viewHolder.inventoryType.setText("仓库盘点");
                if (mData.get(i).getInventoryEarlyDetailStructList() != null) {
                    if (mData.get(i).getInventoryEarlyDetailStructList().size() > 0) {
                        viewHolder.title.setText(mData.get(i).getInventoryEarlyDetailStructList().get(0).getWarehouseName());
                    }
                    if (mData.get(i).getInventoryEarlyDetailStructList().size() > 0) {
                        viewHolder.itemDes.setText("仓库路径:"+mData.get(i).getInventoryEarlyDetailStructList().get(0).getRoute());
                    }
                }
            }

            // Only mode 1 shows the marker; any other mode hides it.
            if(mData.get(i).getInventoryMode()==1){
                viewHolder.onAirLayout.setVisibility(View.VISIBLE);
            }else{
                viewHolder.onAirLayout.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    private class ViewHolder{
        TextView title;
        TextView itemDes;
        TextView inventoryType;
        FrameLayout onAirLayout;
    }

}
