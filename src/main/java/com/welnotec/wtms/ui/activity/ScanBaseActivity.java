/*
 * Supplies a base activity with layout id 0 and empty setup hooks for subclasses to fill.
 */
package com.welnotec.wtms.ui.activity;

import com.welnotec.wtms.base.BaseActivity;

public class ScanBaseActivity extends BaseActivity {

    @Override
    protected int getResouseId() {
        return 0;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
    }

}
