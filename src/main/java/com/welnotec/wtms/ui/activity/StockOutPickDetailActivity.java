package com.welnotec.wtms.ui.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.belnozo.decode.BarcodeManager;
import com.belnozo.decode.DecodeResult;
import com.belnozo.decode.ReadListener;
import com.belnozo.decode.StartListener;
import com.belnozo.decode.StopListener;
import com.belnozo.decode.TimeoutListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.welnotec.wtms.base.BaseActivity;
import com.welnotec.wtms.base.BaseApplication;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.EventStockOutPickBatchBean;
import com.welnotec.wtms.model.EventStockOutPickBean;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.entity.BatchNumberStruct;
import com.welnotec.wtms.model.entity.ProductStruct;
import com.welnotec.wtms.model.entity.StockOutPickDetailStruct;
import com.welnotec.wtms.model.entity.StockOutPickDetailUpdateStruct;
import com.welnotec.wtms.model.entity.StockOutPickQueryStruct;
import com.welnotec.wtms.model.request.CustomerProductQueryRequest;
import com.welnotec.wtms.model.request.StockOutPickUpdateRequest;
import com.welnotec.wtms.model.response.CustomerProductQueryResponse;
import com.welnotec.wtms.model.response.StockOutPickBatchQueryResponse;
import com.welnotec.wtms.model.response.StockOutPickUpdateResponse;
import com.welnotec.wtms.model.vm.BatchVM;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.PickoutBatchAdapter;
import com.welnotec.wtms.ui.adapter.ReasonAdapter;
import com.welnotec.wtms.ui.adapter.SelectedBatchListAdapter;
import com.welnotec.wtms.ui.adapter.StockOutPickDetailAdapter;
import com.welnotec.wtms.ui.dialog.NoticeDialog;
import com.welnotec.wtms.ui.dialog.NoticeDialogCancleClick;
import com.welnotec.wtms.ui.view.CustomDropEditText;
import com.welnotec.wtms.ui.view.LastInputEditText;
import com.welnotec.wtms.ui.view.NoPreloadViewPager;
import com.welnotec.wtms.util.FormatNumTextWatch;
import com.welnotec.wtms.util.Helper;
import com.welnotec.wtms.util.HttpUtil;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.util.ToastUtil;
import com.welnotec.wtms.util.WebSocketService;
import com.welnotec.wtms.whapplication.LoginActivity;
import com.welnotec.wtms.whapplication.R;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StockOutPickDetailActivity extends BaseActivity {

	/**
	 * Static, so every instance of this activity shares it; nextQuestion reads the current page
	 * from it and moves to the next one.
	 */
	public static NoPreloadViewPager viewPager;
	@BindView(R.id.ll_differ) LinearLayout llDiffer;
	@BindView(R.id.ll_multi_batch)
	LinearLayout llMultiBatch;

	/*** 产品代码*/
	@BindView(R.id.tv_code)
	TextView tvCode;
	/*** 产品型号*/
	@BindView(R.id.tv_model)
	TextView tvModel;
	@BindView(R.id.tv_warehouse)
	TextView tvWarehouse;

	@BindView(R.id.tv_batch)
	EditText tvBatch;
	@BindView(R.id.tv_plan)
	LastInputEditText tvPlan;
	@BindView(R.id.tv_shiji)
	LastInputEditText tvShiji;
	@BindView(R.id.tv_baozhuang)
	LastInputEditText tvBaozhuang;
	/*** 容器数量*/
	@BindView(R.id.tv_rongqi)
	LastInputEditText tvRongqi;
	@BindView(R.id.tv_differ)
	LastInputEditText tvDiffer;
	@BindView(R.id.tv_reset)
	TextView tvReset;
	@BindView(R.id.lv_product)
	ListView lvProduct;
	/*** 客户名称*/
	@BindView(R.id.tv_customer_name)
	TextView tvCustomerName;
	int mListPosition;
	/** 当前操作的明细位置 */
	private int mPosition;
	/*** 页码*/
	private int pageNum;
	/**
	 * Adapter for lvProduct, built over mBean's own detail list.
	 */
	StockOutPickDetailAdapter mDetailAdapter;
	/**
	 * Date-only picker for the production date field.
	 */
	TimePickerView pvProductionDate;
	/**
	 * Date-and-time picker; like the production date picker, it writes its selection into the
	 * TextView passed to show().
	 */
	TimePickerView pvTime;
	/**
	 * Static holder of the order being picked, set from the intent in initView. The adapter, the
	 * save request and the handlers read and change its detail list in place, so edits appear in
	 * lvProduct after notifyDataSetChanged.
	 */
	static StockOutPickQueryStruct mBean;

	/**
	 * Static list whose size nextQuestion compares against the pager position to detect the last
	 * page.
	 */
	public static List<StockOutPickDetailStruct> baseBean = new ArrayList<>();    //获取总的数据
	@BindView(R.id.btn_next)
	Button btnNext;

	SelectedBatchListAdapter mAdapter;

	@BindView(R.id.toolbar)
	RelativeLayout toolbar;
	@BindView(R.id.ll_back) LinearLayout llBack;
	/** 头部*/
	@BindView(R.id.titletv)
	TextView titletv;
	/**
	 * Static reference to the live instance, used by mUpdateResults for toasts and for starting
	 * CatalogActivity; onDestroy clears it only while it still points to the instance being
	 * destroyed.
	 */
	static Activity activity;
	/**
	 * Rebuilt when a row or product is loaded; it carries the batch list, the default batch, the
	 * selected batch numbers, the planned total and the unit to BatchSelectActivity, and holds the
	 * multi-batch pick data that productBatchReset and onResume clear.
	 */
	BatchVM mBatchVM;
	@BindView(R.id.ll_batch) LinearLayout llBatch;
	@BindView(R.id.ll_reason) LinearLayout llReason;
	@BindView(R.id.et_reason) CustomDropEditText etReason;
	/**
	 * The three watchers belong to tvShiji, tvBaozhuang and tvRongqi in that order and are added
	 * to their field only while it has focus, so setText calls on the other two fields do not run
	 * their watchers. Each gets the product's pack and container sizes and the planned quantity
	 * through setters whenever a product is loaded.
	 */
	private FormatNumTextWatch textWatch1;
	private FormatNumTextWatch textWatch2;
	private FormatNumTextWatch textWatch3;
	@BindView(R.id.cvbase) CardView cvbase;
	@BindView(R.id.tv_remark) EditText tvRemark;
	@BindView(R.id.tv_stock_type) TextView tvStockType;
	@BindView(R.id.lvfenjian) LinearLayout lvfenjian;
	@BindView(R.id.lvjichu) LinearLayout lvjichu;
	@BindView(R.id.btn_save) Button btnSave;		// 保存
	@BindView(R.id.ll_save) LinearLayout llSave;
	@BindView(R.id.ll_plan) LinearLayout llPlan;            // 计划数量布局
	@BindView(R.id.ll_shiji) LinearLayout llShiji;              // 实拣数量布局
	@BindView(R.id.ll_warehouse) LinearLayout llWarehouse;              // 仓库布局
	@BindView(R.id.ll_ok_reset) LinearLayout llOkReset;	// 确定重设按钮布局
	// 单批次的批号布局
	@BindView(R.id.ll_batch_edit_disable) LinearLayout llBatchEditDisable;
	@BindView(R.id.tv_batch_edit_disable) TextView tvBatchEditDisable;
	@BindView(R.id.tv_sn) TextView tvSn;
	@BindView(R.id.ll_production_date) LinearLayout llProductionDate;
	@BindView(R.id.iv_multiBatch) ImageView ivMultiBatch;
	@BindView(R.id.iv_time) ImageView ivTime;

	// 多批次的批号布局
	@BindView(R.id.ll_batch_pick_disable) LinearLayout llBatchPickDisable;
	@BindView(R.id.tv_batch_pick_disable) TextView tvBatchPickDisable;

	@BindView(R.id.ll_select_label) LinearLayout llSelectLabel;

	/**
	 * Time in milliseconds of the last accepted startDecode call, used for its two-second
	 * throttle.
	 */
	private long lastClick;

	ProductStruct mCurrentProduct;
	@BindView(R.id.ll_code) LinearLayout llCode;
	@BindView(R.id.tv_name) TextView tvName;
	@BindView(R.id.lv_batches) ListView lvBatches;
	@BindView(R.id.tv_ok) TextView tvOk;
	/** 仓库ID*/
	String mCurrentWarehouseId;

	@BindView(R.id.tv_date) TextView tvDate;
	@BindView(R.id.tv_wharf) TextView tvWharf;
	@BindView(R.id.tv_baozhuang_unit) TextView tvBaozhuangUnit;
	@BindView(R.id.tv_rongqi_unit) TextView tvRongqiUnit;
	@BindView(R.id.tv_differ_unit) TextView tvDifferUnit;
	@BindView(R.id.tv_shiji_unit) TextView tvShijiUnit;
	@BindView(R.id.tv_plan_unit)
	TextView tvPlanUnit;

	/**
	 * Choices offered by etReason; the clicked index picks the string from this array and stores
	 * it as the current row's reason.
	 */
	private String[] reasons = { "系统错误", "数量不足", "产品损坏"};

	/**
	 * Entries of the form batchNumber||inventoryQuantity shown in the batch popup; a popup click
	 * splits them on the double bar to rebuild the default batch. The adapters hold this same
	 * list, so it is cleared and refilled in place and then notified rather than replaced.
	 */
	private List<String> pickBatches = new ArrayList<>();

	@BindView(R.id.tv_production_date) TextView tvProductionDate;

	@BindView(R.id.tv_plan_label) TextView tvPlanLabel;
	@BindView(R.id.tv_shiji_label) TextView tvShijiLabel;
	/**
	 * Starts as a single placeholder entry, which iv_multiBatch checks before allowing multi-batch
	 * picking. Loading a product or warehouse with batches replaces it with an array sized to the
	 * batch count, and productBatchReset and onResume write into it by index, so it must be at
	 * least as long as mBatchList.
	 */
	private String[] batchNameList = { "无" };
	/*** 包装数量 */
	private double packQuantity = 1;
	/*** 容器数量 */
	private double containerQuantity = 1;
	/**库存批次集合*/
	ArrayList<BatchNumberStruct> mBatchList = null;
	/** 默认批次*/
	BatchNumberStruct mDefaultBatchStruct;
	@Override
	protected int getResouseId() {
		return R.layout.activity_stock_out_pick_detail;
	}

	/**
	 * Popup adapter over pickBatches; showBatchDialog replaces it with a new adapter over the same
	 * list each time the popup opens.
	 */
	PickoutBatchAdapter mPickoutBatchAdapter;
	@Override
	protected void initView() {
		// The Handler is created on the thread running initView and later receives the runnables
		// that onLoadingDataSuccess and onLoadingProductDataSuccess post. It is static, so a newer
		// instance's initView replaces it for every instance.
		mHandler = new Handler();
		//绑定WebSocket服务
		bindService(new Intent(this, WebSocketService.class), serviceConnection, BIND_AUTO_CREATE);
		activity = this;
		// Every later step edits this order object in place. The stored wharf id is cleared next,
		// so btn_save finds it empty and asks for a temporary warehouse before submitting.
		mBean = (StockOutPickQueryStruct) getIntent().getSerializableExtra("StockOutPickBatchStruct");

		// 清除仓库的暂存区ID
		UserManage.getInstance(this).setWharf("");
		tvShijiLabel.setText("拣选数量");
		llBatchPickDisable.setVisibility(View.VISIBLE);

		/**
		 * 时间选择器
		 */
		Calendar selectedDate = Calendar.getInstance();//系统当前时间
		Calendar startDate = Calendar.getInstance();
		// Calendar months are zero-based, so the month arguments 0 and 11 mean the first and last
		// month; both pickers share this range and open on the current time.
		startDate.set(2013, 0, 23);
		Calendar endDate = Calendar.getInstance();
		endDate.set(2029, 11, 28);
		//时间选择器 ，自定义配置
		pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {//选中事件回调
				// The picker writes into whatever view was passed to show(), so that view must be
				// a TextView; this picker formats date and time through Helper.getStringDatetime.
				TextView btn = (TextView)v;
				btn.setText(Helper.getStringDatetime(date));
			}
		})
				.setType(new boolean[]{true, true, true, true, true, true})//全部显示
                .setLabel("年", "月", "日", "时", "分", "秒")
				.isCenterLabel(true)
				.setDividerColor(0xFF444444)
				.setContentSize(15)
				.setDate(selectedDate)
				.setRangDate(startDate,endDate)//起始终止年月日设定
				.setDecorView(null)
				.build();

		/**
		 * 生产日期选择器，只显示年月日
		 */
		pvProductionDate = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {//选中事件回调
				// tv_production_date shows this picker on tvProductionDate, and the date-only text
				// it writes is parsed back with StringUtil.str2Day when a row is confirmed or sent
				// to multi-batch picking. Its six type flags map to year, month, day, hour, minute
				// and second, and only the three date columns are on.
				TextView btn = (TextView)v;
				btn.setText(Helper.getStringDate(date));
			}
		})
				.setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
				.isCenterLabel(true)
				.setDividerColor(0xFF444444)
				.setContentSize(15)
				.setDate(selectedDate)
				.setRangDate(startDate,endDate)//起始终止年月日设定
				.setDecorView(null)
				.build();

		ReasonAdapter adapter = new ReasonAdapter(this, reasons);
		etReason.setAdapter(adapter);
		etReason.setActivity(this);
		// The reason goes into the row at mPosition as well as into the field, so the row holds it
		// as soon as it is chosen, whether or not tv_ok follows.
		etReason.setOnClick(new CustomDropEditText.ItemOnClick() {
			@Override
			public void onclick(int pos) {
				String rs = reasons[pos];
				etReason.setText(rs);
				mBean.getStockOutPickDetailStructList().get(mPosition).setReason(rs);
			}
		});
		// Product ids of rows confirmed through tv_ok; reopening a row or tv_reset removes the
		// current row's id, and ProductActivity receives the list as modifyProductList.
		modifyDataList = new ArrayList<>();
		mPickoutBatchAdapter = new PickoutBatchAdapter(StockOutPickDetailActivity.this, pickBatches);

		llReason.setVisibility(View.GONE);
		llDiffer.setVisibility(View.GONE);
		llBatch.setVisibility(View.GONE);
		llBatchEditDisable.setVisibility(View.GONE);

		tvBatchEditDisable.setHint("多批次拣选");


		// Each watcher gets its own field first, then the other two, then a mode number; pack and
		// container sizes start at 1 here and are replaced through setters once a product is
		// loaded.
		textWatch1 = new FormatNumTextWatch(tvShiji,tvBaozhuang,tvRongqi,1,packQuantity,containerQuantity);
		textWatch1.setContext(StockOutPickDetailActivity.this);
		textWatch2 = new FormatNumTextWatch(tvBaozhuang,tvShiji,tvRongqi,2,packQuantity,containerQuantity);
		textWatch3 = new FormatNumTextWatch(tvRongqi,tvShiji,tvBaozhuang,3,packQuantity,containerQuantity);
		tvShiji.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if(tvShiji != null){
					if(b == true){
						tvShiji.addTextChangedListener(textWatch1);
					}else{
						tvShiji.removeTextChangedListener(textWatch1);
					}
				}
			}
		});
		tvBaozhuang.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if(tvBaozhuang != null){
					if(b == true){
						tvBaozhuang.addTextChangedListener(textWatch2);
					}else{
						tvBaozhuang.removeTextChangedListener(textWatch2);
					}
				}
			}
		});
		tvRongqi.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (tvRongqi != null) {
					if (hasFocus == true) {
						tvRongqi.addTextChangedListener(textWatch3);
					} else {
						tvRongqi.removeTextChangedListener(textWatch3);
					}
				}
			}
		});


		// The adapter works on the order's own detail list, so changes made through mBean appear
		// after notifyDataSetChanged.
		mDetailAdapter = new StockOutPickDetailAdapter(mBean.getStockOutPickDetailStructList(), StockOutPickDetailActivity.this);
		lvProduct.setAdapter(mDetailAdapter);
		lvProduct.setVerticalScrollBarEnabled(true);
		lvProduct.setScrollbarFadingEnabled(false);
		lvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Only rows whose modifyStatus is not -1 react to a tap; btn_save refuses to
				// continue while any row is -1. After the user confirms the dialog, the row is
				// reopened for picking and loaded into the form.
				final StockOutPickDetailStruct stockOutPickDetailStruct = mBean.getStockOutPickDetailStructList().get(position);
				if (stockOutPickDetailStruct.getModifyStatus() != -1) {
					new NoticeDialogCancleClick(StockOutPickDetailActivity.this, "重新分拣?", "分拣提醒", "确定", new NoticeDialogCancleClick.NoticeOnClick() {
						@Override
						public void onclick() {
							// mPosition changes only on confirmation, so cancelling leaves the
							// previously opened row current.
							mPosition = position;
							if (modifyDataList.size() > 0) {
								// Every occurrence of this row's product id is removed from the
								// confirmed list.
								Iterator<String> iterator = modifyDataList.iterator();
								while (iterator.hasNext()) {
									String productId = iterator.next();
									if (productId.equals(mBean.getStockOutPickDetailStructList().get(position).getProductId())) {
										iterator.remove();
									}
								}
							}

//							重置拣选数量
							mBean.getStockOutPickDetailStructList().get(position).setModifyStatus(-1);
							// Reopening puts the row back at -1 and copies quantityPlanCount into
							// quantityFact and quantityPlan, undoing tv_ok's multi-batch path,
							// which overwrites quantityPlan with the default batch's count. A row
							// planned at 50 whose plan was cut to 30 goes back to 50 for both.
							mBean.getStockOutPickDetailStructList().get(position).setQuantityFact(stockOutPickDetailStruct.getQuantityPlanCount());
							mBean.getStockOutPickDetailStructList().get(position).setQuantityPlan(stockOutPickDetailStruct.getQuantityPlanCount());
							mBean.getStockOutPickDetailStructList().get(position).setQuantityPlanCount(stockOutPickDetailStruct.getQuantityPlanCount());
							mBean.getStockOutPickDetailStructList().get(position).setReason(null);
							mDetailAdapter.notifyDataSetChanged();

							// The row's batch rows are replaced by an empty list, so batch rows
							// from an earlier multi-batch pick are not submitted again with this
							// row.
							List<StockOutPickDetailStruct> list = new ArrayList<>();
							stockOutPickDetailStruct.setMutilBatchDatas(list);
							mCurrentWarehouseId = mBean.getStockOutPickDetailStructList().get(position).getWarehouseId();
							mCurrentProduct = stockOutPickDetailStruct.getCurrentProductStruct();

							// A zero pack or container size on the product is replaced by 1, so
							// the divisions below cannot divide by zero.
							if (stockOutPickDetailStruct.getCurrentProductStruct().getContainerQuantity() == 0) {
								stockOutPickDetailStruct.getCurrentProductStruct().setContainerQuantity(1);
							}

							if (stockOutPickDetailStruct.getCurrentProductStruct().getPackQuantity() == 0) {
								stockOutPickDetailStruct.getCurrentProductStruct().setPackQuantity(1);
							}

							textWatch1.setContainerQuantity(stockOutPickDetailStruct.getCurrentProductStruct().getContainerQuantity());
							textWatch2.setContainerQuantity(stockOutPickDetailStruct.getCurrentProductStruct().getContainerQuantity());
							textWatch3.setContainerQuantity(stockOutPickDetailStruct.getCurrentProductStruct().getContainerQuantity());

							textWatch1.setPackQuantity(stockOutPickDetailStruct.getCurrentProductStruct().getPackQuantity());
							textWatch2.setPackQuantity(stockOutPickDetailStruct.getCurrentProductStruct().getPackQuantity());
							textWatch3.setPackQuantity(stockOutPickDetailStruct.getCurrentProductStruct().getPackQuantity());

							// The activity's own pack and container sizes are the opened product's.
							packQuantity = stockOutPickDetailStruct.getCurrentProductStruct().getPackQuantity();
							containerQuantity = stockOutPickDetailStruct.getCurrentProductStruct().getContainerQuantity();
							if (packQuantity == 0) {
								packQuantity = 1;
							}

							if (containerQuantity == 0) {
								containerQuantity = 1;
							}

							// Package and container counts come from quantityFact, which was just
							// set to the planned count, rounded down: with quantityFact 25 and
							// packQuantity 10, floor(2.5) gives 2.0 and the field shows the text
							// 2.0.
							if (packQuantity != 0) {
								double quantityPlan = stockOutPickDetailStruct.getQuantityFact();
								String baoz = String.valueOf(Math.floor(quantityPlan / packQuantity));
								tvBaozhuang.setText(baoz);
							} else {
								tvBaozhuang.setText("0");
							}


							if (containerQuantity != 0) {
								double quantityPlan = stockOutPickDetailStruct.getQuantityFact();
								String rq = String.valueOf(Math.floor(quantityPlan / containerQuantity));
								tvRongqi.setText(rq);
							} else {
								tvRongqi.setText("0");
							}

							textWatch1.setPlanQuantity(stockOutPickDetailStruct.getQuantityPlan());
							textWatch2.setPlanQuantity(stockOutPickDetailStruct.getQuantityPlan());
							textWatch3.setPlanQuantity(stockOutPickDetailStruct.getQuantityPlan());

							tvName.setText(stockOutPickDetailStruct.getProductName());
							// The warehouse field shows the product's route, the plan field shows
							// quantityPlanCount, and the picked field starts at 0 until a default
							// batch is found.
							tvWarehouse.setText(mCurrentProduct.getRoute());
							tvPlan.setText(String.valueOf(stockOutPickDetailStruct.getQuantityPlanCount()));
							tvShiji.setText("0");
							tvShijiUnit.setText(stockOutPickDetailStruct.getProductUnit());
							tvPlanUnit.setText(stockOutPickDetailStruct.getProductUnit());
							tvDifferUnit.setText(stockOutPickDetailStruct.getProductUnit());
							// After the reset plan and fact are equal, so the difference shows
							// 0.0.
							tvDiffer.setText(String.valueOf(Math.abs(stockOutPickDetailStruct.getQuantityPlan() - stockOutPickDetailStruct.getQuantityFact())));
							tvCode.setText(stockOutPickDetailStruct.getProductCode());
							tvModel.setText(stockOutPickDetailStruct.getProductModel());

							// With batches, the first one becomes the default batch and the picked
							// count is the smaller of its inventory and the plan: inventory 30
							// against a plan text of 50.0 puts 30.0 into tvShiji, while inventory
							// 80 copies the plan text. tvPlan must already hold a number here,
							// because it is parsed.
							if (mCurrentProduct.getBatchNumberStructList() != null && mCurrentProduct.getBatchNumberStructList().size() > 0) {
								mBatchList = (ArrayList<BatchNumberStruct>) mCurrentProduct.getBatchNumberStructList();

								// 批次拣选信息
								tvBatch.setText(mCurrentProduct.getBatchNumberStructList().get(0).getBatchNumber());
								tvBatchEditDisable.setText(mCurrentProduct.getBatchNumberStructList().get(0).getBatchNumber());
								mDefaultBatchStruct = mCurrentProduct.getBatchNumberStructList().get(0);

								if (mDefaultBatchStruct.getInventoryQuantity() > Double.parseDouble(tvPlan.getText().toString())) {
									tvShiji.setText(tvPlan.getText().toString());
								} else {
									tvShiji.setText(String.valueOf(mDefaultBatchStruct.getInventoryQuantity()));
								}

								double shiji = 0;

								if(!StringUtil.isEmpty(tvShiji.getText().toString())){
									shiji = Double.parseDouble(tvShiji.getText().toString().trim().replace(",",""));
								}

								double d = Double.parseDouble(UserManage.getInstance(StockOutPickDetailActivity.this).getPickedCount()) + shiji;
								// The picked count kept in UserManage restarts at 0 for the newly
								// opened row.
								UserManage.getInstance(StockOutPickDetailActivity.this).setPickCount("0");

								// The popup trigger shows the default batch in the same
								// batchNumber||inventory form that pickBatches uses.
								tvBatchPickDisable.setText(mDefaultBatchStruct.getBatchNumber() + "||" + mDefaultBatchStruct.getInventoryQuantity());

								batchNameList = null;
								// batchNameList and pickBatches are rebuilt together from
								// mBatchList, one entry per batch in list order.
								batchNameList = new String[mCurrentProduct.getBatchNumberStructList().size()];

								// 库存批号集合
								pickBatches.clear();
								int index = 0;
								for (BatchNumberStruct batchNumberStruct : mBatchList) {
									batchNameList[index] = batchNumberStruct.getBatchNumber();
									pickBatches.add(batchNumberStruct.getBatchNumber() + "||" + batchNumberStruct.getInventoryQuantity());
									index++;
								}
								mPickoutBatchAdapter.notifyDataSetChanged();
							} else {
								// Without batches the batch list is empty and the default batch is
								// a freshly constructed BatchNumberStruct, so its batch number and
								// inventory are that class's initial values.
								mBatchList = new ArrayList<>();
								mDefaultBatchStruct = new BatchNumberStruct();
								pickBatches.clear();
							}

							// A new BatchVM replaces the previous row's; its planned total is the
							// row's quantityPlanCount and only the default batch is marked as
							// selected.
							mBatchVM = new BatchVM();
							mBatchVM.setBatchNumberStructs(mBatchList);
							mBatchVM.setPlanCountTotal(stockOutPickDetailStruct.getQuantityPlanCount());
							List<String> selectBatchs = new ArrayList<>();
							// The default batch was set above, an empty one when the product has
							// no batches.
							selectBatchs.add(mDefaultBatchStruct.getBatchNumber());
							mBatchVM.setSelectedBatches(selectBatchs);
							mBatchVM.setProductUnit(stockOutPickDetailStruct.getProductUnit());
							mBatchVM.setDefaultBatchStruct(mDefaultBatchStruct);
							etReason.setText(stockOutPickDetailStruct.getReason());
						}

						@Override
						public void onCancleClick() {

						}
					}).show();
				}
			}
		});

	}

	@Override
	protected void initData() {

	}

	private void showBatchDialog() {
		// The popup is inflated with the application context; while it shows, the window is dimmed
		// to alpha 0.4, and the dismiss listener restores full opacity.
		View contentView = LayoutInflater.from(BaseApplication.getInstance().context).inflate(R.layout.pp_batch, null);
		final PopupWindow popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setContentView(contentView);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);

		ListView listView = (ListView) contentView.findViewById(R.id.lv_batch);
		// mPickoutBatchAdapter then points at this popup's adapter, so later notifyDataSetChanged
		// calls reach the list the user sees.
		mPickoutBatchAdapter = new PickoutBatchAdapter(StockOutPickDetailActivity.this, pickBatches);
		listView.setAdapter(mPickoutBatchAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String rs = pickBatches.get(position);
				tvBatchPickDisable.setText(rs);

				// The entry is split on the escaped double bar: B01||30.0 gives B01 and 30.0. Only
				// when both parts exist is the default batch replaced, and the picked count
				// becomes the smaller of that inventory and the plan.
				String[] strings = rs.split("\\|\\|");
				if (strings.length > 1) {
					mDefaultBatchStruct = new BatchNumberStruct();
					mDefaultBatchStruct.setBatchNumber(strings[0]);
					mDefaultBatchStruct.setInventoryQuantity(Double.parseDouble(strings[1]));

					if (mDefaultBatchStruct.getInventoryQuantity() > Double.parseDouble(tvPlan.getText().toString())) {
						tvShiji.setText(tvPlan.getText().toString());
					} else {
						tvShiji.setText(String.valueOf(mDefaultBatchStruct.getInventoryQuantity()));
					}
				}

				// The chosen count is stored as the picked count and as the BatchVM's default
				// batch count, and the selection is narrowed to this batch alone, so the later
				// re-pick checks compare against it.
				UserManage.getInstance(StockOutPickDetailActivity.this).setPickCount(String.valueOf(tvShiji.getText()));

				List<String> strings1 = new ArrayList<>();
				strings1.add(mDefaultBatchStruct.getBatchNumber());
				mBatchVM.setSelectedBatches(strings1);
				mBatchVM.setDefaultBatchPickCount(Double.parseDouble(tvShiji.getText().toString()));
				popupWindow.dismiss();
			}
		});
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		// The popup is placed at the bottom left of the window that holds tvBatch.
		popupWindow.showAtLocation(tvBatch, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here and unregistering in onDestroy keeps the sticky subscriber attached for
		// the activity's lifetime; a sticky subscription also receives the last posted event of
		// its type at registration.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// EventBus and the service binding are released together; the static activity field is
		// cleared only if a newer instance has not already replaced it.
		EventBus.getDefault().unregister(this);
		//卸载WebSocket服务
		unbindService(serviceConnection);
		if (activity == this) {
			activity = null;
		}
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventStockOutPickBean event) {
		if(event != null){
			event.getType();
		}
	}

	/**
	 * Stores the given batch rows on the detail at position and moves the pager one page on; when
	 * the current page is the last index of baseBean, the order is submitted first. With baseBean
	 * of size 3, a call on page 2 submits through getDatas and then moves to page 3.
	 */
	public void nextQuestion(List<StockOutPickDetailStruct> list, StockOutPickBatchQueryResponse result, int position){
		if(viewPager.getCurrentItem() <= baseBean.size()){
			mBean.getStockOutPickDetailStructList().get(position).setMutilBatchDatas(list);
			if(viewPager.getCurrentItem() == baseBean.size()-1){

				getDatas();
			}
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
		}
	}



	/**
	 * Builds and sends the StockOutPickUpdate request for the whole order with its id, remark,
	 * pick type 0 and the temporary warehouse stored by the request-4 result, so that id must be
	 * stored before this runs.
	 */
	private void getDatas() {
		UserManage mUserManage = UserManage.getInstance(BaseApplication.getInstance().context);
		StringUtil.isEmpty(mUserManage.getTokenId());
		StockOutPickUpdateRequest request = new StockOutPickUpdateRequest();
		request.setId(mBean.getId());
		request.setRemark(mBean.getRemark());
		request.setPickType(0);
		request.setWarehouseId(UserManage.getInstance(this).getTempWarehouse());
		// Sort numbers run through details and their batch rows in one sequence: a first detail
		// with two batch rows gets 1 and its rows 2 and 3, and the next detail gets 4. Each detail
		// needs a non-null batch row list, which loading a row sets to an empty one.
		int sort = 1;
		List<StockOutPickDetailStruct> cloneDatas = new ArrayList<>();

		for (int i = 0; i < mBean.getStockOutPickDetailStructList().size(); i++) {
			mBean.getStockOutPickDetailStructList().get(i).setSort(sort);
			sort++;
			List<StockOutPickDetailStruct> structs = mBean.getStockOutPickDetailStructList().get(i).getMutilBatchDatas();
			for (int j = 0; j < structs.size(); j++) {
				structs.get(j).setSort(sort);
				cloneDatas.add(structs.get(j));
				sort++;
			}
		}

		// The batch rows follow the details in one flat list for the request. The order's own list
		// keeps only its details, so a second submit does not send the batch rows twice.
		cloneDatas.addAll(0, mBean.getStockOutPickDetailStructList());
		// Each row, detail or batch, becomes one update struct with the same ids, type, batch
		// number, quantities, reason, sort and production date.
		List<StockOutPickDetailUpdateStruct> listUpdate = new ArrayList<>();
		/** 定义转换对象 */
		StockOutPickDetailStruct stock;
		for (int i = 0; i < cloneDatas.size(); i++) {
			stock = cloneDatas.get(i);
			StockOutPickDetailUpdateStruct stockOutPickBatchDetailUpdate = new StockOutPickDetailUpdateStruct();
			stockOutPickBatchDetailUpdate.setId(stock.getId());
			stockOutPickBatchDetailUpdate.setWarehouseId(stock.getWarehouseId());
			stockOutPickBatchDetailUpdate.setProductId(stock.getProductId());
			stockOutPickBatchDetailUpdate.setStockOutPickBatchDetailId(stock.getStockOutPickBatchDetailId());
			stockOutPickBatchDetailUpdate.setStockOutPickBatchId(stock.getStockOutPickBatchId());
			stockOutPickBatchDetailUpdate.setDetailType(stock.getDetailType());
			stockOutPickBatchDetailUpdate.setBatchNumber(stock.getBatchNumber());
			stockOutPickBatchDetailUpdate.setQuantityPlanCount(stock.getQuantityPlanCount());
			stockOutPickBatchDetailUpdate.setQuantityPlan(stock.getQuantityPlan());
			stockOutPickBatchDetailUpdate.setQuantityFact(stock.getQuantityFact());
			// The difference is set only when plan and fact differ, as plan minus fact: plan 50
			// and fact 30 give 20, while equal values leave it unset.
			if (stock.getQuantityPlan() != stock.getQuantityFact()) {
				stockOutPickBatchDetailUpdate.setQuantityDiffer(stock.getQuantityPlan() - stock.getQuantityFact());
			}

			stockOutPickBatchDetailUpdate.setReason(stock.getReason());
			stockOutPickBatchDetailUpdate.setSort(stock.getSort());
			stockOutPickBatchDetailUpdate.setProductionDate(stock.getProductionDate());
			listUpdate.add(stockOutPickBatchDetailUpdate);
		}
		request.setStockOutPickDetailStructList(listUpdate);

		// Dates are written as year-month-day with hours, minutes and seconds. Excluding protected
		// fields replaces Gson's default exclusion of static and transient fields, so only
		// protected fields are left out.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").excludeFieldsWithModifiers(Modifier.PROTECTED).create();
		String params = gson.toJson(request);
		// The same JSON goes into the body and, as raw text, after parameter= in the query string
		// built below.
		RequestBody body = RequestBody.create(LoginActivity.JSON, params);
		StringBuilder sb = new StringBuilder();
		sb.append(mUserManage.getBaseUrl());
		sb.append("/App/HttpServer?");
		sb.append("tokenId");
		sb.append("=");
		sb.append(mUserManage.getTokenId());
		sb.append("&");
		sb.append("method");
		sb.append("=");
		sb.append("StockOutPickUpdate");
		sb.append("&");
		sb.append("&parameter=");
		sb.append(params);
		String rUrl = sb.toString();
		// On failure a message is shown and the screen stays as it is.
		HttpUtil.sendOkHttpResponse(rUrl, body, new Callback() {
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The body is read as a string and parsed by onLoadingDataSuccess, which posts the
				// UI work to mHandler.
				onLoadingDataSuccess(response.body().string());
			}

			@Override
			public void onFailure(Call call, IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.show(StockOutPickDetailActivity.this, "网络请求失败，数据未保存");
					}
				});
			}
		});

	}

	/**
	 * 数据加载成功，处理数据
	 *
	 * @param response
	 *            请求返回信息
	 */
	protected void onLoadingDataSuccess(final String response) {
		// A response that does not parse leaves mBeansUpdate null, which mUpdateResults reports as
		// a failed save.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		try {
			mBeansUpdate = gson.fromJson(response, StockOutPickUpdateResponse.class);
		} catch (JsonParseException e) {
			mBeansUpdate = null;
		}
		mHandler.post(mUpdateResults);
	}
	/**
	 * Static result shared between the network callback and mUpdateResults.
	 */
	static StockOutPickUpdateResponse mBeansUpdate;
	/**
	 * With an Ok status and a live activity, CatalogActivity is started with CLEAR_TOP and
	 * SINGLE_TOP, which closes the activities above an existing CatalogActivity in the task, this
	 * one included. The status name and server text are shown for every parsed status, Ok or not.
	 */
	final Runnable mUpdateResults = new Runnable() {
		@Override
		public void run() {
			if (mBeansUpdate == null || mBeansUpdate.getStatus() == null) {
				ToastUtil.show(activity, "保存失败");
				return;
			}
			if (mBeansUpdate.getStatus().equals(ExecuteStatus.Ok) && activity != null) {

				Intent sEIntent = new Intent(activity, CatalogActivity.class);
				sEIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(sEIntent);
			}
			ToastUtil.show(activity, mBeansUpdate.getStatus().getTypeName() + ":" + mBeansUpdate.getText());
		}
	};


	/**
	 * Kept as a field so the dialog's own click handler in backHandler can dismiss it before
	 * finishing.
	 */
	NoticeDialog nd = null;
	/**
	 * Runs on mHandler when a scanned lookup finds no product: the form is cleared and a message
	 * shown.
	 */
	final Runnable mUpdateProductResults = new Runnable() {
		@Override
		public void run() {
			productReset();
			ToastUtil.showLong(StockOutPickDetailActivity.this, "没查到产品");
		}
	};

	/**
	 * Loads the scanned product into the form. The row is the last whose productId equals the
	 * product's id; with no match mPosition keeps its previous value. Unlike a ProductActivity
	 * result, the plan field shows quantityPlan, the warehouse field the row's warehouse name, the
	 * batch fields the row's batch number, and the new BatchVM has no batch selected.
	 */
	final Runnable mUpdateProductHasResults = new Runnable() {
		@Override
		public void run() {
			for (int i = 0; i < mBean.getStockOutPickDetailStructList().size(); i++) {
				StockOutPickDetailStruct detailStruct = mBean.getStockOutPickDetailStructList().get(i);
				if (detailStruct.getProductId().equals(mCurrentProduct.getId())){
					mPosition = i;
				}
			}

			// The picked count kept in UserManage restarts at 0 for the scanned row.
			UserManage.getInstance(StockOutPickDetailActivity.this).setPickCount("0");

//		修改单签数据状态

			StockOutPickDetailStruct stockOutPickDetailStruct =  mBean.getStockOutPickDetailStructList().get(mPosition);
			// The row's batch rows are dropped, and its name, model, code and unit are overwritten
			// with the scanned product's.
			List<StockOutPickDetailStruct> list = new ArrayList<>();
			stockOutPickDetailStruct.setMutilBatchDatas(list);
			mBean.getStockOutPickDetailStructList().get(mPosition).setProductName(mCurrentProduct.getProductName());
			mBean.getStockOutPickDetailStructList().get(mPosition).setProductModel(mCurrentProduct.getProductModel());
			mBean.getStockOutPickDetailStructList().get(mPosition).setProductCode(mCurrentProduct.getProductCode());
			mBean.getStockOutPickDetailStructList().get(mPosition).setProductUnit(mCurrentProduct.getProductUnit());


			if (mCurrentProduct.getContainerQuantity() == 0) {
				mCurrentProduct.setContainerQuantity(1);
			}

			if (mCurrentProduct.getPackQuantity() == 0) {
				mCurrentProduct.setPackQuantity(1);
			}

			textWatch1.setContainerQuantity(mCurrentProduct.getContainerQuantity());
			textWatch2.setContainerQuantity(mCurrentProduct.getContainerQuantity());
			textWatch3.setContainerQuantity(mCurrentProduct.getContainerQuantity());

			textWatch1.setPackQuantity(mCurrentProduct.getPackQuantity());
			textWatch2.setPackQuantity(mCurrentProduct.getPackQuantity());
			textWatch3.setPackQuantity(mCurrentProduct.getPackQuantity());
			packQuantity = mCurrentProduct.getPackQuantity();
			containerQuantity = mCurrentProduct.getContainerQuantity();
			if (packQuantity == 0) {
				packQuantity = 1;
			}

			if (containerQuantity == 0) {
				containerQuantity = 1;
			}
			if (packQuantity != 0) {
				double quantityPlan = stockOutPickDetailStruct.getQuantityFact();
				String baoz = String.valueOf(Math.floor(quantityPlan / packQuantity));
				tvBaozhuang.setText(baoz);
			} else {
				tvBaozhuang.setText("0");
			}

			if (containerQuantity != 0) {
				double quantityPlan = stockOutPickDetailStruct.getQuantityFact();
				String rq = String.valueOf(Math.floor(quantityPlan / containerQuantity));
				tvRongqi.setText(rq);
			} else {
				tvRongqi.setText("0");
			}

			textWatch1.setPlanQuantity(stockOutPickDetailStruct.getQuantityPlan());
			textWatch2.setPlanQuantity(stockOutPickDetailStruct.getQuantityPlan());
			textWatch3.setPlanQuantity(stockOutPickDetailStruct.getQuantityPlan());

			mBatchVM = new BatchVM();
			// The default count comes from mDefaultBatchStruct as the last row, product or
			// warehouse load left it.
			mBatchVM.setDefaultBatchPickCount(mDefaultBatchStruct.getInventoryQuantity());
			mBatchVM.setBatchNumberStructs(mBatchList);
			mBatchVM.setPlanCountTotal(stockOutPickDetailStruct.getQuantityPlan());
			List<String> selectBatchs = new ArrayList<>();
			mBatchVM.setSelectedBatches(selectBatchs);
			mBatchVM.setProductUnit(stockOutPickDetailStruct.getProductUnit());


			tvName.setText(stockOutPickDetailStruct.getProductName());
			tvWarehouse.setText(stockOutPickDetailStruct.getWarehouseName());
			tvPlan.setText(String.valueOf(stockOutPickDetailStruct.getQuantityPlan()));
			tvShiji.setText("0");
			tvShijiUnit.setText(stockOutPickDetailStruct.getProductUnit());
			tvPlanUnit.setText(stockOutPickDetailStruct.getProductUnit());
			tvDifferUnit.setText(stockOutPickDetailStruct.getProductUnit());
			tvDiffer.setText(String.valueOf(Math.abs(stockOutPickDetailStruct.getQuantityPlan() - stockOutPickDetailStruct.getQuantityFact())));
			tvCode.setText(stockOutPickDetailStruct.getProductCode());
			tvModel.setText(stockOutPickDetailStruct.getProductModel());
			tvBatch.setText(stockOutPickDetailStruct.getBatchNumber());
			tvBatchEditDisable.setText(stockOutPickDetailStruct.getBatchNumber());
			etReason.setText(stockOutPickDetailStruct.getReason());
		}
	};

	// 存放更改过数据的更改情况
	ArrayList<String> modifyDataList = null;

	/**
	 * Most branches read or write the detail row at mPosition, so a row must have been loaded
	 * first for them to act on the intended one.
	 */
	@OnClick({
			R.id.ll_back,
			R.id.tv_warehouse,
			R.id.tv_code, R.id.tv_reset, R.id.tv_model, R.id.tv_ok, R.id.iv_multiBatch , R.id.tv_name, R.id.tv_wharf, R.id.btn_save, R.id.tv_production_date, R.id.tv_batch_pick_disable})
	public void onViewClicked(View view) {

		switch (view.getId()) {
			// Saving is refused while any row still has modifyStatus -1. With no wharf id stored,
			// the remark is cleared and WarehouseActivity is opened for a temporary area under
			// request 4, whose result stores the id and submits through getDatas. With a wharf id
			// already stored, the click does nothing more.
			case R.id.btn_save:
				for(StockOutPickDetailStruct struct : mBean.getStockOutPickDetailStructList()){
					if(struct.getModifyStatus() == -1){
						ToastUtil.showLong(StockOutPickDetailActivity.this,"产品未分拣完成");
						return;
					}
				}

				if (StringUtil.isEmpty(UserManage.getInstance(this).getWharf())) {
					mBean.setRemark("");
					Intent intentWharf = new Intent();
					intentWharf.putExtra("productId", mBean.getStockOutPickDetailStructList().get(mPosition).getProductId());
					intentWharf.putExtra("stockOutPickBatchId", mBean.getId());
					intentWharf.putExtra("stockType", 2);
					intentWharf.putExtra("title","暂存区");
					intentWharf.setClass(getActivity(), WarehouseActivity.class);
					startActivityForResult(intentWharf, 4);
				}

				break;
			// Opens BatchSelectActivity to split the current row over several batches, after
			// checks in this order: both counts present, the re-pick question, picked count below
			// plan, more than one batch, and batch information present.
			case R.id.iv_multiBatch:

				if (StringUtil.isEmpty(tvShiji.getText().toString()) || StringUtil.isEmpty(tvPlan.getText().toString())) {
					ToastUtil.showLong(StockOutPickDetailActivity.this,"请先选择产品再进行多批次分拣");
					return;
				}

				double shiji1 = 0;
				if(!StringUtil.isEmpty(tvShiji.getText().toString())){
					shiji1 = Double.parseDouble(tvShiji.getText().toString().trim().replace(",",""));
				}

				String shijiStr1 = tvShiji.getText().toString().trim().replace(",","");

				// The re-pick question appears only when the typed count differs from the
				// BatchVM's default batch count, differs as text from the stored picked count, and
				// the row already has batch rows. With a default count of 30, a stored 30.0 and a
				// typed 25, such a row asks; confirming calls productBatchReset with 25 and the
				// click ends there.
				if ((mBatchVM.getDefaultBatchPickCount() != Double.parseDouble(shijiStr1) && !UserManage.getInstance(StockOutPickDetailActivity.this).getPickedCount().equals(shijiStr1) && mBean.getStockOutPickDetailStructList().get(mPosition).getMutilBatchDatas().size() > 0)) {

					final String shijiF = shijiStr1;
					new NoticeDialogCancleClick(StockOutPickDetailActivity.this, "重新分拣?", "分拣提醒", "确定", new NoticeDialogCancleClick.NoticeOnClick() {
						@Override
						public void onclick() {
//							重新分拣就应该重置多批次拣选数据
							productBatchReset(shijiF);
						}

						@Override
						public void onCancleClick() {

						}
					}).show();
					return;
				}
				// Past the question, the typed count is stored as the picked count, as a double
				// string such as 25.0.
				UserManage.getInstance(StockOutPickDetailActivity.this).setPickCount(String.valueOf(shiji1));

				double jihua1 = Double.parseDouble(tvPlan.getText().toString());
				BigDecimal data11 = new BigDecimal(shiji1);
				BigDecimal data22 = new BigDecimal(jihua1);
				// BigDecimals built from two doubles are equal exactly when the doubles are, so
				// picking is refused when the count equals or exceeds the plan: 50 against 50, or
				// 55 against 50, stops here.
				if (data11.compareTo(data22) == 0 || shiji1 > jihua1) {
					ToastUtil.showLong(StockOutPickDetailActivity.this,"当前分拣数与计划数一致，不能再分拣");
					return;
				}

				// A product with exactly one batch is picked on this screen only.
				if (mBatchList != null && mBatchList.size() == 1) {
					showNoticeDialog("提示", "单批次只需在当前页面输入拣选数目");
					return;
				}

				// A first entry still equal to the initial placeholder stops multi-batch picking.
				if (batchNameList[0].equals("无")) {
					showNoticeDialog("无批次信息", "请先选择仓库获取产品批次信息");
					return;
				}


				// 当尚未选择生产日期时，使用默认日期
				if (StringUtil.isEmpty(tvProductionDate.getText().toString())) {

					try {
						Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("1900-01-01 00:00:00");
						mBean.getStockOutPickDetailStructList().get(mPosition).setProductionDate(d);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {
					Date date = StringUtil.str2Day(tvProductionDate.getText().toString());
					mBean.getStockOutPickDetailStructList().get(mPosition).setProductionDate(date);
				}


				// The default batch count is taken from the typed count only while the row has no
				// batch rows, so a later visit keeps the first count.
				if (mBean.getStockOutPickDetailStructList().get(mPosition).getMutilBatchDatas().size() == 0) {
					mBatchVM.setDefaultBatchPickCount(Double.parseDouble(tvShiji.getText().toString()));
				}

				// The chosen warehouse is written into the row before the row is put into the
				// intent, so BatchSelectActivity receives it.
				mBean.getStockOutPickDetailStructList().get(mPosition).setWarehouseId(mCurrentWarehouseId);
				mBean.getStockOutPickDetailStructList().get(mPosition).setWarehouseName(tvWarehouse.getText().toString());

				// The BatchVM goes both as a sticky event and as an extra; the result comes back
				// under request 7 with result code 6.
				EventBus.getDefault().postSticky(new EventStockOutPickBatchBean(mBatchVM, 1));
				Intent intentBatch = new Intent();
				intentBatch.setClass(this, BatchSelectActivity.class);
				intentBatch.putExtra("batchinfo", mBatchVM);
				intentBatch.putExtra("StockOutPickDetailStruct", (Serializable) mBean.getStockOutPickDetailStructList().get(mPosition));
				startActivityForResult(intentBatch, 7);

				break;

			case R.id.ll_back: {

				// Leaving discards all edits after confirmation; the hardware back key uses the
				// same dialog through backHandler.
				new NoticeDialog(this, "确定要返回上级吗?", "此操作会丢失已修改数据", "确定", new NoticeDialog.NoticeOnClick() {
					@Override
					public void onclick() {
						finish();
					}
				}).show();
			}
				break;
			case R.id.tv_batch_pick_disable:
				showBatchDialog();
				break;
			// The product choice returns under request 3 with result code 3; ProductActivity
			// receives the select type, the confirmed product ids and the order id.
			case R.id.tv_name:
				Intent intent0 = new Intent();
				intent0.setClass(getActivity(), ProductActivity.class);
				intent0.putExtra("SelectType", 3);
				intent0.putStringArrayListExtra("modifyProductList", modifyDataList);
				intent0.putExtra("StockOutPickBatchId",mBean.getId());
				startActivityForResult(intent0, 3);
				break;

			// Confirms the form into the row at mPosition. Name and warehouse must be filled;
			// stock below the product's lower limit only turns the count fields red and shows a
			// warning, without stopping.
			case R.id.tv_ok: {
				if (StringUtil.isEmpty(tvName.getText().toString())) {

					ToastUtil.show(this, "产品名称不能为空");
					return;
				}

				if (StringUtil.isEmpty(tvWarehouse.getText().toString())) {
					ToastUtil.show(this, "仓库不能为空");
					return;
				}

				if (mCurrentProduct.getRecordQuantity()  <  mCurrentProduct.getLowerQuantity()) {

					tvShiji.setTextColor(getResources().getColor(R.color.red));
					tvBaozhuang.setTextColor(getResources().getColor(R.color.red));
					tvRongqi.setTextColor(getResources().getColor(R.color.red));

					ToastUtil.showLong(StockOutPickDetailActivity.this,"库存低于可出库的下限库存");
				}

				if (StringUtil.isEmpty(tvShiji.getText().toString())) {
					showNoticeDialog("数量不能为空", "");
					return;
				}

				String shijiStr = tvShiji.getText().toString().trim().replace(",","");
				String baozhuangStr = tvBaozhuang.getText().toString().trim().replace(",","");
				String rongqiStr = tvRongqi.getText().toString().trim().replace(",","");
				// Commas are stripped before parsing, so 1,200 reads as 1200, while tvPlan is
				// parsed as is. Two inventory limits follow: a default batch without a batch
				// number, and any row without batch rows, may not take more than the default
				// batch's inventory, so inventory 30 with a typed 35 is refused; with batch rows
				// the second limit is skipped.
				double shiji = Double.parseDouble(shijiStr);
				double jihua = Double.parseDouble(tvPlan.getText().toString());
				BigDecimal data1 = new BigDecimal(shiji);
				BigDecimal data2 = new BigDecimal(jihua);

				// 非库存批次时，输入的数量不能大于可用数
				if (mDefaultBatchStruct.getBatchNumber() == null && mDefaultBatchStruct.getInventoryQuantity() < shiji) {
					ToastUtil.showLong(StockOutPickDetailActivity.this,"输入分拣数超过该产品该批次可分拣数");
					return;
				}

				// 当 单批次时，输入的数量不能大于当前批次可用数
				if (mBean.getStockOutPickDetailStructList().get(mPosition).getMutilBatchDatas().size() < 1 && shiji > mDefaultBatchStruct.getInventoryQuantity()) {
					ToastUtil.showLong(StockOutPickDetailActivity.this,"输入分拣数超过该产品该批次可分拣数");
					return;
				}
				System.out.println("00:" + mBatchVM.getBatchesPickedCount());
				System.out.println("已经分拣数据："  + UserManage.getInstance(StockOutPickDetailActivity.this).getPickedCount());
				// 要单独判断分拣数的更改  执行判断当前分拣数是否和已保存的分拣数一致
				if (mBatchVM.getDefaultBatchPickCount() != Double.parseDouble(shijiStr) && !UserManage.getInstance(StockOutPickDetailActivity.this).getPickedCount().equals(shijiStr) && mBean.getStockOutPickDetailStructList().get(mPosition).getMutilBatchDatas().size() > 0) {
					// Same re-pick question as in iv_multiBatch; confirming only resets the batch
					// rows, and the click stops.
					final String shijiF = shijiStr;
					new NoticeDialogCancleClick(StockOutPickDetailActivity.this, "重新分拣?", "分拣提醒", "确定", new NoticeDialogCancleClick.NoticeOnClick() {
						@Override
						public void onclick() {
//							重新分拣就应该重置多批次拣选数据
							productBatchReset(shijiF);
						}

						@Override
						public void onCancleClick() {

						}
					}).show();
					return;
				}

				// This check runs before the status is set, so a rejected over-pick leaves the row
				// unpicked.
				if (Double.parseDouble(tvShiji.getText().toString().trim().replace(",","")) > Double.parseDouble(tvPlan.getText().toString())) {
					showNoticeDialog("拣选数量异常", "拣选数量不能超过计划");
					return;
				}

				// A count that differs from the plan needs a reason. With more than one batch the
				// user may instead continue into multi-batch picking, which stores the typed count
				// as the row's quantityFact and as the picked count before opening
				// BatchSelectActivity, while cancelling shows the reason field. With one batch or
				// none, the reason field appears and the click stops until a reason is chosen.
				if (data1.compareTo(data2) != 0) {

					if (StringUtil.isEmpty(etReason.getText().toString())) {

						if (mBatchList != null && mBatchList.size() > 1) {
							new NoticeDialogCancleClick(StockOutPickDetailActivity.this, "实际拣选数量与计划数量不一致", "确定继续多批次分拣，取消选择原因", "确定", new NoticeDialogCancleClick.NoticeOnClick() {
								@Override
								public void onclick() {
									// 当尚未选择生产日期时，使用默认日期
									if (StringUtil.isEmpty(tvProductionDate.getText().toString())) {

										try {
											Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("1900-01-01 00:00:00");
											mBean.getStockOutPickDetailStructList().get(mPosition).setProductionDate(d);
										} catch (ParseException e) {
											e.printStackTrace();
										}
									} else {
										Date date = StringUtil.str2Day(tvProductionDate.getText().toString());
										mBean.getStockOutPickDetailStructList().get(mPosition).setProductionDate(date);
									}
									if (mBean.getStockOutPickDetailStructList().get(mPosition).getMutilBatchDatas().size() == 0) {
										mBatchVM.setDefaultBatchPickCount(Double.parseDouble(tvShiji.getText().toString()));
									}
									mBean.getStockOutPickDetailStructList().get(mPosition).setQuantityFact(Double.parseDouble(tvShiji.getText().toString()));
									mBean.getStockOutPickDetailStructList().get(mPosition).setWarehouseId(mCurrentWarehouseId);
									mBean.getStockOutPickDetailStructList().get(mPosition).setWarehouseName(tvWarehouse.getText().toString());

									EventBus.getDefault().postSticky(new EventStockOutPickBatchBean(mBatchVM, 1));

									Intent intentBatch = new Intent();
									intentBatch.setClass(StockOutPickDetailActivity.this, BatchSelectActivity.class);

									intentBatch.putExtra("batchinfo", mBatchVM);
									intentBatch.putExtra("StockOutPickDetailStruct", (Serializable) mBean.getStockOutPickDetailStructList().get(mPosition));
									UserManage.getInstance(StockOutPickDetailActivity.this).setPickCount(String.valueOf(shiji));
									startActivityForResult(intentBatch, 7);
								}

								@Override
								public void onCancleClick() {
									if (StringUtil.isEmpty(etReason.getText().toString())) {
										llReason.setVisibility(View.VISIBLE);
										UserManage.getInstance(StockOutPickDetailActivity.this).setPickCount(String.valueOf(shiji));
									}
								}
							}).show();
							return;
						} else {
							if (StringUtil.isEmpty(etReason.getText().toString())) {
								llReason.setVisibility(View.VISIBLE);
								showNoticeDialog("实际拣选数量与计划数量不一致", "请先选择原因再提交");
								return;
							}
						}
					}

//					提交数据
					mBean.getStockOutPickDetailStructList().get(mPosition).setModifyStatus(0);
				} else {
					// An exact match marks the row 1, while a differing count with a reason marks
					// it 0; either value lets btn_save proceed.
					mBean.getStockOutPickDetailStructList().get(mPosition).setModifyStatus(1);
				}

				// 当尚未选择生产日期时，使用默认日期
				if (StringUtil.isEmpty(tvProductionDate.getText().toString())) {

					try {
						Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("1900-01-01 00:00:00");
						mBean.getStockOutPickDetailStructList().get(mPosition).setProductionDate(d);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {
					Date date = StringUtil.str2Day(tvProductionDate.getText().toString());
					mBean.getStockOutPickDetailStructList().get(mPosition).setProductionDate(date);
				}

				mBean.getStockOutPickDetailStructList().get(mPosition).setBatchNumber(mDefaultBatchStruct.getBatchNumber());

				// With batch rows, the detail row keeps only the default batch's share as both
				// fact and plan, and the batch rows carry the rest. For a plan of 50 picked as 30
				// from the default batch and 20 from another, the row becomes 30 and 30 and its
				// batch row holds 20; reopening the row restores the plan from quantityPlanCount.
				if (mBean.getStockOutPickDetailStructList().get(mPosition).getMutilBatchDatas().size() > 0) {
					double count = 0;
					for(StockOutPickDetailStruct struct: mBean.getStockOutPickDetailStructList().get(mPosition).getMutilBatchDatas()){
						count = count + struct.getQuantityFact();
					}

					double d = mBean.getStockOutPickDetailStructList().get(mPosition).getQuantityPlan() - count;
					mBean.getStockOutPickDetailStructList().get(mPosition).setQuantityFact(mBatchVM.getDefaultBatchPickCount());
					mBean.getStockOutPickDetailStructList().get(mPosition).setQuantityPlan(mBatchVM.getDefaultBatchPickCount());
				} else {
					mBean.getStockOutPickDetailStructList().get(mPosition).setQuantityFact(Double.parseDouble(shijiStr));
				}
				mBean.getStockOutPickDetailStructList().get(mPosition).setWarehouseId(mCurrentWarehouseId);
				mBean.getStockOutPickDetailStructList().get(mPosition).setWarehouseName(tvWarehouse.getText().toString());

				// After the row is written, the list is refreshed, its product id recorded as
				// confirmed and the form cleared; mPosition stays on this row.
				sortInfo();

				mDetailAdapter.notifyDataSetChanged();

				// 记录修改过的产品
				modifyDataList.add(mBean.getStockOutPickDetailStructList().get(mPosition).getProductId());
				productReset();
				break;
			}

			case R.id.tv_production_date:
				// 生产日期
				pvProductionDate.show(tvProductionDate);
				break;
			// Clears the form and drops the current row's id from the confirmed list; the row's
			// status and quantities in mBean stay as they are.
			case R.id.tv_reset: {
				productReset();

				if (modifyDataList.size() > 0) {
					Iterator<String> iterator = modifyDataList.iterator();
					while (iterator.hasNext()) {
						String productId = iterator.next();
						if (productId.equals(mBean.getStockOutPickDetailStructList().get(mPosition).getProductId())) {
							iterator.remove();
						}
					}
				}
				break;
			}
			// Choosing a warehouse needs a loaded product and returns under request 2 with result
			// code 1, carrying the name, the id and a batch list.
			case R.id.tv_warehouse:
				// 仓库
				if (StringUtil.isEmpty(tvName.getText().toString())) {
					showNoticeDialog("无仓库信息", "请先选择产品");
					return;
				}

				Intent intent = new Intent();
				intent.setClass(getActivity(), WarehouseActivity.class);
				intent.putExtra("productId", mBean.getStockOutPickDetailStructList().get(mPosition).getProductId());
				intent.putExtra("stockOutPickBatchId", mBean.getId());
				intent.putExtra("stockType", 4);
				startActivityForResult(intent, 2);
				break;

			// WharfActivity shares request code 4 with the save path, so a result code 1 with data
			// from it also stores the id and submits the order.
			case R.id.tv_wharf:

				Intent intentWharf = new Intent();
				intentWharf.putExtra("productId", mBean.getStockOutPickDetailStructList().get(mPosition).getProductId());
				intentWharf.putExtra("stockOutPickBatchId", mBean.getId());
				intentWharf.putExtra("stockType", 2);


				intentWharf.setClass(getActivity(), WharfActivity.class);
				startActivityForResult(intentWharf, 4);
				break;

		}
	}

	/**
	 * Drops the row's batch rows and the BatchVM's pick data, stores the new count as the picked
	 * count, narrows a non-empty selection back to the default batch, and refills pickBatches and
	 * batchNameList from mBatchList so every batch can be chosen again.
	 */
	private void productBatchReset(String shijiF) {
		mBean.getStockOutPickDetailStructList().get(mPosition).getMutilBatchDatas().clear();
		mBatchVM.getMultiBatchesPickData().clear();
		UserManage.getInstance(StockOutPickDetailActivity.this).setPickCount(shijiF);

		System.out.println("已经选择批次："+mBatchVM.getSelectedBatches().size());
		if(mBatchVM.getSelectedBatches().size() > 0){
			mBatchVM.getSelectedBatches().clear();
			mBatchVM.getSelectedBatches().add(mDefaultBatchStruct.getBatchNumber());
		}

		pickBatches.clear();
		int index = 0;
		for (BatchNumberStruct batchNumberStruct : mBatchList) {
			batchNameList[index] = batchNumberStruct.getBatchNumber();
			pickBatches.add(batchNumberStruct.getBatchNumber() + "||" + batchNumberStruct.getInventoryQuantity());
			index++;
		}
		mPickoutBatchAdapter.notifyDataSetChanged();
	}

	/**
	 * 重设按钮 回复默认状态 即所有数据清空
	 */
	private void productReset() {
		// Clears only the form: tvBatch gets the current time as text, unit labels return to their
		// placeholder, the reason row is hidden and lvBatches gets a fresh empty adapter. mBean,
		// mPosition and the batch state are left as they are.
		tvName.setText("");
		tvModel.setText("");
		tvCode.setText("");
		tvWarehouse.setText("");
		tvBatch.setText(StringUtil.time2strFomat(new Date()));

		tvPlan.setText("");
		tvPlanUnit.setText("单位");
		tvShiji.setText("");
		tvShijiUnit.setText("单位");
		tvDiffer.setText("");
		tvDifferUnit.setText("单位");
		tvBaozhuang.setText("");
		tvBaozhuangUnit.setText("单位");
		tvRongqi.setText("");
		tvRongqiUnit.setText("单位");
		llReason.setVisibility(View.GONE);
		tvBatchPickDisable.setText("");
		tvBatchPickDisable.setHint("批次信息");
		tvProductionDate.setText("");

		List<StockOutPickDetailStruct> structs = new ArrayList<>();
		mAdapter = new SelectedBatchListAdapter(structs, this);
		lvBatches.setAdapter(mAdapter);
	}


	/***
	 * 自定义排序参照
	 */
	private void sortInfo(){
		// The comparator built here orders rows by ascending modifyStatus.
		Comparator<StockOutPickDetailStruct> mComparator = new Comparator<StockOutPickDetailStruct>() {
			@Override
			public int compare(StockOutPickDetailStruct info1, StockOutPickDetailStruct info2) {
				return info1.getModifyStatus().compareTo(info2.getModifyStatus());
			}
		};
	}

	/**
	 * Handles four request codes: 3 for a chosen product, 2 for a chosen warehouse, 7 for finished
	 * multi-batch picking and 4 for the temporary warehouse that triggers submission.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The chosen product is matched to the last row with the same product id; with no match
		// mPosition keeps its old value. That row then gets the product itself, its name, model,
		// code, unit and warehouse, and loses its batch rows.
		if (requestCode == 3) {//请求码
			if (resultCode == 3) {
				if (data != null) {
					ProductStruct product = (ProductStruct) data.getSerializableExtra("product");
					mCurrentProduct = product;

					for (int i = 0; i < mBean.getStockOutPickDetailStructList().size(); i++) {
						StockOutPickDetailStruct detailStruct = mBean.getStockOutPickDetailStructList().get(i);
						if (detailStruct.getProductId().equals(mCurrentProduct.getId())){
							mPosition = i;
						}
					}

					UserManage.getInstance(this).setPickCount("0");

//		修改单签数据状态

					StockOutPickDetailStruct stockOutPickDetailStruct =  mBean.getStockOutPickDetailStructList().get(mPosition);
					List<StockOutPickDetailStruct> list = new ArrayList<>();
					stockOutPickDetailStruct.setMutilBatchDatas(list);
					mBean.getStockOutPickDetailStructList().get(mPosition).setCurrentProductStruct(product);
					mBean.getStockOutPickDetailStructList().get(mPosition).setProductName(product.getProductName());
					mBean.getStockOutPickDetailStructList().get(mPosition).setProductModel(product.getProductModel());
					mBean.getStockOutPickDetailStructList().get(mPosition).setProductCode(product.getProductCode());
					mBean.getStockOutPickDetailStructList().get(mPosition).setProductUnit(product.getProductUnit());
					mBean.getStockOutPickDetailStructList().get(mPosition).setWarehouseId(product.getWarehouseId());
					mCurrentWarehouseId = product.getWarehouseId();
					mBean.getStockOutPickDetailStructList().get(mPosition).setWarehouseName(product.getWarehouseName());


					if (product.getContainerQuantity() == 0) {
						product.setContainerQuantity(1);
					}

					if (product.getPackQuantity() == 0) {
						product.setPackQuantity(1);
					}

					textWatch1.setContainerQuantity(product.getContainerQuantity());
					textWatch2.setContainerQuantity(product.getContainerQuantity());
					textWatch3.setContainerQuantity(product.getContainerQuantity());

					textWatch1.setPackQuantity(product.getPackQuantity());
					textWatch2.setPackQuantity(product.getPackQuantity());
					textWatch3.setPackQuantity(product.getPackQuantity());

					packQuantity = product.getPackQuantity();
					containerQuantity = product.getContainerQuantity();
					if (packQuantity == 0) {
						packQuantity = 1;
					}

					if (containerQuantity == 0) {
						containerQuantity = 1;
					}
					if (packQuantity != 0) {
						double quantityPlan = stockOutPickDetailStruct.getQuantityFact();
						String baoz = String.valueOf(Math.floor(quantityPlan / packQuantity));
						tvBaozhuang.setText(baoz);
					} else {
						tvBaozhuang.setText("0");
					}

					if (containerQuantity != 0) {
						double quantityPlan = stockOutPickDetailStruct.getQuantityFact();
						String rq = String.valueOf(Math.floor(quantityPlan / containerQuantity));
						tvRongqi.setText(rq);
					} else {
						tvRongqi.setText("0");
					}

					textWatch1.setPlanQuantity(stockOutPickDetailStruct.getQuantityPlan());
					textWatch2.setPlanQuantity(stockOutPickDetailStruct.getQuantityPlan());
					textWatch3.setPlanQuantity(stockOutPickDetailStruct.getQuantityPlan());

					tvName.setText(stockOutPickDetailStruct.getProductName());
					tvWarehouse.setText(mCurrentProduct.getRoute());
					// Here the plan field shows quantityPlan rather than quantityPlanCount, and
					// the picked field starts at 0 until a default batch is found below.
					tvPlan.setText(String.valueOf(stockOutPickDetailStruct.getQuantityPlan()));
					tvShiji.setText("0");
					tvShijiUnit.setText(stockOutPickDetailStruct.getProductUnit());
					tvPlanUnit.setText(stockOutPickDetailStruct.getProductUnit());
					tvDifferUnit.setText(stockOutPickDetailStruct.getProductUnit());
					tvDiffer.setText(String.valueOf(Math.abs(stockOutPickDetailStruct.getQuantityPlan() - stockOutPickDetailStruct.getQuantityFact())));
					tvCode.setText(stockOutPickDetailStruct.getProductCode());
					tvModel.setText(stockOutPickDetailStruct.getProductModel());



					// With no batches, the batch list becomes empty and the popup has nothing to
					// offer. The default batch is an empty one, without number or inventory.
					if (mCurrentProduct.getBatchNumberStructList() == null || mCurrentProduct.getBatchNumberStructList().size() <= 0) {

						mBatchList = new ArrayList<>();
						mDefaultBatchStruct = new BatchNumberStruct();
						UserManage.getInstance(StockOutPickDetailActivity.this).setPickCount("0");
						tvBatchPickDisable.setText("");

						// 库存批号集合
						pickBatches.clear();

						mPickoutBatchAdapter.notifyDataSetChanged();

						tvBatch.setText(stockOutPickDetailStruct.getBatchNumber());
						tvBatchEditDisable.setText(stockOutPickDetailStruct.getBatchNumber());
					} else {
						mBatchList = (ArrayList<BatchNumberStruct>) mCurrentProduct.getBatchNumberStructList();

						// 批次拣选信息
						tvBatch.setText(mCurrentProduct.getBatchNumberStructList().get(0).getBatchNumber());
						tvBatchEditDisable.setText(mCurrentProduct.getBatchNumberStructList().get(0).getBatchNumber());
						mDefaultBatchStruct = mCurrentProduct.getBatchNumberStructList().get(0);

						// Same rule as a row tap: the picked count is the smaller of the default
						// batch's inventory and the plan.
						if (mDefaultBatchStruct.getInventoryQuantity() > Double.parseDouble(tvPlan.getText().toString())) {
							tvShiji.setText(tvPlan.getText().toString());
						} else {
							tvShiji.setText(String.valueOf(mDefaultBatchStruct.getInventoryQuantity()));
						}

						double shiji = 0;

						if(!StringUtil.isEmpty(tvShiji.getText().toString())){
							shiji = Double.parseDouble(tvShiji.getText().toString().trim().replace(",",""));
						}

						double d = Double.parseDouble(UserManage.getInstance(this).getPickedCount()) + shiji;
						UserManage.getInstance(this).setPickCount("0");

						tvBatchPickDisable.setText(mDefaultBatchStruct.getBatchNumber() + "||" + mDefaultBatchStruct.getInventoryQuantity());

						batchNameList = null;
						batchNameList = new String[mCurrentProduct.getBatchNumberStructList().size()];

						// 库存批号集合
						pickBatches.clear();
						int index = 0;
						for (BatchNumberStruct batchNumberStruct : mBatchList) {
							batchNameList[index] = batchNumberStruct.getBatchNumber();
							pickBatches.add(batchNumberStruct.getBatchNumber() + "||" + batchNumberStruct.getInventoryQuantity());
							index++;
						}
						mPickoutBatchAdapter.notifyDataSetChanged();
					}
					// As with a row tap, a fresh BatchVM selects only the default batch, but its
					// planned total here is quantityPlan.
					mBatchVM = new BatchVM();
					mBatchVM.setBatchNumberStructs(mBatchList);
					mBatchVM.setPlanCountTotal(stockOutPickDetailStruct.getQuantityPlan());
					List<String> selectBatchs = new ArrayList<>();
					// Both branches above set the default batch; a product without batches
					// has an empty one.
					if (mDefaultBatchStruct != null) {
						selectBatchs.add(mDefaultBatchStruct.getBatchNumber());
					}
					mBatchVM.setSelectedBatches(selectBatchs);
					mBatchVM.setProductUnit(stockOutPickDetailStruct.getProductUnit());
					mBatchVM.setDefaultBatchStruct(mDefaultBatchStruct);
					etReason.setText(stockOutPickDetailStruct.getReason());
				}
			}
		} else if (requestCode == 2) {
			// A chosen warehouse brings its own batch list. With batches, the first becomes the
			// default, the picked count is the smaller of inventory and plan, and package and
			// container counts follow from it: 30 picked with a pack of 12 gives floor(2.5), shown
			// as 2.0. The current mBatchVM is updated rather than rebuilt, so a product must
			// already be loaded, which tv_warehouse requires through a non-empty product name.
			if (resultCode == 1) {
				if (data != null) {
					String name = data.getStringExtra("name");
					String id = data.getStringExtra("id");
					mBatchList = (ArrayList<BatchNumberStruct>) data.getSerializableExtra("batchList");
					if(mBatchList != null && mBatchList.size()>0){
						mDefaultBatchStruct = mBatchList.get(0);

						if (mDefaultBatchStruct.getInventoryQuantity() > Double.parseDouble(tvPlan.getText().toString())) {
							tvShiji.setText(tvPlan.getText().toString());
						} else {
							tvShiji.setText(String.valueOf(mDefaultBatchStruct.getInventoryQuantity()));
						}

						double shiji = 0;

						if(!StringUtil.isEmpty(tvShiji.getText().toString())){
							shiji = Double.parseDouble(tvShiji.getText().toString().trim().replace(",",""));
						}

						if (packQuantity != 0) {
							String baoz = String.valueOf(Math.floor(shiji / packQuantity));
							tvBaozhuang.setText(baoz);
						} else {
							tvBaozhuang.setText("0");
						}


						if (containerQuantity != 0) {
							String rq = String.valueOf(Math.floor(shiji / containerQuantity));
							tvRongqi.setText(rq);
						} else {
							tvRongqi.setText("0");
						}

						double d = Double.parseDouble(UserManage.getInstance(this).getPickedCount()) + shiji;
						UserManage.getInstance(this).setPickCount("0");

						tvBatchPickDisable.setText(mDefaultBatchStruct.getBatchNumber() + "||" + mDefaultBatchStruct.getInventoryQuantity());

						batchNameList = null;
						batchNameList = new String[mBatchList.size()];

						// 库存批号集合
						pickBatches.clear();
						int index = 0;
						for (BatchNumberStruct batchNumberStruct : mBatchList) {
							batchNameList[index] = batchNumberStruct.getBatchNumber();
							pickBatches.add(batchNumberStruct.getBatchNumber() + "||" + batchNumberStruct.getInventoryQuantity());
							index++;
						}
						mPickoutBatchAdapter.notifyDataSetChanged();
					}else{
						// The array is replaced with a single item, the previous warehouse's
						// batches are dropped from the popup list and the default batch is an
						// empty one.
						batchNameList = new String[]{"无批次"};
						pickBatches.clear();
						mDefaultBatchStruct = new BatchNumberStruct();
					}
					mBatchVM.setBatchNumberStructs(mBatchList);
					mBatchVM.setDefaultBatchStruct(mDefaultBatchStruct);
					// The selection is replaced only when the warehouse has batches; otherwise the
					// earlier selection stays.
					if(mBatchList != null && mBatchList.size() > 0){
						List<String> strings = new ArrayList<>();
						strings.add(mBatchList.get(0).getBatchNumber());
						mBatchVM.setSelectedBatches(strings);
					}
					mCurrentWarehouseId = id;
					tvWarehouse.setText(name);

				}
			}

		} else if (requestCode == 7) {
			// 多批次分拣完成调回方法
			if (resultCode == 6) {
				// Back from BatchSelectActivity, batches selected there drop out of the popup
				// list, or all stay when none is selected. The picked field is set from the stored
				// picked count, the reason row shows when that differs from the plan, and the
				// row's batch rows are replaced by the returned pick data; with a plan of 50 and a
				// stored 45.0, the reason row appears.
				if (data != null) {
					BatchVM batchVM = (BatchVM) data.getSerializableExtra("bean");

					pickBatches.clear();
					for (BatchNumberStruct batchNumberStruct : batchVM.getBatchNumberStructs()) {
						if(batchVM.getSelectedBatches().size() > 0 ){
							if(!batchVM.getSelectedBatches().contains(batchNumberStruct.getBatchNumber())){
								pickBatches.add(batchNumberStruct.getBatchNumber() + "||" + batchNumberStruct.getInventoryQuantity());

							}
						}else{
							pickBatches.add(batchNumberStruct.getBatchNumber() + "||" + batchNumberStruct.getInventoryQuantity());
						}
					}
					mPickoutBatchAdapter.notifyDataSetChanged();

					double shijid = Double.parseDouble(UserManage.getInstance(getActivity()).getPickedCount());

					tvShiji.setText(UserManage.getInstance(getActivity()).getPickedCount());
					BigDecimal shiji = new BigDecimal(shijid);
					BigDecimal jihua = new BigDecimal(Double.parseDouble(tvPlan.getText().toString()));

					if (shiji.compareTo(jihua) != 0) {
						llReason.setVisibility(View.VISIBLE);
					} else {
						llReason.setVisibility(View.GONE);
					}

					if (packQuantity != 0) {
						String baoz = String.valueOf(Math.floor(shijid / packQuantity));
						tvBaozhuang.setText(baoz);
					} else {
						tvBaozhuang.setText("0");
					}


					if (containerQuantity != 0) {
						String rq = String.valueOf(Math.floor(shijid / containerQuantity));
						tvRongqi.setText(rq);
					} else {
						tvRongqi.setText("0");
					}

					mBean.getStockOutPickDetailStructList().get(mPosition).getMutilBatchDatas().clear();
					mBean.getStockOutPickDetailStructList().get(mPosition).getMutilBatchDatas().addAll(batchVM.getMultiBatchesPickData());
				}
			}
		} else if(requestCode == 4){
			// The temporary warehouse id is stored first because getDatas reads it for the
			// request.
			if (resultCode == 1) {
				if (data != null) {
					String name = data.getStringExtra("name");
					String id = data.getStringExtra("id");
					UserManage.getInstance(this).setTempWarehouse(id);
					getDatas();
				}
			}
		}
	}
	/**
	 * The back key opens the confirmation dialog instead of leaving at once.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backHandler();
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}

	public void backHandler(){
		nd = new NoticeDialog(this, "确定要返回上级吗?", "此操作会丢失已修改数据", "确定", new NoticeDialog.NoticeOnClick() {
			@Override
			public void onclick() {
				nd.dismiss();
				finish();
			}
		});
		nd.show();
	}



	/***
	 * 有条形码获取产品
	 * @param barcode
	 */
	private void getProductDatas(String name, String model, String barcode) {

		// Looks up a product by name, model or barcode with CustomerProductQuery for page pageNum;
		// the scanner passes only the barcode. The JSON goes in the body and in the query string,
		// and onLoadingProductDataSuccess handles the response.
		UserManage mUserManage = UserManage.getInstance(this);

		CustomerProductQueryRequest request = new CustomerProductQueryRequest();
		request.setProductName(name);
		request.setProductBarcode(barcode);
		request.setProductModel(model);
		request.setPage(pageNum);

		Gson gson = new Gson();
		String params = gson.toJson(request);

		RequestBody body = RequestBody.create(LoginActivity.JSON, params);
		StringBuilder sb = new StringBuilder();
		sb.append(mUserManage.getBaseUrl());
		sb.append("/App/HttpServer?");
		sb.append("tokenId");
		sb.append("=");
		sb.append(mUserManage.getTokenId());
		sb.append("&");
		sb.append("method");
		sb.append("=");
		sb.append("CustomerProductQuery");
		sb.append("&");
		sb.append("&parameter=");
		sb.append(params);
		String rUrl = sb.toString();
		HttpUtil.sendOkHttpRequest(rUrl, body, new Callback() {
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				onLoadingProductDataSuccess(response.body().string());
			}

			@Override
			public void onFailure(Call call, IOException e) {

			}
		});

	}

//	客户产品查询
	protected void onLoadingProductDataSuccess(String response) {
		// A null parse result, a non-Ok status or an empty product list all clear the form through
		// mUpdateProductResults; otherwise the first product becomes mCurrentProduct and
		// mUpdateProductHasResults fills the form, both through mHandler.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

		CustomerProductQueryResponse customerProductQueryResponse = gson.fromJson(response, CustomerProductQueryResponse.class);
		if (customerProductQueryResponse == null) {
			mHandler.post(mUpdateProductResults);
			return;
		}
		// 查询到数据  更新数据
		if (customerProductQueryResponse.getStatus().equals(ExecuteStatus.Ok)) {
			if (customerProductQueryResponse.getProductStructList() != null && customerProductQueryResponse.getProductStructList().size() > 0) {
				mCurrentProduct = customerProductQueryResponse.getProductStructList().get(0);
				mHandler.post(mUpdateProductHasResults);
			} else {
				mHandler.post(mUpdateProductResults);
			}
		} else {
			mHandler.post(mUpdateProductResults);
		}
	}




	private void startDecode(){

		// Starts are limited to one per two seconds: with the last accepted start at time t, a
		// call at t plus 1500 ms is refused with a toast and leaves lastClick as it is, while one
		// at t plus 2500 ms is sent.
		if (System.currentTimeMillis() - lastClick <= 2000) {
			ToastUtil.showLong(StockOutPickDetailActivity.this,"请求太频繁");
			return;
		}
		lastClick = System.currentTimeMillis();

		Intent myintent = new Intent();
		myintent.setAction(ACTION_START_DECODE);
		sendBroadcast(myintent);
	}

	private void stopDecode()
	{
		Intent myintent = new Intent();
		myintent.setAction(ACTION_STOP_DECODE);
		sendBroadcast(myintent);
	}

	private boolean initScan()
	{
		try
		{
			// The barcode manager is used only on one device model; on other models, when the
			// manager reports it is not initialized, or on any exception, the method returns false
			// with no listeners added.
			String str = getPhoneModel();
			if(!str.equals("m71"))
			{
				return false;
			}
			BarcodeManager localBarcodeManager = new BarcodeManager();
			if (!localBarcodeManager.isInitialized()) {
				return false;
			}
			mBarcodeManager = localBarcodeManager;
			//获取读码回调
			readListener = new ReadListener() {
				@Override
				public void onRead(DecodeResult decodeResult) {
					Log.e(TAG, "onRead   BarcodeID" + decodeResult.getBarcodeID().toString());
					Log.e(TAG, "BarcodeText" + decodeResult.getText());
					String str = new String(decodeResult.getRawData());
					Log.e(TAG, "BarcodeTextData" + str);
					// Newlines are stripped from the decoded text before it is sent as the barcode
					// for a product lookup; the raw bytes are turned into a string with the
					// platform charset only for logging.
					String dStr = decodeResult.getText();
					//判断条码是否包含换行
					if (decodeResult.getText().contains("\n")) {
						// 去掉条码中的换行
						dStr = dStr.replace("\n", "");
					}

					getProductDatas("", "", dStr);
				}
			};

			//获取开始扫描回调
			startListener = new StartListener() {
				@Override
				public void onScanStarted() {
					Log.e(TAG, "onstart   BarcodeID");
				}
			};

			//获取结束扫描回调
			stopListener = new StopListener() {
				@Override
				public void onScanStopped() {
					Log.e(TAG, "onstop   BarcodeID");
				}
			};

			//获取超时回调
			timeoutListener = new TimeoutListener() {
				@Override
				public void onScanTimeout() {
					Log.e(TAG, "onTimeout   BarcodeID");
				}
			};
			//添加各个回调监听
			mBarcodeManager.addReadListener(readListener);
			mBarcodeManager.addStartListener(startListener);
			mBarcodeManager.addStopListener(stopListener);
			mBarcodeManager.addTimeoutListener(timeoutListener);
			return true;
		}
		catch (Exception e1)
		{
			return false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The scanner is set up on every resume and released again in onPause.
		initScan();
		// A clear flag in UserManage makes the resume drop the current row's batch rows and
		// BatchVM pick data, reset the flag, show the stored picked count with its package and
		// container counts, and offer every batch in the popup again. mBatchVM and mBatchList must
		// exist for this, so a product must have been loaded.
		if(UserManage.getInstance(this).getClearState()){
			mBean.getStockOutPickDetailStructList().get(mPosition).getMutilBatchDatas().clear();
			mBatchVM.getMultiBatchesPickData().clear();
			UserManage.getInstance(this).setClearState(false);

			tvShiji.setText(UserManage.getInstance(this).getPickedCount());
			double shijid = Double.parseDouble(UserManage.getInstance(this).getPickedCount());

			if (packQuantity != 0) {
				String baoz = String.valueOf(Math.floor(shijid / packQuantity));
				tvBaozhuang.setText(baoz);
			} else {
				tvBaozhuang.setText("0");
			}


			if (containerQuantity != 0) {
				String rq = String.valueOf(Math.floor(shijid / containerQuantity));
				tvRongqi.setText(rq);
			} else {
				tvRongqi.setText("0");
			}

			pickBatches.clear();
			int index = 0;
			for (BatchNumberStruct batchNumberStruct : mBatchList) {
				batchNameList[index] = batchNumberStruct.getBatchNumber();
				pickBatches.add(batchNumberStruct.getBatchNumber() + "||" + batchNumberStruct.getInventoryQuantity());
				index++;
			}
			mPickoutBatchAdapter.notifyDataSetChanged();
		}
		//扫码枪
//		扫码监听广播
		receiver = new DecodeWedgeIntentReceiver();
		// A new receiver and filter for the wedge action and category are built on every resume.
		filter = new IntentFilter();
		filter.addAction(ACTION_BROADCAST_RECEIVER);
		filter.addCategory(CATEGORY_BROADCAST_RECEIVER);
	}
	static Handler mHandler;
	@Override
	protected void onPause() {
		// The barcode manager is stopped, stripped of its four listeners, released and set to
		// null, so the next onResume builds a new one; an exception during this clears the
		// receiver and filter instead.
		super.onPause();
		try
		{
			if (mBarcodeManager != null)
			{
				mBarcodeManager.stopDecode();
				mBarcodeManager.removeReadListener(readListener);
				mBarcodeManager.removeStartListener(startListener);
				mBarcodeManager.removeStopListener(stopListener);
				mBarcodeManager.removeTimeoutListener(timeoutListener);
				mBarcodeManager.release();
				mBarcodeManager = null;
			}
		}
		catch (Exception e1)
		{
			receiver = null;
			filter = null;
		}
	}

	private   StartListener startListener;
	private   StopListener stopListener;
	private   ReadListener readListener;
	private  TimeoutListener timeoutListener;
	private BarcodeManager mBarcodeManager = null;
	/**
	 * Broadcast action names for starting and stopping decoding, followed by the action and
	 * category that the wedge filter is built with.
	 */
	public static final String ACTION_START_DECODE = "com.android.decode.action.START_DECODE";
	public static final String ACTION_STOP_DECODE = "com.android.decode.action.STOP_DECODE";
	public static final String ACTION_BROADCAST_RECEIVER = "com.android.decodewedge.decode_action";
	public static final String CATEGORY_BROADCAST_RECEIVER = "com.android.decodewedge.decode_category";
	public static final String EXTRA_BARCODE_STRING = "com.android.decode.intentwedge.barcode_string";
	public static final String EXTRA_BARCODE_TYPE = "com.android.decode.intentwedge.barcode_type";
	static final String TAG = "StockInActivity";
	private IntentFilter filter=null;
	private BroadcastReceiver receiver = null;




	//-----------------------------------websocket-----------------------------------------

	/**
	 * 该类用于activity和服务之间的连接的生命周期
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		// On connection the service is taken from its LocalBinder and given webSocketCallback; on
		// disconnection the reference is dropped.
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			webSocketService = ((WebSocketService.LocalBinder) service).getService();
			//设置webSocket回调接口
			webSocketService.setWebSocketCallback(webSocketCallback);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			webSocketService = null;
		}
	};
	/**
	 * 该回调接口用于解析webSocket返回的信息并作相应处理
	 */
	private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {
		// Messages are parsed on the UI thread. PdaConnected passes the parameter's pdaId to
		// addSocketId; PdaNotice shows a notification and a toast, opening StockOutPickActivity
		// for module 0 and InventoryActivity for module 1; other methods and modules are ignored.
		@Override
		public void onMessage(final String text) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Gson gson = new Gson();
					WebSocketInfoVM webSocketInfoVM = gson.fromJson(text,WebSocketInfoVM.class);
					if(webSocketInfoVM.getMethod().equals("PdaConnected")){
						Log.d(TAG, "PdaConnected");
						//调用将pdaid传回后台的接口
						addSocketId(webSocketInfoVM.getParameter().getPdaId());
					}else if(webSocketInfoVM.getMethod().equals("PdaNotice")){
						Log.d(TAG, "PdaNotice");
						//根据module判断是分拣任务或是盘点任务
						if(webSocketInfoVM.getParameter().getModule() == 0){
							Intent intent = new Intent(StockOutPickDetailActivity.this, StockOutPickActivity.class);
							PendingIntent pendingIntent = PendingIntent.getActivity(StockOutPickDetailActivity.this, 0, intent, 0);

							showNotification(StockOutPickDetailActivity.this, "HT-智能仓储", "你有新的分拣任务", pendingIntent);
							ToastUtil.show(StockOutPickDetailActivity.this, "你有新的分拣任务");
						}else if(webSocketInfoVM.getParameter().getModule() == 1){
							Intent intent = new Intent(StockOutPickDetailActivity.this, InventoryActivity.class);
							PendingIntent pendingIntent = PendingIntent.getActivity(StockOutPickDetailActivity.this, 0, intent, 0);

							showNotification(StockOutPickDetailActivity.this, "HT-智能仓储", "你有新的盘点任务", pendingIntent);
							ToastUtil.show(StockOutPickDetailActivity.this, "你有新的盘点任务");
						}
					}
				}
			});
		}
		@Override
		public void onFailure() {
		}
		@Override
		public void onOpen() {
			System.out.println("连接成功");
		}
		// A closed connection calls deleteSocketId on the UI thread.
		@Override
		public void onClosed() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					deleteSocketId();
				}
			});
		}
	};
	//-----------------------------------websocket-----------------------------------------



	// 扫码广播接收器
	public class DecodeWedgeIntentReceiver extends BroadcastReceiver{
		/**
		 * Instances are created in onResume together with a filter for the wedge action and
		 * category.
		 */
		@Override
		public void onReceive(Context context, Intent wedgeIntent) {
			wedgeIntent.getAction().equals(ACTION_BROADCAST_RECEIVER);
		}
	}

}
