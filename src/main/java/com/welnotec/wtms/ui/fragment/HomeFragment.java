/*
 * Builds a home screen of five module rows, each with an optional badge count, and opens a catalog
 * screen listing the buttons the logged-in user's authority names allow. Counts come from a
 * BubbleReminderQuery HTTP call. getDatas sends it from initView, from onResume and on each
 * PdaNotice socket message. The response is parsed on OkHttp's thread and handed to the UI through
 * mHandler and mUpdateResults. The login response arrives as a sticky EventBus event and supplies
 * the employee id, the token id and the authority names that every click handler reads. While its
 * view exists, the fragment starts and binds WebSocketService, and it answers socket messages with
 * refreshes, notifications and socket id updates.
 */
package com.welnotec.wtms.ui.fragment;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.welnotec.wtms.base.BaseApplication;
import com.welnotec.wtms.base.BaseFragment;
import com.welnotec.wtms.manage.ConstantManage;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.EventLoginBean;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.HomeBtnBean;
import com.welnotec.wtms.model.HomeViewBean;
import com.welnotec.wtms.model.request.BubbleReminderQueryRequest;
import com.welnotec.wtms.model.response.BubbleReminderQueryResponse;
import com.welnotec.wtms.model.response.LoginQueryResponse;
import com.welnotec.wtms.model.vm.ReddotListVM;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.activity.CatalogActivity;
import com.welnotec.wtms.ui.activity.InventoryActivity;
import com.welnotec.wtms.ui.activity.StockOutPickActivity;
import com.welnotec.wtms.ui.adapter.HomeGridAdapter;
import com.welnotec.wtms.ui.adapter.HomeListAdapter;
import com.welnotec.wtms.ui.view.reddot.Reddot;
import com.welnotec.wtms.util.HttpUtil;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.util.SystemBarHelper;
import com.welnotec.wtms.util.ToastUtil;
import com.welnotec.wtms.util.WebSocketService;
import com.welnotec.wtms.whapplication.LoginActivity;
import com.welnotec.wtms.whapplication.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the Reddot listener through updateView. The socket callback, the ServiceConnection
 * and both Runnables are instance fields, so each refers to this fragment.
 */
public class HomeFragment extends BaseFragment implements Reddot.ReddotLinsenter {
    HomeGridAdapter adapter;
    /**
     * mUpdateResults replaces this with a new HomeListAdapter each time it rebuilds the list.
     */
    HomeListAdapter adapter1;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * addBtn clears and refills this list, then hands it to adapter.
     */
    ArrayList<HomeBtnBean> list = new ArrayList<>();
    /**
     * These are argument keys under which newInstance stores its two strings in the fragment's
     * Bundle.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    @BindView(R.id.title_top_ly)
    RelativeLayout titleTopLy;

    private OnFragmentInteractionListener mListener;
    @BindView(R.id.lv_home)
    ListView lvHome;

    Unbinder unbinder;
    /**
     * This field is null until onServiceConnected fires and again after onServiceDisconnected,
     * which is why onResume checks it before use.
     */
    public WebSocketService webSocketService;
    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_home;
    }
    /**
     * The Handler is bound to the looper of the thread that runs initView. onLoadingDataSuccess
     * posts through it so that mUpdateResults touches the ListView there and not on OkHttp's
     * callback thread.
     */
    Handler mHandler;
    @Override
    protected void initView() {
        SystemBarHelper.immersiveStatusBar(getActivity(), 0);
        SystemBarHelper.setHeightAndPadding(getActivity(), titleTopLy);
        // The handler must exist before getDatas runs, because a response that parses is posted to
        // it.
        mHandler = new Handler();
        getDatas();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The screens opened from here install their own socket callback; take it back on return.
        if (webSocketService != null) {
            webSocketService.setWebSocketCallback(webSocketCallback);
        }
        // The badge counts are refetched every time the page becomes visible again.
        getDatas();
    }

    /**
     * Sends the BubbleReminderQuery request without blocking. Its JSON goes both as the POST body
     * and, unencoded, as the parameter value in the URL. Results reach the screen only through
     * onLoadingDataSuccess and mUpdateResults.
     */
    public void getDatas() {
        UserManage mUserManage = UserManage.getInstance(BaseApplication.getInstance().context);
        StringUtil.isEmpty(mUserManage.getTokenId());

        final BubbleReminderQueryRequest request = new BubbleReminderQueryRequest();
        // mLoginQueryResponse is set only by the sticky login event, so a call made before that
        // event arrives sends the request without an employee id.
        if (mLoginQueryResponse != null) {
            request.setEmployeeId(mLoginQueryResponse.getEmployeeId());
        }
        Gson gson = new Gson();
        final String params = gson.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        // Base URL and token come from UserManage at each call, so a changed server or token takes
        // effect on the next refresh.
        final String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=BubbleReminderQuery" + "&&parameter=" + params;
        HttpUtil.sendOkHttpResponse(rUrl, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This runs on OkHttp's background thread. The body can be read only once, so it
                // is read here as a string and passed on.
                onLoadingDataSuccess(response.body().string());
            }
        });
    }

    /**
     * Date fields in the response are parsed with the given pattern. If the JSON is malformed, the
     * method returns early without posting, so mBubbleReminderQueryResponse keeps its earlier
     * value and the screen is left unchanged.
     */
    protected void onLoadingDataSuccess(String response) {
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        try {
            mBubbleReminderQueryResponse = gson.fromJson(response, BubbleReminderQueryResponse.class);
        } catch (JsonParseException e) {
            return;
        }
        // The UI rebuild is deferred to the handler's thread. The response is handed over through
        // the shared field, not as an argument.
        mHandler.post(mUpdateResults);
    }

    /**
     * Because the subscription is sticky, the last EventLoginBean posted before this fragment
     * registered is still delivered on registration. Only events of type 1 carry the login
     * response that is kept here.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventLoginBean event) {
        if (event != null) {
            if (event.getType() == 1) {
                mLoginQueryResponse = event.getBaseBean();
            }
        }
    }


    @Override
    protected void initData() {
    }

    @Override
    protected void addOnClick() {
    }

    /**
     * This field holds the latest parsed response. onLoadingDataSuccess writes it on the network
     * thread, and mUpdateResults reads it on the handler thread.
     */
    BubbleReminderQueryResponse mBubbleReminderQueryResponse;
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // super.onCreateView supplies the root view, and ButterKnife fills the @BindView fields
        // from it.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        // Registration happens here so that the sticky login event is delivered as the view is
        // created. onDestroyView undoes it.
        EventBus.getDefault().register(this);
        // Started as well as bound (and stopped with this page): the start connects the socket to
        // the server set at login. The callback is installed only once onServiceConnected fires.
        getActivity().startService(new Intent(getActivity(), WebSocketService.class));
        // BIND_AUTO_CREATE creates the service if it is not already running. The callback is
        // installed only later, in onServiceConnected.
        getActivity().bindService(new Intent(getActivity(), WebSocketService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // ButterKnife's unbind sets the bound views to null. That is what the lvHome null check in
        // mUpdateResults relies on when a response arrives after the view is gone.
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        getActivity().unbindService(serviceConnection);
        // A service that is both started and bound is destroyed only once it is stopped and has no
        // bindings left, so both calls are needed here.
        getActivity().stopService(new Intent(getActivity(), WebSocketService.class));
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the service runs in this process and returns its LocalBinder from
            // onBind.
            webSocketService = ((WebSocketService.LocalBinder) service).getService();
            webSocketService.setWebSocketCallback(webSocketCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            webSocketService = null;
        }
    };

    /**
     * Each callback method switches to the UI thread through getActivity() before touching the
     * screen or calling the fragment's methods.
     */
    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {
        @Override
        public void onMessage(final String text) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    // Each message is JSON with a method name and a parameter object, and the
                    // method name chooses the branch below.
                    WebSocketInfoVM webSocketInfoVM = gson.fromJson(text, WebSocketInfoVM.class);
                    // Messages are ignored until the login event has provided a non-empty token
                    // id.
                    if (mLoginQueryResponse != null && !StringUtil.isEmpty(mLoginQueryResponse.getTokenId())) {
                        if (webSocketInfoVM.getMethod().equals("PdaConnected")) {
                            addSocketId(webSocketInfoVM.getParameter().getPdaId());
                        } else if (webSocketInfoVM.getMethod().equals("PdaNotice")) {
                            // A PdaNotice message always triggers a badge refresh. Module 0 adds a
                            // notification and toast that open StockOutPickActivity, module 1 does
                            // the same for InventoryActivity, and any other module value only
                            // refreshes.
                            getDatas();
                            System.out.println("PdaNotice");
                            if (webSocketInfoVM.getParameter().getModule() == 0) {
                                Intent intent = new Intent(getActivity(), StockOutPickActivity.class);
                                PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 0, intent, 0);
                                showNotification(getActivity(), "HT-智能仓储", "你有新的分拣任务", pendingIntent);
                                ToastUtil.show(getActivity(), "你有新的分拣任务");
                            } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                                Intent intent = new Intent(getActivity(), InventoryActivity.class);
                                PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 0, intent, 0);
                                showNotification(getActivity(), "HT-智能仓储", "你有新的盘点任务", pendingIntent);
                                ToastUtil.show(getActivity(), "你有新的盘点任务");
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onOpen() {
            //连接成功
            System.out.println("连接成功");
        }

        @Override
        public void onClosed() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deleteSocketId();
                }
            });
        }

        @Override
        public void onFailure() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deleteSocketId();
                }
            });
        }
    };
    /**
     * Rebuilds the five rows and their click handler from the latest response. It runs on
     * mHandler's thread.
     */
    final Runnable mUpdateResults = new Runnable() {

        public void run() {
            // mBubbleReminderQueryResponse is null if the body was not parsed into an object, and
            // lvHome is null once the views are unbound; the list is only rebuilt when the status
            // is Ok.
            if (lvHome != null && mBubbleReminderQueryResponse != null
                    && ExecuteStatus.Ok.equals(mBubbleReminderQueryResponse.getStatus())) {
                // These two counts become the badges of rows 1 and 3. They are also passed on as
                // the state extra and as badges inside the catalog buttons.
                int inventotyC = mBubbleReminderQueryResponse.getInventoryState();
                int pickState = mBubbleReminderQueryResponse.getPickState();
                List<HomeViewBean> homeViewBeans = new ArrayList<HomeViewBean>();
                // The order of rows is fixed and must stay aligned with the cases in onItemClick,
                // which switch on position alone. For example, position 3 is the row that carries
                // inventotyC.
                homeViewBeans.add(new HomeViewBean(R.drawable.home_stock_in_ic, "入库管理", "采购入库、入库单处理、查询", 0));
                homeViewBeans.add(new HomeViewBean(R.drawable.home_stock_out_ic, "出库管理", "执行分拣任务、出库单处理、查询", pickState));
                homeViewBeans.add(new HomeViewBean(R.drawable.home_refund_ic, "退货管理", "退货单新增、查询", 0));
                homeViewBeans.add(new HomeViewBean(R.drawable.home_inventory_ic, "盘点管理", "执行盘点任务、查询损溢表", inventotyC));
                homeViewBeans.add(new HomeViewBean(R.drawable.home_record_ic, "库存管理", "产品调拨、库存查询", 0));

                adapter1 = new HomeListAdapter(homeViewBeans, getActivity());
                lvHome.setAdapter(adapter1);
                lvHome.setDivider(null);
                // A new listener is installed on each refresh. It captures that refresh's
                // homeViewBeans, pickState and inventotyC, so a click always uses the counts shown
                // at that moment.
                lvHome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Every case reads mLoginQueryResponse, so a click requires that the login
                        // event has already arrived. Each case builds a button list, then starts
                        // CatalogActivity with title, list, state and employeeId only if the list
                        // is non-empty.
                        switch (i) {
                            case 0:
                                // The first button is added unconditionally, so this list is never
                                // empty and CatalogActivity always opens. The other four buttons
                                // are added only when their label appears in the authority names.
                                stockInBtnList = new ArrayList<HomeBtnBean>();
                                stockInBtnList.add(new HomeBtnBean(R.drawable.stockin_plan_ic, "采购入库"));
                                if (mLoginQueryResponse.getAuthorityNameList().contains("产品入库")) {
                                    stockInBtnList.add(new HomeBtnBean(R.drawable.stockin_cp_ic, "产品入库"));
                                }
                                if (mLoginQueryResponse.getAuthorityNameList().contains("残次品入库")) {
                                    stockInBtnList.add(new HomeBtnBean(R.drawable.stockin_cc_ic, "残次品入库"));
                                }
                                if (mLoginQueryResponse.getAuthorityNameList().contains("其它入库")) {
                                    stockInBtnList.add(new HomeBtnBean(R.drawable.stockin_other_ic, "其它入库"));
                                }
                                if (mLoginQueryResponse.getAuthorityNameList().contains("入库查询")) {
                                    stockInBtnList.add(new HomeBtnBean(R.drawable.stockin_query_ic, "入库查询"));
                                }
                                if (stockInBtnList.size() > 0) {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), CatalogActivity.class);
                                    intent.putExtra("title", homeViewBeans.get(i).getTitle());
                                    intent.putExtra("list", stockInBtnList);
                                    intent.putExtra("state", 0);
                                    intent.putExtra("employeeId", mLoginQueryResponse.getEmployeeId());
                                    startActivity(intent);
                                }
                                break;
                            case 1:
                                // Every button here is gated by an authority name, so the size
                                // check can stop the launch. The two pick buttons carry pickState
                                // as their badge. For example, with pickState 3 and only the first
                                // and fourth names granted, two buttons result, and only the first
                                // shows 3.
                                stockOutBtnList = new ArrayList<HomeBtnBean>();
                                if (mLoginQueryResponse.getAuthorityNameList().contains("批量分拣")) {
                                    stockOutBtnList.add(new HomeBtnBean(R.drawable.stockout_pick_ic, "批量分拣", pickState));
                                }
                                if (mLoginQueryResponse.getAuthorityNameList().contains("波次分拣")) {
                                    stockOutBtnList.add(new HomeBtnBean(R.drawable.stockout_pick_ic, "波次分拣"));
                                }
                                if (mLoginQueryResponse.getAuthorityNameList().contains("分拣任务")) {
                                    stockOutBtnList.add(new HomeBtnBean(R.drawable.stockout_pick_ic, "分拣任务", pickState));
                                }
                                if (mLoginQueryResponse.getAuthorityNameList().contains("产品出库")) {
                                    stockOutBtnList.add(new HomeBtnBean(R.drawable.stockout_cp_ic, "产品出库"));
                                }
                                if (mLoginQueryResponse.getAuthorityNameList().contains("残次品出库")) {
                                    stockOutBtnList.add(new HomeBtnBean(R.drawable.stockout_cc_ic, "残次品出库"));
                                }
                                if (mLoginQueryResponse.getAuthorityNameList().contains("其它出库")) {
                                    stockOutBtnList.add(new HomeBtnBean(R.drawable.stockin_other_ic, "其它出库"));
                                }
                                if (mLoginQueryResponse.getAuthorityNameList().contains("出库交接")) {
                                    stockOutBtnList.add(new HomeBtnBean(R.drawable.stockin_query_ic, "出库交接"));
                                }
                                if (stockOutBtnList.size() > 0) {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), CatalogActivity.class);
                                    intent.putExtra("title", homeViewBeans.get(i).getTitle());
                                    intent.putExtra("list", stockOutBtnList);
                                    intent.putExtra("state", pickState);
                                    intent.putExtra("employeeId", mLoginQueryResponse.getEmployeeId());
                                    startActivity(intent);
                                }
                                break;
                            case 2:
                                // Three fixed buttons are added with no authority check, so the
                                // size check always passes.
                                goodsReturnBtnList = new ArrayList<HomeBtnBean>();
                                goodsReturnBtnList.add(new HomeBtnBean(R.drawable.refund_query, "退货查询"));
                                goodsReturnBtnList.add(new HomeBtnBean(R.drawable.refund_exchange, "历史退货入库"));
                                goodsReturnBtnList.add(new HomeBtnBean(R.drawable.refund_exchange, "历史退货出库"));
                                if (goodsReturnBtnList.size() > 0) {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), CatalogActivity.class);
                                    intent.putExtra("title", homeViewBeans.get(i).getTitle());
                                    intent.putExtra("list", goodsReturnBtnList);
                                    intent.putExtra("state", 0);
                                    intent.putExtra("employeeId", mLoginQueryResponse.getEmployeeId());
                                    startActivity(intent);
                                }
                                break;
                            case 3:
                                // Only the first button carries inventotyC as its badge, and the
                                // same count is sent as the state extra.
                                inventoryBtnList = new ArrayList<HomeBtnBean>();
                                if (mLoginQueryResponse.getAuthorityNameList().contains("盘点任务")) {
                                    inventoryBtnList.add(new HomeBtnBean(R.drawable.inventory_m_ic, "盘点任务", inventotyC));
                                }
                                if (mLoginQueryResponse.getAuthorityNameList().contains("损溢表")) {
                                    inventoryBtnList.add(new HomeBtnBean(R.drawable.liquidate_ic, "损溢表"));
                                }
                                if (inventoryBtnList.size() > 0) {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), CatalogActivity.class);
                                    intent.putExtra("title", homeViewBeans.get(i).getTitle());
                                    intent.putExtra("list", inventoryBtnList);
                                    intent.putExtra("state", inventotyC);
                                    intent.putExtra("employeeId", mLoginQueryResponse.getEmployeeId());
                                    startActivity(intent);
                                }
                                break;
                            case 4:
                                // The first button is always present, so this list also always
                                // opens the catalog. The other two depend on authority names.
                                warehouseBtnList = new ArrayList<HomeBtnBean>();
                                warehouseBtnList.add(new HomeBtnBean(R.drawable.stock_record_ic, "调拨添加"));
                                if (mLoginQueryResponse.getAuthorityNameList().contains("调拨管理")) {
                                    warehouseBtnList.add(new HomeBtnBean(R.drawable.allocate_new_ic, "调拨管理"));
                                }
                                if (mLoginQueryResponse.getAuthorityNameList().contains("库存信息")) {
                                    warehouseBtnList.add(new HomeBtnBean(R.drawable.stock_journal_ic, "库存信息"));
                                }
                                if (warehouseBtnList.size() > 0) {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), CatalogActivity.class);
                                    intent.putExtra("title", homeViewBeans.get(i).getTitle());
                                    intent.putExtra("list", warehouseBtnList);
                                    intent.putExtra("state", 0);
                                    intent.putExtra("employeeId", mLoginQueryResponse.getEmployeeId());
                                    startActivity(intent);
                                }
                                break;
                        }
                    }
                });
            }
        }

    };


    /**
     * Each of these fields holds the button list last built for its row. A click on that row
     * replaces it.
     */
    ArrayList<HomeBtnBean> stockInBtnList;
    ArrayList<HomeBtnBean> stockOutBtnList;
    ArrayList<HomeBtnBean> goodsReturnBtnList;
    ArrayList<HomeBtnBean> inventoryBtnList;
    ArrayList<HomeBtnBean> warehouseBtnList;
    String mText;
    /**
     * This is the login result taken from the sticky event. It supplies the employee id for
     * requests, the token id checked by the socket callback, and the authority names the click
     * handler filters on.
     */
    LoginQueryResponse mLoginQueryResponse;
    /**
     * Shows mText as a long toast and prints it. It touches the UI, so it must be run on the main
     * thread.
     */
    final Runnable mUpdateResults1 = new Runnable() {

        public void run() {
            ToastUtil.showLong(getActivity(), mText);
            System.out.println(mText);
        }

    };


    /**
     * Rebuilds list from two parallel arrays indexed together, so btnImgList needs at least as
     * many entries as btnNameList.
     */
    private void addBtn() {
        list.clear();
        for (int i = 0; i < ConstantManage.btnNameList.length; i++) {
            addBtn2List(ConstantManage.btnNameList[i], ConstantManage.btnImgList[i]);
        }

        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Each button gets only a name and an image resource. No badge count is set here.
     */
    private void addBtn2List(String btnName, int resId) {
        HomeBtnBean btn = new HomeBtnBean();
        btn.setBtnName(btnName);
        btn.setImaResId(resId);
        list.add(btn);
    }


    /**
     * A contract a host can implement to receive a Uri from this fragment. It is held in
     * mListener.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void updateView(String preTag, int msgCount) {
        preTag.equals(ReddotListVM.mainReddot.getKey());
    }
}
