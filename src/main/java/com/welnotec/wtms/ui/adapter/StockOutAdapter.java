/*
 * Backs a list of stock-out orders, where each row shows the order number, the customer, the
 * formatted date and a label for the stock-out type. getView inflates a row layout only when no
 * recycled view is given. It caches the row's text views in a ViewHolder stored as the view's tag,
 * then fills every field from the item at that position.
 */
package com.welnotec.wtms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welnotec.wtms.model.entity.StockOutStruct;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.whapplication.R;

import java.util.List;

public class StockOutAdapter extends BaseAdapter {

	/**
	 * Only the reference is kept, so getCount, getItem and getView always read the caller's
	 * current list.
	 */
	private List<StockOutStruct> mData;
	private Context mContext;

	public StockOutAdapter(List<StockOutStruct> mData, Context mContext) {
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
		// Row ids are just positions, so an item's id changes when items are inserted or removed
		// before it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The views are looked up once per inflated row and kept in the tag, so recycled rows skip
		// findViewById while scrolling.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.noimagetask_layout, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView
					.findViewById(android.device.R.id.title);
			viewHolder.desc = (TextView) convertView
					.findViewById(R.id.itemDes);
			viewHolder.date = (TextView) convertView
					.findViewById(R.id.tv_date);
			viewHolder.type = (TextView) convertView
			.findViewById(R.id.inventoryType);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.title.setText("出库单号：" + mData.get(position).getStockOutSn());
		viewHolder.desc.setText("客户：" + mData.get(position).getCustomerName());
		viewHolder.date.setText("日期：" + StringUtil.time2strWithHour(mData.get(position).getStockOutDate()));
		
        // Type codes 0 to 6 map to fixed labels, and any other value, such as 7 or -1, falls to
        // the unknown-type label. The type view therefore gets fresh text on every bind.
        if(mData.get(position).getStockOutType() == 0){
        	viewHolder.type.setText("交接出库");
        }else if(mData.get(position).getStockOutType() == 1){
        	viewHolder.type.setText("产品出库");
        }else if(mData.get(position).getStockOutType() == 2){
        	viewHolder.type.setText("退货出库");
        }else if(mData.get(position).getStockOutType() == 3){
        	viewHolder.type.setText("残次品出库");
        }else if(mData.get(position).getStockOutType() == 4){
        	viewHolder.type.setText("其他出库");
        }else if(mData.get(position).getStockOutType() == 5){
        	viewHolder.type.setText("调拨出库");
        }else if(mData.get(position).getStockOutType() == 6){
            viewHolder.type.setText("报损");
        }
        else{
        	viewHolder.type.setText("未知类型出库");
        }
		return convertView;
	}

	/**
	 * Per-row cache of child views, created once per inflated row and reached through the view
	 * tag.
	 */
	private class ViewHolder {
		TextView title;
		TextView desc;
		TextView date;
		TextView type;
		FrameLayout onAirLayout;
	}

}
