/*
 * Edits an existing stock allocation passed in the launching intent under "Allocate" and submits
 * it back to the server. initView fills the header and the detail list. Tapping a list row copies
 * that row into the editor and stores its index in mPosition. The editor's buttons and the picker
 * activities then write back into that same row of the shared static allocateBean. Saving
 * serialises allocateBean with Gson and posts it through HttpUtil; the reply is parsed on the
 * OkHttp thread and passed to the main thread through the static mHandler, which shows the status
 * and finishes the activity.
 */
package com.welnotec.wtms.ui.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnotec.wtms.base.BaseActivity;
import com.welnotec.wtms.base.BaseApplication;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.EventAllocateBean;
import com.welnotec.wtms.model.entity.AllocateDetailStruct;
import com.welnotec.wtms.model.entity.AllocateStruct;
import com.welnotec.wtms.model.entity.BatchNumberStruct;
import com.welnotec.wtms.model.entity.ProductStruct;
import com.welnotec.wtms.model.entity.ProviderStruct;
import com.welnotec.wtms.model.request.AllocateUpdateRequest;
import com.welnotec.wtms.model.response.AllocateUpdateResponse;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.AllocateDetailAdapter;
import com.welnotec.wtms.ui.adapter.CustomArrayAdapter;
import com.welnotec.wtms.ui.dialog.NoticeDialog;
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
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllocateDetailActivity extends BaseActivity {
	static final String TAG = "AllocateDetailActivity";
	@BindView(R.id.btn_next)
	Button btnNext;

	@BindView(R.id.iv_back)
	ImageView ivBack;

	@BindView(R.id.ll_back)
	LinearLayout llBack;

	@BindView(R.id.titletv)
	TextView titletv;

	@BindView(R.id.toolbar)
	RelativeLayout toolbar;

	@BindView(R.id.ll_warehouse)
	LinearLayout llWarehouse;

	@BindView(R.id.tv_code)
	TextView tvCode;

	@BindView(R.id.tv_model)
	TextView tvModel;

	@BindView(R.id.tv_name)
	TextView tvName;

	@BindView(R.id.tv_differ)
	LastInputEditText tvDiffer;

	@BindView(R.id.tv_plan_label)
	TextView tvPlanLabel;

	@BindView(R.id.tv_plan)
	LastInputEditText tvPlan;

	@BindView(R.id.ll_differ)
	LinearLayout llDiffer;

	@BindView(R.id.ll_plan)
	LinearLayout llPlan;

	@BindView(R.id.tv_shiji)
	LastInputEditText tvShiji;

	@BindView(R.id.tv_sn)
	TextView tvSn;

	@BindView(R.id.tv_warehouse)
	TextView tvWarehouse;

	@BindView(R.id.tv_production_date)
	TextView tvProductionDate;

	@BindView(R.id.tv_wh_in)
	TextView tvWhIn;

	@BindView(R.id.tv_wh_out)
	TextView tvWhOut;

	@BindView(R.id.ll_production_date)
	LinearLayout llProductionDate;

	@BindView(R.id.tv_baozhuang)
	LastInputEditText tvBaozhuang;

	@BindView(R.id.tv_baozhuang_unit)
	TextView tvBaozhuangUnit;

	@BindView(R.id.tv_shiji_unit)
	TextView tvShijiUnit;

	@BindView(R.id.tv_rongqi)
	LastInputEditText tvRongqi;

	@BindView(R.id.tv_rongqi_unit)
	TextView tvRongqiUnit;

	@BindView(R.id.tv_plan_unit)
	TextView tvPlanUnit;

	@BindView(R.id.tv_differ_unit)
	TextView tvDifferUnit;

	@BindView(R.id.tv_remark)
	EditText tvRemark;

	@BindView(R.id.cvbase)
	CardView cvbase;

	@BindView(R.id.tv_reset)
	TextView tvReset;

	@BindView(R.id.tv_ok)
	TextView tvOk;

	@BindView(R.id.ll_code)
	LinearLayout llCode;

	@BindView(R.id.ll_ok_reset)
	LinearLayout llOkReset;

	@BindView(R.id.ll_save)
	LinearLayout llSave;

	@BindView(R.id.ll_select_label)
	LinearLayout llSelectLabel;

	@BindView(R.id.ll_shiji)
	LinearLayout llShiji;

	/**
	 * Single click dispatcher for the editor, header and navigation views. The editing cases all
	 * read or write the detail row at mPosition, so a row should be tapped in lvProduct first;
	 * otherwise the default index 0 is used.
	 */
	@OnClick({R.id.ll_back, R.id.btn_save, R.id.tv_ok, R.id.tv_reset, R.id.tv_production_date, R.id.tv_wh_out,
			 R.id.tv_wh_in, R.id.tv_batch_edit_disable, R.id.tv_name, R.id.tv_customer_name, R.id.tv_date})
	public void onViewClicked(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			// Back navigation goes through a confirmation dialog, and finish runs only from its
			// confirm callback, so one accidental tap does not close the editor.
			new NoticeDialog(this, "确定要返回上级吗?", "此操作会丢失已修改数据", "确定", new NoticeDialog.NoticeOnClick() {
				@Override
				public void onclick() {
					finish();
				}
			}).show();
			break;
		case R.id.btn_save:
			// A remark that StringUtil.isEmpty counts as empty is normalised to an empty string
			// before it is copied into allocateBean.
			if (StringUtil.isEmpty(tvRemark.getText().toString())) {
				tvRemark.setText("");
			}

			// The remark is the only header field copied from the screen before submitting; the
			// rows in allocateBean already hold the edits made by tv_ok and by onActivityResult.
			allocateBean.setRemark(tvRemark.getText().toString());
			getDatas();

			break;

		case R.id.tv_ok: // 完成当前产品信息录入

			// Validation runs in order: product, then outgoing warehouse, then incoming warehouse.
			// Each failure shows a dialog and returns before anything is written to the row.
			if (StringUtil.isEmpty(tvName.getText().toString())) {
				showNoticeDialog("友情提醒", "产品名称不能为空");
				return;
			}

			if (StringUtil.isEmpty(tvWhOut.getText().toString())) {
				showNoticeDialog("友情提醒", "调出仓库不能为空");
				return;
			}

			if (StringUtil.isEmpty(tvWhIn.getText().toString())) {
				showNoticeDialog("友情提醒", "调入仓库不能为空");
				return;
			}

			if (!StringUtil.isEmpty(tvShiji.getText().toString())) {
				// Commas are stripped and written back so the field shows the same value that is
				// parsed; for example, "1,250.5" becomes "1250.5" and parses to 1250.5.
				if (tvShiji.getText().toString().contains(",")) {
					String shijiStr = tvShiji.getText().toString().trim().replace(",", "");
					tvShiji.setText(shijiStr);
				}
				double shiji = Double.parseDouble(tvShiji.getText().toString().trim().replace(",", ""));
				// When a batch is selected and batch stock is known, the entered quantity must not
				// exceed that batch's inventory in batchDatas. With inventory 100, entering 120
				// stops here and nothing is saved.
				if (!StringUtil.isEmpty(tvBatchEditDisable.getText().toString())) {
					if (batchDatas != null) {
						Double kucun = batchDatas.get(tvBatchEditDisable.getText().toString());// 当前批次的库存数量
						if (kucun != null && shiji > kucun) {
							showNoticeDialog("数量异常", "实际调拨数量不能超出调出仓库库存数量，请重新输入");
							return;
						}
					}
				}
				// The row keeps its pack and container conversion factors, stored alongside the
				// transfer quantity.
				allocateBean.getAllocateDetailStructList().get(mPosition).setPackQuantity(packQuantity);
				allocateBean.getAllocateDetailStructList().get(mPosition).setContainerQuantity(containerQuantity);
				allocateBean.getAllocateDetailStructList().get(mPosition).setQuantity(shiji);
			}

			// An empty production date is stored as the 1900-01-01 00:00:00 sentinel, which the
			// row click handler turns back into an empty field. Any other text is parsed by
			// StringUtil.str2time.
			if (StringUtil.isEmpty(tvProductionDate.getText().toString())) {
				try {
					Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("1900-01-01 00:00:00");
					allocateBean.getAllocateDetailStructList().get(mPosition).setProductionDate(d);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				Date date = StringUtil.str2time(tvProductionDate.getText().toString());
				allocateBean.getAllocateDetailStructList().get(mPosition).setProductionDate(date);

			}

			allocateBean.getAllocateDetailStructList().set(mPosition, allocateBean.getAllocateDetailStructList().get(mPosition));
			// Refreshes the list so the edited row shows its new values, then clears the editor;
			// mPosition is left unchanged.
			mAdapter.notifyDataSetChanged();

			productReset();

			break;
		case R.id.tv_reset:
			productReset();
			break;
		case R.id.tv_wh_out: // 调出仓库
			if (StringUtil.isEmpty(tvName.getText().toString())) {
				showNoticeDialog("友情提醒", "产品名称不能为空");
				return;
			}
			// Opens the warehouse chooser with the current row's product and customer ids. Request
			// code 1 routes the result to the outgoing warehouse branch of onActivityResult.
			Intent intent1 = new Intent();
			intent1.setClass(this, WarehouseActivity.class);
			intent1.putExtra("productId", allocateBean.getAllocateDetailStructList().get(mPosition).getProductId());
			intent1.putExtra("customerId", allocateBean.getAllocateDetailStructList().get(mPosition).getCustomerId());
			intent1.putExtra("stockType", 4);
			startActivityForResult(intent1, 1);
			break;

		case R.id.tv_wh_in: // 调入仓库
			if (StringUtil.isEmpty(tvName.getText().toString())) {
				showNoticeDialog("友情提醒", "产品名称不能为空");
				return;
			}
			// Same chooser for the incoming warehouse, started with stockType 3 and request code
			// 2.
			Intent intent2 = new Intent();
			intent2.setClass(this, WarehouseActivity.class);
			intent2.putExtra("productId", allocateBean.getAllocateDetailStructList().get(mPosition).getProductId());
			intent2.putExtra("customerId", allocateBean.getAllocateDetailStructList().get(mPosition).getCustomerId());
			intent2.putExtra("stockType", 3);
			startActivityForResult(intent2, 2);
			break;

		case R.id.tv_batch_edit_disable:

			// Choosing a batch needs a product in the editor. The popup lists batchNameList, which
			// the last row click filled.
			if (StringUtil.isEmpty(tvName.getText().toString())) {
				ToastUtil.showLong(this, "请先选择产品");
				return;
			}
			showBatchDialog();

			break;

		case R.id.tv_name:

			// The product field doubles as a button. Once a row is loaded, tapping it opens
			// ProductActivity for the row's customer id, and the choice comes back under request
			// code 3.
			if (StringUtil.isEmpty(tvName.getText().toString())) {
				showNoticeDialog("友情提醒", "请点击待调拨产品列表");
				return;
			}
			Intent intent0 = new Intent();
			intent0.setClass(getActivity(), ProductActivity.class);
			intent0.putExtra("CustomerId", allocateBean.getAllocateDetailStructList().get(mPosition).getCustomerId());
			startActivityForResult(intent0, 3);
			break;

		case R.id.tv_customer_name:
			// The provider choice comes back under request code 4 and replaces the row's customer
			// name and id.
			Intent intentC = new Intent();
			intentC.setClass(getActivity(), ProviderActivity.class);
			startActivityForResult(intentC, 4);
			break;

		case R.id.tv_date:
			// Both pickers receive the target view in show(), and their select callbacks cast that
			// view to TextView to write the chosen value.
			pvTime.show(tvDate);
			break;

		case R.id.tv_production_date: // 生产日期
			pvProductionDate.show(tvProductionDate);
			break;

		default:
			break;
		}
	}

	/**
	 * Clears every editor field and resets the unit labels to the placeholder text. The detail row
	 * and mPosition are not touched, so clearing the editor does not change the model. tvBatch is
	 * refilled with the current time via time2strFomat rather than emptied.
	 */
	private void productReset() { // 重置当前产品编辑信息

		tvCustomerName.setText("");
		tvWhIn.setText("");
		tvWhOut.setText("");
		tvName.setText("");
		tvModel.setText("");
		tvCode.setText("");
		tvWarehouse.setText("");

		tvBatchEditDisable.setText("");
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

		tvProductionDate.setText("");
		llReason.setVisibility(View.GONE);

	}

	/**
	 * Index in allocateDetailStructList of the row being edited. The list click handler sets it,
	 * and every write-back uses it.
	 */
	private int mPosition;

	/**
	 * Static pager read by nextQuestion together with baseBean. nextQuestion dereferences it, so
	 * it must be set before that call.
	 */
	public static NoPreloadViewPager viewPager;

	@Override
	protected int getResouseId() {
		return R.layout.activity_allocate_detail;
	}

	/**
	 * Sticky subscriber delivered on the main thread, so an event posted before registration in
	 * onCreate still arrives. It performs only a null check and a read of the type.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventAllocateBean event) {
		if (event == null) {
			return;
		}
		event.getType();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration follows super.onCreate and is paired with the unregister call in onDestroy.
		EventBus.getDefault().register(this);
	}

	@BindView(R.id.lv_product)
	ListView lvProduct;

	/**
	 * Static runnable posted by onLoadingDataSuccess. It reads the static mBeans and activity, so
	 * both must be set before a response arrives (initView sets activity). It toasts the returned
	 * status name and text, then closes the screen.
	 */
	static final Runnable mUpdateResults = new Runnable() {
		public void run() {
			ToastUtil.show(BaseActivity.getActivity(), mBeans.getStatus().getTypeName() + ":" + mBeans.getText());
			if (activity != null) {
				activity.finish();
			}
		}
	};

	@Override
	protected void initData() {

	}

	/**
	 * Static list whose size tells nextQuestion when the last page has been reached.
	 */
	public static List<AllocateDetailStruct> baseBean = new ArrayList<>();
	@BindView(R.id.lvjichu)
	LinearLayout lvjichu;
	@BindView(R.id.lvfenjian)
	LinearLayout lvfenjian;

	/**
	 * Maps batch number to inventory quantity for the current row and is rebuilt on each click of
	 * a row that has batches. If a batch number appears twice, the later quantity wins because
	 * HashMap.put overwrites.
	 */
	Map<String, Double> batchDatas;

	/**
	 * Last parsed update response. It is written on the network thread and read by mUpdateResults
	 * on the main thread.
	 */
	static AllocateUpdateResponse mBeans;

	/**
	 * Shared static allocation being edited. It is replaced by nextQuestion and read by the static
	 * getDatas, so whichever caller assigned it last decides what is submitted.
	 */
	public static AllocateStruct allocateBean;

	/**
	 * Created in initView on the main thread, so runnables posted to it from the network callback
	 * run on the UI thread.
	 */
	static Handler mHandler;

	static Activity activity;

	AllocateDetailAdapter mAdapter;

	@SuppressWarnings("deprecation")
	@Override
	protected void initView() {
		// Both statics must be set before any save, because the response path reaches them only
		// through static code.
		mHandler = new Handler();
		activity = this;
		// 绑定服务
		bindService(new Intent(this, WebSocketService.class), serviceConnection, BIND_AUTO_CREATE);
		// The intent must carry an AllocateStruct under "Allocate"; the next lines dereference it
		// directly.
		allocateBean = (AllocateStruct) getIntent().getSerializableExtra("Allocate");

		tvSn.setText(allocateBean.getAllocateSn());
		tvRemark.setText(allocateBean.getRemark());

		// These rows start hidden, and productReset hides llReason again.
		llWarehouse.setVisibility(View.GONE);
		llDiffer.setVisibility(View.GONE);
		llPlan.setVisibility(View.GONE);
		llBatch.setVisibility(View.GONE);
		llReason.setVisibility(View.GONE);

		// 保证正确清楚textChange
		textWatch1 = new FormatNumTextWatch(tvShiji, tvBaozhuang, tvRongqi, tvDiffer, 1, packQuantity, containerQuantity, planQuantity);
		// Each watcher receives its own field first, then the other three fields, a mode of 1, 2
		// or 3, and the conversion factors. The doubles are passed by value, so later factor
		// changes reach the watchers only through setPackQuantity and setContainerQuantity.
		textWatch2 = new FormatNumTextWatch(tvBaozhuang, tvShiji, tvRongqi, tvDiffer, 2, packQuantity, containerQuantity, planQuantity);
		textWatch3 = new FormatNumTextWatch(tvRongqi, tvShiji, tvBaozhuang, tvDiffer, 3, packQuantity, containerQuantity, planQuantity);
		// A watcher is attached only while its field has focus and removed when focus is lost.
		// This way, setText calls on the other fields, made by a watcher or by the row click
		// handler, do not trigger those fields' own watchers in turn.
		tvShiji.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (tvShiji != null) {
					if (hasFocus) {
						tvShiji.addTextChangedListener(textWatch1);
					} else {
						tvShiji.removeTextChangedListener(textWatch1);
					}
				}
			}
		});

		tvBaozhuang.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (tvBaozhuang != null) {
					if (hasFocus) {
						tvBaozhuang.addTextChangedListener(textWatch2);
					} else {
						tvBaozhuang.removeTextChangedListener(textWatch2);
					}
				}
			}
		});

		tvRongqi.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (tvRongqi != null) {
					if (hasFocus) {
						tvRongqi.addTextChangedListener(textWatch3);
					} else {
						tvRongqi.removeTextChangedListener(textWatch3);
					}
				}
			}
		});

		// 时间选择器
		Calendar selectedDate = Calendar.getInstance();
		// Both pickers share this range. Calendar months are zero-based, so the month arguments 0
		// and 11 mean the first and last month of the year.
		Calendar startDate = Calendar.getInstance();
		startDate.set(2013, 0, 23);
		Calendar endDate = Calendar.getInstance();
		endDate.set(2029, 11, 28);
		// Full date and time picker for tvDate, formatted by Helper.getStringDatetime.
		pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {// 选中事件回调
				TextView btn = (TextView) v;
				btn.setText(Helper.getStringDatetime(date));
			}
		}).setType(new boolean[] { true, true, true, true, true, true })// 默认全部显示
				.setLabel("年", "月", "日", "时", "分", "秒").isCenterLabel(true) // 是否只显示中间选中项的label文字，false则每项item全部都带有label。
				.setDividerColor(Color.DKGRAY).setContentSize(15).setDate(selectedDate).setRangDate(startDate, endDate).setDecorView(null).build();

		// Date-only picker for tvProductionDate, with the hour, minute and second columns switched
		// off; it is formatted by Helper.getStringDate.
		pvProductionDate = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {
				TextView btn = (TextView) v;
				btn.setText(Helper.getStringDate(date));
			}
		}).setType(new boolean[] { true, true, true, false, false, false }).setLabel("年", "月", "日", "时", "分", "秒").isCenterLabel(true)
				.setDividerColor(Color.DKGRAY).setContentSize(15).setDate(selectedDate).setRangDate(startDate, endDate).setDecorView(null).build();

		// The adapter is built from the row list returned by allocateBean; tv_ok calls
		// notifyDataSetChanged on it after writing a row.
		mAdapter = new AllocateDetailAdapter(allocateBean.getAllocateDetailStructList(), this);
		lvProduct.setAdapter(mAdapter);

		lvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Loads the tapped row into the editor and makes it the target of later edits by
				// storing its index.
				final AllocateDetailStruct allocateDetailStruct = allocateBean.getAllocateDetailStructList().get(position);
				mPosition = position;
				if (allocateDetailStruct != null) {
					// A null date and the 1900-01-01 00:00:00 sentinel both show as an empty
					// field.
					String pDateStr = "1900-01-01 00:00:00";
					if (allocateDetailStruct.getProductionDate() != null) {
						pDateStr = StringUtil.time2str(allocateDetailStruct.getProductionDate());
					}
					if (pDateStr.equals("1900-01-01 00:00:00")) {
						tvProductionDate.setText("");
					} else {
						tvProductionDate.setText(pDateStr);
					}

					tvName.setText(allocateDetailStruct.getProductName());
					tvCode.setText(allocateDetailStruct.getProductCode());
					tvModel.setText(allocateDetailStruct.getProductModel());
					tvShijiLabel.setText("调拨数量");
					// Quantity is a double, so concatenation gives text such as "25.0".
					tvShiji.setText(allocateDetailStruct.getQuantity() + "");
					tvWhIn.setText(allocateDetailStruct.getWarehouseInName());
					tvWhOut.setText(allocateDetailStruct.getWarehouseOutName());
					tvBatchEditDisable.setText(allocateDetailStruct.getBatchNumber());
					tvCustomerName.setText(allocateDetailStruct.getCustomerName());
					tvDate.setText(Helper.getStringDate(allocateBean.getAllocateDate()));

					tvPlanUnit.setText(allocateDetailStruct.getProductUnit());
					tvShijiUnit.setText(allocateDetailStruct.getProductUnit());
					tvBaozhuangUnit.setText(allocateDetailStruct.getPackUnit());
					tvRongqiUnit.setText(allocateDetailStruct.getContainerUnit());

					// Factors of zero become 1.0, so the divisions below and in the watchers
					// always have a nonzero divisor.
					packQuantity = allocateDetailStruct.getPackQuantity();
					containerQuantity = allocateDetailStruct.getContainerQuantity();
					if (packQuantity == 0) {
						packQuantity = 1.0;
					}

					if (containerQuantity == 0) {
						containerQuantity = 1.0;
					}

					// 检测当前包装数量是否合理
					if (packQuantity != 0) {
						// Whole packs in the quantity, rounded down. Quantity 25 with packQuantity
						// 10 gives floor(2.5), shown as "2.0". A zero factor replaced by 1.0 shows
						// the quantity itself.
						String baoz = String.valueOf(Math.floor(allocateDetailStruct.getQuantity() / packQuantity));
						tvBaozhuang.setText(baoz);
					} else {
						tvBaozhuang.setText("0");
					}
					// 检测容器数量是否合理
					if (containerQuantity != 0) {
						// Same rounding for containers: quantity 25 with containerQuantity 4 gives
						// floor(6.25), shown as "6.0".
						String rq = String.valueOf(Math.floor(allocateDetailStruct.getQuantity() / containerQuantity));
						tvRongqi.setText(rq);
					} else {
						tvRongqi.setText("0");
					}

					// 设置包装容器换算参数
					textWatch1.setContainerQuantity(containerQuantity);
					textWatch2.setContainerQuantity(containerQuantity);
					textWatch3.setContainerQuantity(containerQuantity);

					textWatch1.setPackQuantity(packQuantity);
					textWatch2.setPackQuantity(packQuantity);
					textWatch3.setPackQuantity(packQuantity);

					// When the row has batches, batchNameList and batchDatas are rebuilt from them
					// in list order, keeping names and quantities aligned by batch number.
					mBatchList = allocateDetailStruct.getBatchNumberStructList();
					if (mBatchList != null && mBatchList.size() > 0) {
						batchNameList = null;
						batchNameList = new String[mBatchList.size()];
						batchDatas = new HashMap<>();
						int index = 0;

						for (BatchNumberStruct batchNumberStruct : mBatchList) {
							batchNameList[index] = batchNumberStruct.getBatchNumber();
							batchDatas.put(batchNumberStruct.getBatchNumber(), batchNumberStruct.getInventoryQuantity());
							index++;
						}
					} else {
						batchNameList = new String[] { "无批次" };
						batchDatas = null;
					}
				}
			}
		});

	}

	/**
	 * Advances the static pager. When the current page is the last index of baseBean, it first
	 * replaces allocateBean with the given struct and submits it. With baseBean holding 3 items
	 * and the pager on page 2, the save is sent and the pager moves to page 3.
	 */
	public static void nextQuestion(AllocateStruct allocateStruct) {
		if (viewPager.getCurrentItem() <= baseBean.size()) {
			if (viewPager.getCurrentItem() == baseBean.size() - 1) {
				allocateBean = allocateStruct;

				getDatas();
			}

			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
		}

	}

	/**
	 * Builds the update request from the static allocateBean (id, remark, date and row list) and
	 * posts it. Because it is static, it sends whatever allocateBean holds at that moment.
	 */
	private static void getDatas() {

		UserManage mUserManage = UserManage.getInstance(BaseApplication.getInstance().context);
		StringUtil.isEmpty(mUserManage.getTokenId());

		AllocateUpdateRequest request = new AllocateUpdateRequest();
		request.setId(allocateBean.getId());
		request.setRemark(allocateBean.getRemark());
		request.setAllocateDate(allocateBean.getAllocateDate());
		request.setAllocateDetailStructList(allocateBean.getAllocateDetailStructList());

		// Dates are written as yyyy-MM-dd HH:mm:ss, the same pattern as the production date
		// sentinel, and protected fields are left out of the JSON.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").excludeFieldsWithModifiers(Modifier.PROTECTED).create();
		String params = gson.toJson(request);

		// The same JSON is sent as the request body and is also appended to the URL as the
		// parameter value, after the token and method name.
		RequestBody body = RequestBody.create(LoginActivity.JSON, params);

		String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=AllocateUpdate" + "&&parameter=" + params;

		// OkHttp calls these callbacks on a background thread, so the success path hands its work
		// to the main thread instead of touching views.
		HttpUtil.sendOkHttpResponse(rUrl, body, new Callback() {

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				onLoadingDataSuccess(response.body().string());
			}

			@Override
			public void onFailure(Call call, IOException e) {
				mHandler.post(new Runnable() {
					public void run() {
						ToastUtil.show(BaseActivity.getActivity(), "保存失败，请检查网络");
					}
				});
			}
		});
	}

	/**
	 * Runs on the network thread. It parses the reply with the same date pattern, then posts
	 * mUpdateResults to mHandler so the display happens on the UI thread.
	 */
	protected static void onLoadingDataSuccess(String response) {

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		mBeans = gson.fromJson(response, AllocateUpdateResponse.class);
		mHandler.post(mUpdateResults);
	}

	@Override
	protected void onDestroy() {
		// Releases the EventBus registration from onCreate and the service binding from initView.
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		unbindService(serviceConnection);

		if (activity == this) {
			activity = null;
		}

	}

	private int position = 0;
	TimePickerView pvTime;
	TimePickerView pvProductionDate;

	/**
	 * Shows batchNameList in a full-width popup at the bottom of the screen and dims the window
	 * behind it. Picking a batch fills the batch field and, when stock is known, shows that
	 * batch's inventory in tvPlan.
	 */
	private void showBatchDialog() {

		View contentView = LayoutInflater.from(BaseApplication.getInstance().context).inflate(R.layout.pp_batch, null);
		int width = getResources().getDisplayMetrics().widthPixels;

		final PopupWindow popupWindow = new PopupWindow(contentView, width, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setContentView(contentView);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// An alpha of 0.4 dims the activity window behind the popup. The dismiss listener restores
		// 1.0, so every way of closing the popup undoes the dimming.
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);

		ListView listView = contentView.findViewById(R.id.lv_batch);
		CustomArrayAdapter adapter = new CustomArrayAdapter(getActivity(), batchNameList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				String rs = batchNameList[position];

				tvBatchEditDisable.setText(rs);
				if (batchDatas != null) {
					// The boxed Double is turned into text, so an inventory of 120 shows as
					// "120.0".
					tvPlan.setText(String.valueOf(batchDatas.get(rs)));
				}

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

		popupWindow.showAtLocation(tvBatchEditDisable, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
	}

	@BindView(R.id.tv_date)
	TextView tvDate;

	@BindView(R.id.iv_time)
	ImageView ivTime;

	/**
	 * Default factors of 1.0 give the watchers a valid divisor before any row or product is
	 * chosen; the row click and the product result overwrite them.
	 */
	private double packQuantity = 1.0;
	private double containerQuantity = 1.0;
	private double planQuantity = 0.0;
	private FormatNumTextWatch textWatch1;
	private FormatNumTextWatch textWatch2;
	private FormatNumTextWatch textWatch3;

	@BindView(R.id.tv_stock_type)
	TextView tvStockType;

	@BindView(R.id.ll_batch)
	LinearLayout llBatch;

	@BindView(R.id.tv_batch)
	EditText tvBatch;

	@BindView(R.id.ll_batch_edit_disable)
	LinearLayout llBatchEditDisable;

	@BindView(R.id.tv_batch_edit_disable)
	TextView tvBatchEditDisable;

	@BindView(R.id.tv_customer_name)
	TextView tvCustomerName;

	@BindView(R.id.ll_reason)
	LinearLayout llReason;

	@BindView(R.id.et_reason)
	CustomDropEditText etReason;

	@BindView(R.id.tv_shiji_label)
	TextView tvShijiLabel;

	/**
	 * Batches of the row last clicked, as read from its detail struct.
	 */
	List<BatchNumberStruct> mBatchList = null;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes match the launches in onViewClicked. Codes 1 and 2 are the outgoing and
		// incoming warehouses, each expecting result code 1 with name and id extras. Codes 3 and 4
		// are product and provider, expecting result codes 3 and 4.
		if (requestCode == 1) {
			if (resultCode == 1) {
				if (data != null) {
					String name = data.getStringExtra("name");
					String id = data.getStringExtra("id");
					allocateBean.getAllocateDetailStructList().get(mPosition).setWarehouseOutId(id);
					allocateBean.getAllocateDetailStructList().get(mPosition).setWarehouseOutName(name);
					tvWhOut.setText(name);
				}
			}

		} else if (requestCode == 2) {
			if (resultCode == 1) {
				if (data != null) {
					String name = data.getStringExtra("name");
					String id = data.getStringExtra("id");
					allocateBean.getAllocateDetailStructList().get(mPosition).setWarehouseInId(id);
					allocateBean.getAllocateDetailStructList().get(mPosition).setWarehouseInName(name);
					tvWhIn.setText(name);
				}
			}
		} else if (requestCode == 3) {
			if (resultCode == 3) {
				if (data != null) {
					// The product's id, names and units are copied into the row at mPosition. Its pack
					// and container factors, with zero replaced by 1.0, go to the watchers and to
					// packQuantity/containerQuantity, which tv_ok stores on the row.
					ProductStruct product = (ProductStruct) data.getSerializableExtra("product");
					tvName.setText(product.getProductName());
					tvModel.setText(product.getProductModel());
					tvCode.setText(product.getProductCode());

					tvShijiUnit.setText(product.getProductUnit());
					tvRongqiUnit.setText(product.getContainerUnit());
					tvBaozhuangUnit.setText(product.getPackUnit());

					allocateBean.getAllocateDetailStructList().get(mPosition).setProductId(product.getId());
					allocateBean.getAllocateDetailStructList().get(mPosition).setProductName(product.getProductName());
					allocateBean.getAllocateDetailStructList().get(mPosition).setProductModel(product.getProductModel());
					allocateBean.getAllocateDetailStructList().get(mPosition).setProductCode(product.getProductCode());
					allocateBean.getAllocateDetailStructList().get(mPosition).setProductUnit(product.getProductUnit());
					allocateBean.getAllocateDetailStructList().get(mPosition).setPackUnit(product.getPackUnit());
					allocateBean.getAllocateDetailStructList().get(mPosition).setContainerUnit(product.getContainerUnit());

					if (product.getContainerQuantity() == 0) {
						product.setContainerQuantity(1.0);
					}

					if (product.getPackQuantity() == 0) {
						product.setPackQuantity(1.0);
					}
					packQuantity = product.getPackQuantity();
					containerQuantity = product.getContainerQuantity();

					textWatch1.setContainerQuantity(product.getContainerQuantity());
					textWatch2.setContainerQuantity(product.getContainerQuantity());
					textWatch3.setContainerQuantity(product.getContainerQuantity());
					// 设置包装换算参数
					textWatch1.setPackQuantity(product.getPackQuantity());
					textWatch2.setPackQuantity(product.getPackQuantity());
					textWatch3.setPackQuantity(product.getPackQuantity());

				}
			}
		} else if (requestCode == 4) {
			if (resultCode == 4) {
				if (data != null) {
					ProviderStruct customer = (ProviderStruct) data.getSerializableExtra("provider");
					// Only a non-null provider replaces the row's customer name and id.
					if (customer != null) {
						tvCustomerName.setText(customer.getProviderName());
						allocateBean.getAllocateDetailStructList().get(mPosition).setCustomerName(customer.getProviderName());
						allocateBean.getAllocateDetailStructList().get(mPosition).setCustomerId(customer.getId());
					}
				}
			}
		}
	}

	/**
	 * Keeps the service once the bind started in initView completes, and registers
	 * webSocketCallback on it; the reference is cleared when the service disconnects.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			webSocketService = ((WebSocketService.LocalBinder) service).getService();
			webSocketService.setWebSocketCallback(webSocketCallback);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			webSocketService = null;
		}
	};

	private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {
		@Override
		public void onMessage(final String text) {
			// All handling moves onto the UI thread with runOnUiThread, since it shows toasts and
			// notifications.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Gson gson = new Gson();
					WebSocketInfoVM vm = gson.fromJson(text, WebSocketInfoVM.class);
					// PdaConnected passes the given pda id to addSocketId. PdaNotice with module 0
					// or 1 posts a notification and toast whose tap opens StockOutPickActivity or
					// InventoryActivity. Any other method or module is ignored.
					if (vm.getMethod().equals("PdaConnected")) {
						Log.d(TAG, "PdaConnected");
						addSocketId(vm.getParameter().getPdaId());
					} else if (vm.getMethod().equals("PdaNotice")) {
						Log.d(TAG, "PdaNotice");
						if (vm.getParameter().getModule() == 0) {
							// 跳转页面
							Intent intent = new Intent(AllocateDetailActivity.this, StockOutPickActivity.class);
							// The PendingIntent uses request code 0 and no flags; the module 1
							// branch below builds its own the same way.
							PendingIntent pi = PendingIntent.getActivity(AllocateDetailActivity.this, 0, intent, 0);
							showNotification(AllocateDetailActivity.this, "HT-智能仓储", "你有新的分拣任务", pi);
							ToastUtil.show(AllocateDetailActivity.this, "你有新的分拣任务");
						} else if (vm.getParameter().getModule() == 1) {
							// 跳转页面
							Intent intent = new Intent(AllocateDetailActivity.this, InventoryActivity.class);
							PendingIntent pi = PendingIntent.getActivity(AllocateDetailActivity.this, 0, intent, 0);
							showNotification(AllocateDetailActivity.this, "HT-智能仓储", "你有新的盘点任务", pi);
							ToastUtil.show(AllocateDetailActivity.this, "你有新的盘点任务");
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
			// When the socket closes, the socket id is removed on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					deleteSocketId();
				}
			});
		}

		@Override
		public void onFailure() {

		}
	};

	/**
	 * Default entry shown by the batch popup until a row with batches is clicked.
	 */
	private String[] batchNameList = { "无" };

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key code 4 opens the confirm dialog and returns false without calling super. Every other
		// key goes to the superclass handler.
		switch (keyCode) {
		case 4:
			backHandler();
			return false;
		default:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	NoticeDialog nd = null;

	/**
	 * The dialog is kept in nd so its confirm callback can dismiss it before finishing; each call
	 * replaces nd with a new dialog.
	 */
	public void backHandler() {

		nd = new NoticeDialog(this, "确定要返回上级吗?", "此操作会丢失已修改数据", "确定", new NoticeDialog.NoticeOnClick() {
			@Override
			public void onclick() {
				nd.dismiss();
				finish();
			}
		});
		nd.show();
	}
}
