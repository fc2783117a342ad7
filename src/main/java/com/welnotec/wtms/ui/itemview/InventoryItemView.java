/*
 * A list row for one inventory detail entry. The constructor inflates the row layout and looks up
 * its views once through a ViewHolder. bind writes the warehouse name and recorded quantity into
 * the row's edit fields and points its Save button at save, which receives the row position and
 * the entity. save packs the entity id into a JSON string inside a parameter map. A caller can
 * register an InventoryListent, whose callbacks identify rows by position.
 */
package com.welnotec.wtms.ui.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welnotec.wtms.model.entity.InventoryEarlyDetailStruct;
import com.welnotec.wtms.whapplication.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InventoryItemView {

    /**
     * Both start as empty strings, not null.
     */
    private String ptr1 = "";
    private String ptr2 = "";
    View mView;

    public InventoryListent listent;

    private Context mContext;
    ViewHolder holder;



    public InventoryItemView(Context context) {
        mView = LayoutInflater.from(context).inflate(R.layout.item_inventory, null);
        mContext = context;
        holder = new ViewHolder(mView);
    }


    public interface InventoryListent {
        void save(int position);

        void saveVm(int position, String ptr1, String ptr2);
    }

    public void setListent(InventoryListent listent) {
        this.listent = listent;
    }

    public View getmView() {
        return mView;
    }

    /**
     * Each call replaces the button's listener, so a reused row always saves the entry it was
     * bound to most recently.
     */
    public void bind(final InventoryEarlyDetailStruct vm, final int position) {
        holder.tvPandianchuwei.setText(vm.getWarehouseName());
        // The quantity is turned into text for the field; for example, a recorded quantity of 12
        // shows as "12".
        holder.tvShijishuliang.setText(String.valueOf(vm.getRecordQuantity()));
        holder.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save(position, vm, holder);
            }
        });
    }

    public void saveVm(int position, ViewHolder holder) {
    }

    //    保存
    private void save(final int position, final InventoryEarlyDetailStruct vm, ViewHolder holder) {
        Map<String, String> map = new HashMap<>();
        map.put("id", vm.getId());
        // A one-entry map becomes an object such as {"id":"<entity id>"}.
        JSONObject jsonObject = new JSONObject(map);
        Map<String, String> params = new HashMap<>();
        // The whole JSON object travels as a single string value under this key.
        params.put("wmSttInGoodsstr", jsonObject.toString());
    }

    /**
     * Holds the row's button and its two edit fields, found by id when the holder is created.
     */
    static class ViewHolder {
        //仓库名称(EditText)
        EditText tvPandianchuwei;
        //记录数量(EditText)
        EditText tvShijishuliang;
        Button btnSave;

        ViewHolder(View view) {
            btnSave = (Button) view.findViewById(R.id.btn_save);
            tvPandianchuwei = (EditText) view.findViewById(R.id.tv_pandianchuwei);
            tvShijishuliang = (EditText) view.findViewById(R.id.tv_shijishuliang);
        }
    }
}
