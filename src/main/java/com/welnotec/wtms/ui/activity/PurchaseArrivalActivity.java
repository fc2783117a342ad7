/*
 * Shows a paged list of purchase arrival records from the server, lets the user narrow it by
 * supplier name or by a scanned order number, and opens a product screen for a chosen row whose
 * stock state is 0. getDatas sends a PurchaseArrivalQuery for the current pageNum;
 * onLoadingDataSuccess runs in the HTTP callback, merges the rows into mList and posts a message
 * code to MyHandler, which updates the list, the swipe indicators and the empty layout on the main
 * thread. A row click, or a scan lookup while isScan is set, calls checkStatus, whose
 * StockStateQuery reply either starts PurchaseArrivalProductActivity with mCurrentStruct or posts
 * code 4. A bound WebSocketService turns JSON notices into task notifications, and a scanner
 * broadcast receiver is live only between onResume and onPause.
 */
package com.welnotec.wtms.ui.activity;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.device.ScanManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnozo.decode.BarcodeManager;
import com.belnozo.decode.ReadListener;
import com.belnozo.decode.StartListener;
import com.belnozo.decode.StopListener;
import com.belnozo.decode.TimeoutListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnotec.wtms.base.BaseActivity;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.entity.ProductStruct;
import com.welnotec.wtms.model.entity.PurchaseArrivalStruct;
import com.welnotec.wtms.model.request.PurchaseArrivalQueryRequest;
import com.welnotec.wtms.model.request.StockStateQueryRequest;
import com.welnotec.wtms.model.response.PurchaseArrivalQueryResponse;
import com.welnotec.wtms.model.response.StockStateQueryResponse;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.PurchaseArrivalAdapter;
import com.welnotec.wtms.ui.dialog.QueryNameFilterDialog;
import com.welnotec.wtms.ui.view.SwipeFlushView;
import com.welnotec.wtms.util.HttpUtil;
import com.welnotec.wtms.util.LoadingUtil;
import com.welnotec.wtms.util.ToastUtil;
import com.welnotec.wtms.util.WebSocketService;
import com.welnotec.wtms.whapplication.LoginActivity;
import com.welnotec.wtms.whapplication.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PurchaseArrivalActivity extends BaseActivity {

   @BindView(R.id.ll_back)
   LinearLayout llBack;
   @BindView(R.id.iv_back)
   ImageView ivBack;
   @BindView(R.id.iv_add)
   ImageView ivAdd;
   @BindView(R.id.lv_task)
   ListView lvTask;
   @BindView(R.id.swipeFlushView)
   SwipeFlushView swipeFlushView;
   @BindView(R.id.auto_search)
   AutoCompleteTextView autoSearch;
   @BindView(R.id.iv_searchdo)
   ImageView ivSearchdo;
   @BindView(R.id.ll_scan)
   LinearLayout llScan;
   @BindView(R.id.product_null_ly)
   LinearLayout productNullLy;
   @BindView(R.id.ll_filter)
   LinearLayout llFilter;
/**
 * Log tag used by the WebSocket notice handling below.
 */
static final String TAG="PurchaseArrivalActivity";
   @BindView(R.id.search_bar_layout)
   LinearLayout searchBarLayout;
   @BindView(R.id.search_view)
   SearchView searchView;
   @BindView(R.id.search_btn)
   Button searchBtn;
   @BindView(R.id.iv_scan)
   ImageView ivScan;
   @BindView(R.id.iv_filter)
   ImageView ivFilter;

   /**
    * Wraps the same list object as mList, so rows added to or cleared from mList appear once
    * notifyDataSetChanged is called.
    */
   PurchaseArrivalAdapter adapter;
   /**
    * One-based page sent with every list query. Refresh, search, scan and resume set it to 1 and
    * load-more increments it; onLoadingDataSuccess and MyHandler read it to choose between
    * replacing and appending.
    */
   private int pageNum;


   /**
    * Last parsed list response; MyHandler case 3 reads its text for the refresh failure toast.
    */
   PurchaseArrivalQueryResponse mBeans;
   List<PurchaseArrivalStruct> mList;
   ProductStruct mScanProductStruct;
   /**
    * Index of the row being checked; the scan path sets it to 0.
    */
   int mCurrentPostion = 0;
   /**
    * Row handed to the product screen when the stock check returns state 0.
    */
   PurchaseArrivalStruct mCurrentStruct;
   /**
    * While true, the next successful list response with rows is treated as a lookup: its first row
    * is checked at once instead of the list just being redrawn. Refresh and load-more set it back
    * to false.
    */
   boolean isScan = false;
   @Override
   protected int getResouseId(){
      return R.layout.activity_purchase_arrival;
   }


   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ButterKnife.bind(this);
   }
   //region socket
   private MyHandler mHandler;
   /**
    * Bound in initView and unbound in onDestroy. On connect it hands webSocketCallback to the
    * service so notices reach this screen; on disconnect it drops the service reference.
    */
   private ServiceConnection serviceConnection = new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
         // 服务连接成功的回调
         webSocketService = ((WebSocketService.LocalBinder) iBinder).getService();
         webSocketService.setWebSocketCallback(webSocketCallback);
      }

      @Override
      public void onServiceDisconnected(ComponentName componentName) {
         // 服务断开连接的回调
         webSocketService = null;
      }
   };

   /**
    * Every text frame is parsed as WebSocketInfoVM on the UI thread. "PdaConnected" passes the
    * reported PDA id to addSocketId; "PdaNotice" raises a notification and toast chosen by the
    * module number. Any other method is ignored.
    */
   private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {
      @Override
      public void onMessage(String text) {
         // 接收到 WebSocket 消息的回调
         runOnUiThread(new Runnable() {
            @Override
            public void run() {
               // 在主线程中操作 UI
               Gson gson = new Gson();
               WebSocketInfoVM webSocketInfoVM =gson.fromJson(text,WebSocketInfoVM.class);
               if (webSocketInfoVM.getMethod().equals("PdaConnected")){
                  Log.d(TAG, "PdaConnected");
                  addSocketId(webSocketInfoVM.getParameter().getPdaId());
               }
               else if (webSocketInfoVM.getMethod().equals("PdaNotice")){
                  Log.d(TAG, "PdaNotice");
                  // Module 0 points the notification at StockOutPickActivity and module 1 at
                  // InventoryActivity; other module values do nothing. Both PendingIntents use
                  // request code 0 and no flags.
                  if (webSocketInfoVM.getParameter().getModule()==0){
                     Intent intent = new Intent(PurchaseArrivalActivity.this, StockOutPickActivity.class);
                     PendingIntent pendingIntent = PendingIntent.getActivity(PurchaseArrivalActivity.this, 0, intent, 0);
                     showNotification(PurchaseArrivalActivity.this, "HT-智能仓储", "你有新的分拣任务", pendingIntent);
                     ToastUtil.show(PurchaseArrivalActivity.this,"你有新的分拣任务");
                  }
                  else if (webSocketInfoVM.getParameter().getModule()==1){
                     Intent intent = new Intent(PurchaseArrivalActivity.this, InventoryActivity.class);
                     PendingIntent pendingIntent = PendingIntent.getActivity(PurchaseArrivalActivity.this, 0, intent, 0);
                     showNotification(PurchaseArrivalActivity.this, "HT-智能仓储", "你有新的盘点任务", pendingIntent);
                     ToastUtil.show(PurchaseArrivalActivity.this,"你有新的盘点任务");
                  }
               }
            }
         });
      }

      @Override
      public void onOpen() {
         // WebSocket 连接成功的回调
         System.out.println("连接成功");
      }

      // A closed socket removes the stored socket id, done on the UI thread like the message
      // handling.
      @Override
      public void onClosed() {
         // WebSocket 连接关闭的回调
         runOnUiThread(new Runnable() {
            @Override
            public void run() {
               // 在主线程中操作 UI
               deleteSocketId();
            }
         });
      }

      @Override
      public void onFailure() {
         // WebSocket 连接失败的回调
      }
   };

   //endregion

   final Runnable mUpdateResults = new Runnable() {
      @Override
      public void run() {
         adapter.notifyDataSetChanged();
         if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {
            if (mBeans.getPurchaseArrivalStructList()!=null&&mBeans.getPurchaseArrivalStructList().size()>0){
               productNullLy.setVisibility(View.GONE);
            }else {
               lvTask.setVisibility(View.GONE);
               productNullLy.setVisibility(View.VISIBLE);
            }
         }else {
            lvTask.setVisibility(View.GONE);
            ToastUtil.show(PurchaseArrivalActivity.this, mBeans.getStatus().getTypeName()+":"+mBeans.getText());
         }
         LoadingUtil.hideLoading();
      }
   };

   /**
    * Order matters here: the loading overlay is shown and mHandler, mList and adapter are created
    * before the first getDatas, since the response callback adds to mList and posts to mHandler.
    */
   @Override
   protected void initView() {

      LoadingUtil.showLoading(this);
      llFilter.setVisibility(View.GONE);
      mHandler=new MyHandler(this);
      Intent intent = new Intent(this, WebSocketService.class);
      bindService(intent, serviceConnection,  Service.BIND_AUTO_CREATE);
      mList=new ArrayList<>();
      adapter=new PurchaseArrivalAdapter(mList,this);
      lvTask.setAdapter(adapter);
      lvTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The position and row are stored before checkStatus, which captures mCurrentStruct
            // when it sends the request.
            mCurrentPostion=position;
            mCurrentStruct=mList.get(position);
            checkStatus(mList.get(position).getId());
         }
      });
      // Pull-to-refresh reloads page 1 and load-more asks for the next page, both with empty
      // provider and order values. After a supplier search, pulling up therefore requests page 2
      // without that supplier filter.
      swipeFlushView.setOnFlushListener(() -> {
         pageNum=1;
         isScan=false;
         getDatas("","");
      });
      swipeFlushView.setOnLoadListener(() -> {
         pageNum++;
         isScan=false;
         getDatas("","");
      });

      pageNum=1;
      getDatas("","");
      // Pressing starts a software scan unless one is already pending; returning true consumes
      // every touch so the layout never sees a click. On release only the DT40 model calls
      // stopDecode; other models rely on the scan broadcast to end the read.
      llScan.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
               case MotionEvent.ACTION_DOWN:
                  // 按下扫描按钮
                  try {
                     // isScanning stays true until a scan broadcast arrives or the activity
                     // pauses, so repeated presses in between are ignored.
                     if (isScanning){
                        //如果正在扫描，就不再响应
                        return true;
                     }
                     restartScan();
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
                  break;
               case MotionEvent.ACTION_UP:
                  // 松开扫描按钮
                  try {
                     if (getPhoneModel().equals("DT40")){
                        stopDecode();
                     }
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
                  break;
            }
            return true;
         }
      });

      // The SearchView's inner text field, search icon and plate are platform views reached by
      // their android resource names, since SearchView does not expose them directly.
      if (searchView == null){
         return;
      }
      //获取EditText的ID
      int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
      TextView textView = searchView.findViewById(id);
      textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12f);
      searchView.setQueryHint("请输入供应商名称");
      //将图标设置到SearchView内部左侧
      int ivId = searchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
      ImageView imageView = searchView.findViewById(ivId);
      LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      // Keeps the search icon vertically centred at the left inside the field.
      lpimg.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
      imageView.setLayoutParams(lpimg);
      //将搜索框下划线去掉
      removeUnderLine();

   }
   /**
    * 把下划线去掉
    */
   private void removeUnderLine(){
      //获取搜索输入框下划线
      int ivId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
      View viewById = searchView.findViewById(ivId);
      if (viewById != null){
         //把搜索输入框下的下划线背景设置为透明
         viewById.setBackgroundColor(0);
      }
   }


   @Override
   protected void initData() {
   }
   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Matches the bindService call in initView.
      unbindService(serviceConnection);
   }
   public static void show(Context context) {
      Intent intent = new Intent(context, PurchaseArrivalActivity.class);
      context.startActivity(intent);
   }
   /**
    * The filter dialog is reachable only if ll_filter is made visible, since initView hides it.
    */
   @OnClick({R.id.ll_back, R.id.iv_add,R.id.ll_filter,R.id.search_btn})
   public void onViewClicked(View view) {
      switch (view.getId()) {
         case R.id.ll_back:
            finish();
            break;
         case R.id.iv_add:
            break;
         case R.id.ll_filter:
            // The stored customer name is cleared before the dialog opens, so confirming reads
            // only what was chosen this time.
            UserManage.getInstance(this).setCustomerName("");
            QueryNameFilterDialog queryNameFilterDialog = new QueryNameFilterDialog(this, "筛选条件", "","确定",  new QueryNameFilterDialog.NoticeOnClick() {
               @Override
               public void onclick() {
                  LoadingUtil.showLoading(PurchaseArrivalActivity.this);
                  mList.clear();
                  adapter.notifyDataSetChanged();
                  // The customer name read back from UserManage is sent as the provider name, and
                  // the search text as the order number.
                  String customer=UserManage.getInstance(PurchaseArrivalActivity.this).getCustomerName();
                  getDatas(customer,searchView.getQuery().toString());
               }
            });
            queryNameFilterDialog.show();
            break;
         case R.id.search_btn:
            LoadingUtil.showLoading(this);
            mList.clear();
            adapter.notifyDataSetChanged();
            // The query text is sent as the provider name. pageNum is reset, so the results
            // replace the list as page 1.
            pageNum=1;
            getDatas(searchView.getQuery().toString(),"");
            break;
      }
   }

   /**
    * The back key is handled on key up and finishes the screen through backHandler; returning
    * false leaves the event to no other handler.
    */
   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event) {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         backHandler();
         return false;
      }
      return super.onKeyUp(keyCode, event);
   }
   public void backHandler() {
      finish();
   }

   //region 扫描仪
   public static final String ACTION_BROADCAST_RECEIVER = "com.android.decodewedge.decode_action";
   public static final String ACTION_START_DECODE = "com.belnozo.decode.action.START_DECODE";
   public static final String ACTION_STOP_DECODE = "com.belnozo.decode.action.STOP_DECODE";
   public static final String CATEGORY_BROADCAST_RECEIVER = "com.android.decodewedge.decode_category";
   public static final String EXTRA_BARCODE_STRING = "com.android.decode.intentwedge.barcode_string";
   public static final String EXTRA_BARCODE_TYPE = "com.android.decode.intentwedge.barcode_type";
   private BarcodeManager mBarcodeManager;
   private ReadListener readListener;
   private StartListener startListener;
   private StopListener stopListener;
   private TimeoutListener timeoutListener;
   private BroadcastReceiver receiver = null;
   private IntentFilter filter = null;
   private ScanManager mScanManager;
   private Vibrator mVibrator;
   /**
    * Only the DT40 model uses the ScanManager path; other models return straight away.
    */
   private void initScan(){
      if (!getPhoneModel().equals("DT40")) {
         return;
      }
      mScanManager=new ScanManager();
      mScanManager.openScanner();
      // 切换输出模式
      mScanManager.switchOutputMode(0);
      soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
      soundid = soundpool.load("/etc/Scan_new.ogg", 1);
   }
   private SoundPool soundpool = null;
   private int soundid;
   private BroadcastReceiver mScanReceiver =new BroadcastReceiver(){
      @Override
      public void onReceive(Context context, Intent intent) {
         isScan=false;
         soundpool.play(soundid, 1, 1, 0, 0, 1);
         byte[] barcode = intent.getByteArrayExtra("barcode");
         int barcodelen = intent.getIntExtra("length", 0);
         byte temp = intent.getByteExtra("barcodeType", (byte) 0);
         String barcodeStr = new String(barcode, 0, barcodelen);

         Log.i("debug", "----codetype--" + temp);
         Log.i("debug", "----barcode0--" + barcodeStr);
         getDatas("",barcodeStr);
      }
   };

   /**
    * Broadcast sent with a boolean "scan" extra to press or release the scanner's software
    * trigger.
    */
   private static final String ACTION_SOFTWARE_TRIGGER = "unitech.scanservice.software_scankey";
   private static final String ACTION_SCAN_DATA = "unitech.scanservice.data";
   private static final String SCAN_ACTION = "android.intent.ACTION_DECODE_DATA";
   private boolean isScanning = false;
   private long lastClick;

   private void startDecode() {
      if (System.currentTimeMillis() - lastClick <= 2000) {
         ToastUtil.showLong(this,"请求太频繁");
         return;
      }
      lastClick = System.currentTimeMillis();
      mScanManager.stopDecode();
      isScan=true;
      try {
         // this thread sleep 100 ms
         Thread.sleep(100);
      } catch (InterruptedException e) {
         e.printStackTrace();
      }
      mScanManager.startDecode();
   }

   private void stopDecode() {
      mScanManager.stopDecode();
   }

   /**
    * isScanning is set first so presses during the delay are ignored. The trigger is released,
    * then pressed again 80 ms later on the main looper; onPause sends the same release.
    */
   private void restartScan(){
      isScanning=true;

      Intent intent = new Intent(ACTION_SOFTWARE_TRIGGER);
      intent.putExtra("scan", false);
      sendBroadcast(intent);

      new Handler().postDelayed(() -> {
         Intent intent1 = new Intent(ACTION_SOFTWARE_TRIGGER);
         intent1.putExtra("scan", true);
         sendBroadcast(intent1);
      }, 80);
   }
   /**
    * Non-null only while registered; onPause unregisters it and sets it to null so it is never
    * unregistered twice.
    */
   private BroadcastReceiver scanReceiver;
   @Override
   protected void onResume() {
      super.onResume();
      registerScanReceiver();
      // Runs on every resume, including the first after initView, so the list is requested twice
      // at startup. pageNum is reset here, so returning from a detail screen after paging reloads
      // the list from page 1.
      pageNum=1;
      getDatas("","");
   }
   /**
    * Listens for the scanner service broadcast. The "text" extra is acted on, or the "data" or
    * "barcode" extra when it is empty. A non-empty scan is trimmed and used as an order number,
    * with no provider filter.
    */
   private void registerScanReceiver() {
      scanReceiver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter registers only this action, so this check guards against other intents
            // reaching the receiver.
            if ("unitech.scanservice.data".equals(action)) {
               // 输出所有 extras，排查真实键名
               Bundle bundle = intent.getExtras();
               if (bundle != null) {
                  for (String key : bundle.keySet()) {
                     Log.d("SCAN_DEBUG", key + " = " + bundle.get(key));
                  }
               }
               // 尝试提取
               String text = intent.getStringExtra("text");
               Log.d("SCAN_DEBUG", "文本text="+text);
               String type = intent.getStringExtra("type");
               Log.d("SCAN_DEBUG", "消息type="+type);
               String barcode = intent.getStringExtra("data");
               if (barcode == null || barcode.isEmpty()) {
                  barcode = intent.getStringExtra("barcode");
               }
               // Fallback order is "text", then "data", then "barcode". For example text null and
               // data "PO123 " gives text "PO123 ", which is trimmed and sent as getDatas("",
               // "PO123") for page 1.
               if (TextUtils.isEmpty(text)) {
                  text = barcode;
               }
               Log.d("SCAN_DEBUG", "最终条码=" + text);
               if(!TextUtils.isEmpty(text)){
                  pageNum=1;
                  getDatas("",text.trim());
               }
               // Cleared for every scan broadcast, empty or not, so the scan button responds
               // again.
               isScanning = false;
            }
         }
      };
      IntentFilter filter = new IntentFilter();
      filter.addAction("unitech.scanservice.data");
      registerReceiver(scanReceiver, filter);
   }
   @Override
   protected void onPause() {
      super.onPause();

      // Pausing unregisters the receiver, releases any held trigger and clears isScanning, so a
      // scan finishing off screen does not query this list.
      if (scanReceiver != null) {
         unregisterReceiver(scanReceiver);
         scanReceiver = null;
      }
      Intent intent = new Intent(ACTION_SOFTWARE_TRIGGER);
      intent.putExtra("scan", false);
      sendBroadcast(intent);
      isScanning = false;

   }
   //endregion
   //region 点击item判断
   private void checkStatus(String id){
          // Builds a StockStateQuery with data type 1 and the row id; the same JSON goes into the
          // URL parameter and the request body.
          UserManage mUserManage = UserManage.getInstance(this);

          StockStateQueryRequest request=new StockStateQueryRequest();
      request.setDataType(1);
      request.setId(id);
          Gson gson = new Gson();
          String params = gson.toJson(request);
          RequestBody body = RequestBody.create(LoginActivity.JSON, params);

          String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=StockStateQuery&&parameter=" + params;
          // The row is captured when the request is sent and restored before the reply is handled.
          // If row A is tapped and then row B before A's reply arrives, A's reply still opens A.
          final PurchaseArrivalStruct clicked = mCurrentStruct;
          HttpUtil.sendOkHttpRequest(rUrl, body, new okhttp3.Callback() {
             @Override
             public void onResponse(Call call, Response response) throws IOException {
                // The body is read in the callback before switching threads; only the parsed
                // handling runs on the UI thread.
                final String responseText = response.body().string();
                runOnUiThread(() -> {
                   mCurrentStruct = clicked;
                   onLoadingCheckDataSuccess(responseText);
                });

             }

             @Override
             public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtil.show(PurchaseArrivalActivity.this, "获取数据失败！"));
             }
          });

      }
//endregion
   private void getDatas(String providerName,String sn){

          UserManage mUserManage = UserManage.getInstance(this);

          PurchaseArrivalQueryRequest request=new PurchaseArrivalQueryRequest();
      request.setProviderName(providerName);
      request.setPurchaseOrderSn(sn);
      request.setPage(pageNum);

          Gson gson = new Gson();
          String params = gson.toJson(request);
          RequestBody body = RequestBody.create(LoginActivity.JSON, params);


          String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=PurchaseArrivalQuery&&parameter=" + params;
              HttpUtil.sendOkHttpRequest(rUrl, body, new okhttp3.Callback() {

                 @Override
                 public void onResponse(Call call, Response response) throws IOException {

                    // The body is parsed here in the callback; onLoadingDataSuccess changes the
                    // screen only through mHandler messages, or by starting checkStatus.
                    onLoadingDataSuccess(response.body().string());

                 }

                 @Override
                 public void onFailure(Call call, IOException e) {
                    // A transport failure becomes code -1: both indicators stop, the empty layout
                    // shows and a failure toast appears.
                    mHandler.sendEmptyMessage(-1);
                 }
              });

      }
   /**
    * Turns result codes into UI changes on the looper it was created on (initView). Code -1 is a
    * failed or unparsable request, 0 an empty first page, 1 a loaded first page, 2 a later page, 3
    * a refresh or load failure told apart by pageNum, and 4 a stock state other than 0. The weak
    * reference keeps a queued message from holding the activity.
    */
   static class MyHandler extends Handler {
      private WeakReference<PurchaseArrivalActivity> weakReference;
      MyHandler(PurchaseArrivalActivity activity){
         weakReference=new WeakReference<>(activity);
      }
      @Override
      public void handleMessage(Message msg) {
         super.handleMessage(msg);
         switch (msg.what){
            case -1:
               weakReference.get().swipeFlushView.setFlushing(false);
               weakReference.get().swipeFlushView.setLoading(false);
               weakReference.get().productNullLy.setVisibility(View.VISIBLE);
               LoadingUtil.hideLoading();
               Toast.makeText(weakReference.get(), "获取数据失败！", Toast.LENGTH_SHORT).show();
               break;
            case 0:
               weakReference.get().swipeFlushView.setFlushing(false);
               weakReference.get().swipeFlushView.setLoading(false);
               weakReference.get().productNullLy.setVisibility(View.VISIBLE);
               weakReference.get().adapter.notifyDataSetChanged();
               LoadingUtil.hideLoading();
               Toast.makeText(weakReference.get(), "没有查到数据！", Toast.LENGTH_SHORT).show();
               break;
            // A first page stops only the refresh indicator and hides the empty layout.
            case 1:
               weakReference.get().adapter.notifyDataSetChanged();
               weakReference.get().swipeFlushView.setFlushing(false);
               weakReference.get().productNullLy.setVisibility(View.GONE);
               LoadingUtil.hideLoading();
               break;
            // A later page stops only the load-more indicator. onLoadingDataSuccess also sends
            // this code for an empty or failed later page, so the rows already shown stay.
            case 2:
               weakReference.get().adapter.notifyDataSetChanged();
               weakReference.get().swipeFlushView.setLoading(false);
               weakReference.get().productNullLy.setVisibility(View.GONE);
               LoadingUtil.hideLoading();
               break;
            case 3:
               LoadingUtil.hideLoading();
               if(weakReference.get().pageNum==1){
                  weakReference.get().swipeFlushView.setFlushing(false);
                  Toast.makeText(weakReference.get(), "刷新失败！"+weakReference.get().mBeans.getText(), Toast.LENGTH_SHORT).show();
               }else if(weakReference.get().pageNum > 1){
                  weakReference.get().swipeFlushView.setLoading(false);
                  Toast.makeText(weakReference.get(), "加载失败！", Toast.LENGTH_SHORT).show();
               }
               break;
            case 4:
               Toast.makeText(weakReference.get(), "该入库计划已入库！", Toast.LENGTH_SHORT).show();
               break;
         }
      }
   }

    /**
     * Parses dates as "yyyy-MM-dd HH:mm:ss". A null parse sends -1. A failed status on page 1
     * clears mList and sends 0, and on later pages sends 2. An OK status with no rows sends 0 on
     * page 1 and 2 otherwise.
     */
    protected void onLoadingDataSuccess(String response) {

       Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
       mBeans =gson.fromJson(response, PurchaseArrivalQueryResponse.class);
       if (mBeans!=null){
          if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {
             if (mBeans.getPurchaseArrivalStructList()!=null&&mBeans.getPurchaseArrivalStructList().size()>0){
                // Lookup path: rows are appended without clearing, position 0 is used as the
                // current row, and the first returned row's id goes to checkStatus. No handler
                // message is sent on this path.
                if(isScan){
                   isScan=false;
                   mCurrentPostion=0;
                   String id=mBeans.getPurchaseArrivalStructList().get(0).getId();
                   mList.addAll(mBeans.getPurchaseArrivalStructList());
                   mCurrentStruct=mList.get(mCurrentPostion);
                   checkStatus(id);
                }else {

                   // Page 1 replaces the list and later pages append. With 20 rows shown and
                   // pageNum 2 returning 10 rows, mList grows to 30 and code 2 is sent; with
                   // pageNum 1 it is cleared first, then filled and code 1 is sent.
                   if(pageNum==1){
                      if (mList.size() > 0) {
                         mList.clear();
                      }
                   }
                      mList.addAll(mBeans.getPurchaseArrivalStructList());
                      if(pageNum==1) {
                         mHandler.sendEmptyMessage(1);
                      }else {
                         mHandler.sendEmptyMessage(2);
                      }
                }
             }else {
                if(pageNum==1){
                   mHandler.sendEmptyMessage(0);
                }else {
                   mHandler.sendEmptyMessage(2);
                }
             }
          }else {
             if(pageNum==1){
                if (mList!=null) {
                   if (mList.size() > 0) {
                      mList.clear();
                   }
                }
                mHandler.sendEmptyMessage(0);
             }else {
                mHandler.sendEmptyMessage(2);
             }
          }
       }else {
          mHandler.sendEmptyMessage(-1);
       }
    }
   /**
    * 入库状态查询返回后执行的方法
    */
   protected void onLoadingCheckDataSuccess(String response) {
      // Uses the same date format as the list response. A null parse, as from an empty body,
      // returns with no toast or navigation.
      Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

      StockStateQueryResponse stockStateQueryResponse = gson.fromJson(response, StockStateQueryResponse.class);
      if (stockStateQueryResponse == null) {
         return;
      }
      // Only state 0 opens the product screen, and it passes mCurrentStruct. That row must be set
      // before checkStatus is called, by the item click or by the scan path in
      // onLoadingDataSuccess.
      if(stockStateQueryResponse.getState()==0) {
         Intent intent = new Intent();
         intent.setClass(getActivity(), PurchaseArrivalProductActivity.class);
         // SINGLE_TOP reuses the product screen if it is already on top of the task instead of
         // stacking a second copy.
         intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
         // This is the list row taken when the query was sent, not the response, so a later
         // reload of mList does not change it.
         intent.putExtra("PurchaseArrivalStruct", mCurrentStruct);
         intent.putExtra("SelectType",2);
         startActivity(intent);
      }else {
         mHandler.sendEmptyMessage(4);
      }

   }

}
