package com.welnotec.wtms.ui.view.myTreeView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welnotec.wtms.model.entity.BatchNumberStruct;
import com.welnotec.wtms.whapplication.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Shows the warehouse tree in a ListView, indented by depth; all nodes start expanded.
 * Tapping a node with children folds or unfolds it. Tapping a node without children chooses it:
 * the activity gets result 1 with "id", "name" and, when the node carries batches, "batchList"
 * (ArrayList of BatchNumberStruct), and finishes. The top node of the tree (parent id "0", the
 * "all warehouses" node) is not a location and cannot be chosen.
 * The node list is the caller's; after changing it the caller calls notifyDataSetChanged.
 */
public class NodeTreeAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private static final int RESULT_WAREHOUSE = 1;
    private static final String TOP_PARENT_ID = "0";

    private Context mContext;
    private LinkedList<Whouse> mNodes;
    private List<Whouse> mVisible = new ArrayList<>();
    private int mStockType;
    private final DecimalFormat mQuantityFormat = new DecimalFormat("0.##");

    public NodeTreeAdapter(Context context, ListView listView, LinkedList<Whouse> nodes) {
        this.mContext = context;
        this.mNodes = nodes;
        refreshVisible();
        listView.setOnItemClickListener(this);
    }

    /**
     * The WarehouseQuery stock type the tree was loaded with. Put-away (0) lists locations to put
     * goods into, so rows show no stock; every other type shows each node's stock over its batches.
     */
    public void setStockType(int stockType) {
        this.mStockType = stockType;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        refreshVisible();
        super.notifyDataSetChanged();
    }

    private void refreshVisible() {
        mVisible.clear();
        for (Whouse node : mNodes) {
            if (node.isVisible()) {
                mVisible.add(node);
            }
        }
    }

    @Override
    public int getCount() {
        return mVisible.size();
    }

    @Override
    public Object getItem(int position) {
        return mVisible.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tree_node, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (TextView) convertView.findViewById(R.id.tv_node_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_node_name);
            viewHolder.stock = (TextView) convertView.findViewById(R.id.tv_node_stock);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Whouse node = mVisible.get(position);
        float density = mContext.getResources().getDisplayMetrics().density;
        convertView.setPadding((int) ((8 + 20 * node.getLevel()) * density), convertView.getPaddingTop(),
                convertView.getPaddingRight(), convertView.getPaddingBottom());

        if (node.isLeaf()) {
            viewHolder.icon.setText("");
        } else {
            viewHolder.icon.setText(node.isExpand() ? R.string.tree_node_expanded : R.string.tree_node_collapsed);
        }
        viewHolder.name.setText(node.getName());
        viewHolder.name.setTextColor(ContextCompat.getColor(mContext,
                node.getSelectState() != 0 ? R.color.tree_node_selected : R.color.item_title_text));

        List<BatchNumberStruct> batches = node.getBatchNumberStructList();
        if (mStockType != 0 && batches != null && !batches.isEmpty()) {
            double total = 0;
            for (BatchNumberStruct batch : batches) {
                total += batch.getInventoryQuantity();
            }
            viewHolder.stock.setText(mContext.getString(R.string.tree_node_stock, mQuantityFormat.format(total)));
            viewHolder.stock.setVisibility(View.VISIBLE);
        } else {
            viewHolder.stock.setText("");
            viewHolder.stock.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position >= mVisible.size()) {
            return;
        }
        Whouse node = mVisible.get(position);
        if (!node.isLeaf()) {
            node.setExpand(!node.isExpand());
            notifyDataSetChanged();
            return;
        }
        if (node.getParent() == null && TOP_PARENT_ID.equals(node.getpId())) {
            return;
        }
        if (!(mContext instanceof Activity)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("id", node.getId());
        intent.putExtra("name", node.getName());
        if (node.getBatchNumberStructList() != null) {
            intent.putExtra("batchList", new ArrayList<>(node.getBatchNumberStructList()));
        }
        Activity activity = (Activity) mContext;
        activity.setResult(RESULT_WAREHOUSE, intent);
        activity.finish();
    }

    private class ViewHolder {
        TextView icon;
        TextView name;
        TextView stock;
    }
}
