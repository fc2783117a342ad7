/*
 * Hosts two pages, a home fragment and a me fragment, in a view pager with a bottom bar whose tabs
 * switch pages and whose scan button only shows a toast. initView builds the fragments and the
 * adapter, then wires the tab listeners, and a page-change listener keeps the tab highlight in
 * step with swipes. A sticky EventBus subscription stores the login response. The WebSocket
 * callback acts on server messages only while that response exists, covering connect notices, task
 * notices that refresh the home page and raise a notification, and connection loss, which removes
 * the socket id.
 */
package com.welnotec.wtms.whapplication;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.google.gson.Gson;
import com.welnotec.wtms.base.BaseActivity;
import com.welnotec.wtms.model.EventLoginBean;
import com.welnotec.wtms.model.response.LoginQueryResponse;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.activity.InventoryActivity;
import com.welnotec.wtms.ui.activity.StockOutPickActivity;
import com.welnotec.wtms.ui.adapter.FragmentIndexAdapter;
import com.welnotec.wtms.ui.fragment.HomeFragment;
import com.welnotec.wtms.ui.fragment.MeFragment;
import com.welnotec.wtms.ui.view.MyViewPager;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.util.ToastUtil;
import com.welnotec.wtms.util.WebSocketService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseActivity {

    @BindView(R.id.index_vp_fragment_list_top)
    MyViewPager indexVpFragmentListTop;
    @BindView(R.id.index_bottom_bar_home)
    LinearLayout indexBottomBarHome;
    @BindView(R.id.index_bottom_bar_me)
    LinearLayout indexBottomBarMe;
    @BindView(R.id.index_bottom_bar_scan)
    ImageView indexBottomBarScan;

    private List<Fragment> mFragments;
    private FragmentIndexAdapter mFragmentIndexAdapter;

    HomeFragment homeFragment;
    MeFragment meFragment;
    LoginQueryResponse mLoginQueryResponse;
    Handler mHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the subscription is sticky, an EventLoginBean posted earlier is delivered as
        // soon as this registration happens.
        EventBus.getDefault().register(this);
        mHandler = new Handler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases EventBus's reference to this activity and pairs with the register call in
        // onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventLoginBean event) {
        // Only type 1 events carry the login response, and other types are ignored; the stored
        // value gates every WebSocket message below.
        if (event != null && event.getType() == 1) {
            mLoginQueryResponse = event.getBaseBean();
        }
    }

    /**
     * Builds the pages first, then attaches the bottom-bar click listeners.
     */
    private void init() {
        initData1();
        initEvent();
    }

    @Override
    protected int getResouseId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        init();
    }

    @Override
    protected void initData() {
    }

    /**
     * Keeps existing fragment instances if they are already set. Home is added first so that it is
     * page 0 and me is page 1, matching the indexes used by TabOnClickListener and onPageSelected.
     */
    private void initData1() {
        mFragments = new ArrayList<>();
        /**
         * 初始化 Fragmentd对象
         */
        if (null == homeFragment) {
            homeFragment = new HomeFragment();
        }
        if (null == meFragment) {
            meFragment = new MeFragment();
        }
        /**
         * 先导入首页的Fragment，再增加其他的Fragment到Java容器中
         */
        mFragments.add(homeFragment);
        mFragments.add(meFragment);

        /**
         * 把Fragment加入viewpage对象中
         */
        initIndexFragmentAdapter();

    }

    /**
     * 初始化主页面 Fragment 的适配器
     */
    private void initIndexFragmentAdapter() {
        mFragmentIndexAdapter = new FragmentIndexAdapter(getSupportFragmentManager(), mFragments);
        indexVpFragmentListTop.setAdapter(mFragmentIndexAdapter);
        // The home tab is marked selected by hand because the page-change listener is added only
        // afterwards and never reports this first page.
        indexBottomBarHome.setSelected(true);
        indexVpFragmentListTop.setCurrentItem(0);
        // A limit of 3 is more than the two pages, so neither fragment is destroyed while off
        // screen.
        indexVpFragmentListTop.setOffscreenPageLimit(3);
        indexVpFragmentListTop.addOnPageChangeListener(new TabOnPageChangeListener());
    }

    private void initEvent() {
        indexBottomBarHome.setOnClickListener(new TabOnClickListener(0));
        indexBottomBarMe.setOnClickListener(new TabOnClickListener(1));
        indexBottomBarScan.setOnClickListener(new TabOnClickListener(2));
    }

    /**
     * 重置 文字 颜色
     */
    private void resetTextView() {
        // Clears both highlights so that onPageSelected can set exactly one.
        indexBottomBarHome.setSelected(false);
        indexBottomBarMe.setSelected(false);
    }

    public class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

            resetTextView();
            switch (position) {
                case 0:
                    indexBottomBarHome.setSelected(true);
                    break;
                case 1:
                    indexBottomBarMe.setSelected(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Indexes 0 and 1 are pager pages; 2 is the scan button, which only shows a toast.
     */
    public class TabOnClickListener implements View.OnClickListener {
        private int index = 0;

        public TabOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            if (index == 2) {
                ToastUtil.show(HomeActivity.this, "点击了扫描按钮");
            } else {
                // Passing false jumps without the scroll animation, and onPageSelected still runs
                // to update the tab highlight.
                indexVpFragmentListTop.setCurrentItem(index, false);
            }
        }
    }

    final String TAG = "HomeActivity";

    //WebSocket
    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {
        @Override
        public void onMessage(String message) {
            // Parsing and all view and fragment work are posted through runOnUiThread, so this
            // callback may be invoked from any thread.
            final String text = message;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    WebSocketInfoVM webSocketInfoVM = gson.fromJson(text, WebSocketInfoVM.class);

                    // Messages are ignored unless onEventMainThread has stored a login response
                    // with a non-empty token id.
                    if (mLoginQueryResponse != null && !StringUtil.isEmpty(mLoginQueryResponse.getTokenId())) {
                        // PdaConnected passes the parameter's pda id to addSocketId. PdaNotice
                        // refreshes the home fragment's data and then, by module, raises a
                        // notification and a toast: 0 opens StockOutPickActivity, 1 opens
                        // InventoryActivity, and any other module only refreshes.
                        if (webSocketInfoVM.getMethod().equals("PdaConnected")) {
                            addSocketId(webSocketInfoVM.getParameter().getPdaId());
                        } else if (webSocketInfoVM.getMethod().equals("PdaNotice")) {
                            if (homeFragment != null) {
                                homeFragment.getDatas();
                            }
                            Log.d(TAG, "PdaNotice");
                            if (webSocketInfoVM.getParameter().getModule() == 0) {
                                Intent mIntent = new Intent(HomeActivity.this, StockOutPickActivity.class);
                                PendingIntent mPendingIntent = PendingIntent.getActivity(HomeActivity.this, 0, mIntent, 0);
                                showNotification(HomeActivity.this, "HT-智能仓储", "你有新的分拣任务", mPendingIntent);
                                ToastUtil.show(HomeActivity.this, "你有新的分拣任务");
                            } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                                Intent mIntent = new Intent(HomeActivity.this, InventoryActivity.class);
                                PendingIntent mPendingIntent = PendingIntent.getActivity(HomeActivity.this, 0, mIntent, 0);
                                showNotification(HomeActivity.this, "HT-智能仓储", "你有新的盘点任务", mPendingIntent);
                                ToastUtil.show(HomeActivity.this, "你有新的盘点任务");
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onOpen() {
            System.out.println("连接成功");
        }

        @Override
        public void onClosed() {
            // A closed connection and a failed one both remove the socket id on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deleteSocketId();
                }
            });
        }

        @Override
        public void onFailure() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deleteSocketId();
                }
            });
        }
    };

    String mText;
    /**
     * Shows whatever mText holds at the moment it runs, as a long toast.
     */
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            ToastUtil.showLong(HomeActivity.this, mText);
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Obtains the service through its LocalBinder and installs webSocketCallback, so
            // WebSocket events reach this activity only while the service is bound; the reference
            // is cleared on disconnect.
            webSocketService = ((WebSocketService.LocalBinder) service).getService();
            webSocketService.setWebSocketCallback(webSocketCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            webSocketService = null;
        }
    };
}
