/*
 * Fills a grid with one HomeGridItemView per entry of a list of HomeBtnBean. A new item view is
 * created only when no recycled view is offered. The item view object itself is stored as the
 * cell's tag and rebound to its entry on every call. Item views are built from the Activity found
 * by unwrapping the grid's context, so the grid must sit inside an Activity.
 */
package com.welnotec.wtms.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welnotec.wtms.model.HomeBtnBean;
import com.welnotec.wtms.ui.itemview.HomeGridItemView;

import java.util.ArrayList;

/**
 * Grid of function buttons; each cell is a HomeGridItemView showing icon, name and red dot.
 */
public class HomeGridAdapter extends BaseAdapter {

    /**
     * Replaced by setList. A null list shows an empty grid.
     */
    private ArrayList<HomeBtnBean> mList;

    /**
     * A null list shows an empty grid.
     */
    public HomeGridAdapter(ArrayList<HomeBtnBean> list) {
        this.mList = list;
    }

    /**
     * Only swaps the reference. The grid redraws after the caller calls notifyDataSetChanged().
     */
    public void setList(ArrayList<HomeBtnBean> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeGridItemView itemView;
        if (convertView == null) {
            // The parent's context is used, so the adapter needs no context of its own.
            itemView = new HomeGridItemView(findActivity(parent.getContext()));
            convertView = itemView.getView();
            convertView.setTag(itemView);
        } else {
            itemView = (HomeGridItemView) convertView.getTag();
        }
        itemView.bindView(mList.get(position));
        return convertView;
    }

    private Activity findActivity(Context context) {
        // Walks the chain of wrapped base contexts until it finds an Activity. A context that is
        // not a ContextWrapper, or a chain with no Activity, ends in the exception.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalStateException("HomeGridAdapter needs a grid placed in an Activity");
    }
}
