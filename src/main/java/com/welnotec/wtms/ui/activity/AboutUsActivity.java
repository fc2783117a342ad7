/*
 * Shows the static About Us screen. getResouseId names its layout, and ButterKnife binds the
 * title-bar views. initView makes the status bar immersive and sets the title, and the back arrow
 * finishes the activity. initData has nothing to load.
 */
package com.welnotec.wtms.ui.activity;

import android.os.Build;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welnotec.wtms.base.BaseActivity;
import com.welnotec.wtms.util.SystemBarHelper;
import com.welnotec.wtms.whapplication.R;

/**
 * 关于我们Activity
 */

public class AboutUsActivity extends BaseActivity {


    @BindView(R.id.layout_title_bar_back_iv)
    ImageView layoutTitleBarBackIv;         //返回
    @BindView(R.id.layout_title_bar_title_tv)
    TextView layoutTitleBarTitleTv;         //Activity title
    @BindView(R.id.title_top_ly)
    RelativeLayout titleTopLy;

    @Override
    protected int getResouseId() {
        return R.layout.aboutus;
    }

    @Override
    protected void initView() {
        SystemBarHelper.immersiveStatusBar(this);
        SystemBarHelper.setHeightAndPadding(this, titleTopLy);
        // Dark status-bar icons are applied only on API 23 and above, the first level where
        // Android supports light status bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SystemBarHelper.immersiveStatusBar(this, 0);
            SystemBarHelper.setStatusBarDarkMode(this);
        }

        // The title is set from a hard-coded string, not from a string resource.
        layoutTitleBarTitleTv.setText("关于我们");
    }

    @Override
    protected void initData() {}



    /**
     * ButterKnife routes back-arrow clicks here. finish() closes this screen and returns to the
     * previous activity on the back stack.
     */
    @OnClick(R.id.layout_title_bar_back_iv)
    public void onViewClicked() {
        finish();
    }

}
