/*
 * One home-screen function tile. The constructor inflates the item layout and caches its icon,
 * label, root and red-dot views. bindView fills those views from a HomeBtnBean. Jump maps a button
 * name to the screen it opens by the name's position in ConstantManage.btnNameList.
 */
package com.welnotec.wtms.ui.itemview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotec.wtms.manage.ConstantManage;
import com.welnotec.wtms.model.HomeBtnBean;
import com.welnotec.wtms.ui.activity.AllocateActivity;
import com.welnotec.wtms.ui.activity.InventoryActivity;
import com.welnotec.wtms.ui.activity.StockInActivity;
import com.welnotec.wtms.ui.activity.StockInPlanActivity;
import com.welnotec.wtms.ui.activity.StockOutActivity;
import com.welnotec.wtms.ui.activity.StockOutPickActivity;
import com.welnotec.wtms.whapplication.R;
import com.zhy.android.percent.support.PercentLinearLayout;

//主页功能按钮项
public class HomeGridItemView {
    protected Activity mActivity;
    ImageView imgHomeitem;
    TextView tvHomename;
    PercentLinearLayout ll_root;
    private View mView;

    private TextView reddotView;

    public HomeGridItemView(Activity act) {
        mActivity = act;
        // Inflated with a null parent, so the root's layout params take effect only when a caller
        // adds the view to a container.
        mView = LayoutInflater.from(act).inflate(R.layout.item_home, null);
        imgHomeitem = (ImageView) mView.findViewById(R.id.img_home_item);
        tvHomename = (TextView) mView.findViewById(R.id.tv_homename);
        ll_root = (PercentLinearLayout) mView.findViewById(R.id.ll_root);
        reddotView=(TextView) mView.findViewById(R.id.tv_main_dot);
    }

    public View getView() {
        return mView;
    }

    public void bindView(HomeBtnBean bean) {
        imgHomeitem.setImageResource(bean.getImaResId());
        tvHomename.setText(bean.getBtnName());
        // The dot shows only when the stock state is above zero. A value of 0 or a negative value
        // sets it to GONE, which also frees its space in the layout.
        reddotView.setVisibility(bean.getStockState()>0?View.VISIBLE:View.GONE);
    }



    /**
     * The name is compared in order against the first six entries of btnNameList. A name outside
     * those six, or a null name, opens nothing, because equals is called on the constant.
     * Reordering the array changes which activity each name opens.
     */
    private void Jump(String btnName) {
        if (ConstantManage.btnNameList[0].equals(btnName)) {
            StockInActivity.show(mActivity);
        } else if (ConstantManage.btnNameList[1].equals(btnName)) {
            StockInPlanActivity.show(mActivity);
        } else if (ConstantManage.btnNameList[2].equals(btnName)) {
            InventoryActivity.show(mActivity);
        } else if (ConstantManage.btnNameList[3].equals(btnName)) {
            StockOutActivity.show(mActivity);
        } else if (ConstantManage.btnNameList[4].equals(btnName)) {
            StockOutPickActivity.show(mActivity);
        } else if (ConstantManage.btnNameList[5].equals(btnName)) {
            AllocateActivity.show(mActivity);
        }
    }

}
