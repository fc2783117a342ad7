/*
 * Links three quantity fields for one stock-out pick batch, and keeps the activity bound to a
 * WebSocketService whose messages raise task notifications. The batch comes in as a serialized
 * intent extra named "StockOutDetail". Typing in any one quantity field reformats that field and
 * fills the other two through a FormatNumTextWatch. Each watcher is attached only while its own
 * field has focus. On save, the picked quantity is checked against the planned quantity. A
 * shortfall opens StockOutDetailErrorActivity with the picked amount and closes this screen.
 */
package com.welnotec.wtms.ui.activity;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.welnotec.wtms.base.BaseActivity;
import com.welnotec.wtms.model.entity.StockOutPickBatchStruct;
import com.welnotec.wtms.model.response.StockOutPickBatchQueryResponse;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.view.LastInputEditText;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.util.ToastUtil;
import com.welnotec.wtms.util.WebSocketService;
import com.welnotec.wtms.whapplication.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class StockOutDetailActivity extends BaseActivity {
    static final String TAG = "StockOutDetailActivity";
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_product_name)
    EditText tvProductName;
    @BindView(R.id.tv_product_code)
    EditText tvProductCode;
    @BindView(R.id.tv_product_model)
    EditText tvProductModel;
    @BindView(R.id.tv_product_unit)
    EditText tvProductUnit;
    @BindView(R.id.tv_warehouse)
    EditText tvWarehouse;
    @BindView(R.id.tv_quantity_plan_total)
    EditText tvQuantityPlanTotal;
    @BindView(R.id.tv_batch)
    TextView tvBatch;
    @BindView(R.id.tv_quantity_plan)
    TextView tvQuantityPlan;
    @BindView(R.id.tv_shiji)
    LastInputEditText tvShiji;
    @BindView(R.id.tv_baozhuang)
    LastInputEditText tvBaozhuang;
    @BindView(R.id.tv_rongqi)
    LastInputEditText tvRongqi;
    @BindView(R.id.btn_save)
    Button btnSave;

    /**
     * Batch query result read from the intent in initView; when it is absent the activity finishes
     * before any listener is set.
     */
    StockOutPickBatchQueryResponse model;

    /**
     * Units per pack, used as the divisor between the picked field and the pack field: 10 picked
     * units give 2.5 packs.
     */
    private double packQuantity = 4;
    /**
     * Units per container: 60 picked units are 1 container, and 1 container is 60 / 4 = 15 packs.
     */
    private double containerQuantity = 60;
    /**
     * One watcher per quantity field, built in initView and added or removed as that field gains
     * or loses focus.
     */
    private FormatNumTextWatch textWatch1;
    private FormatNumTextWatch textWatch2;
    private FormatNumTextWatch textWatch3;
    /**
     * Greatest count of integer digits formatCurrentNum keeps; extra digits are cut from the
     * right.
     */
    private final int beforePot = 7;
    /**
     * Greatest count of fraction digits formatCurrentNum keeps, without rounding.
     */
    private final int afterPot = 2;

    @Override
    protected int getResouseId() {
        return R.layout.activity_stock_out_detail;
    }

    @Override
    protected void initView() {
        // Binding comes before the null check on the extra, so the unbindService in onDestroy has
        // a matching bind even when the activity finishes at once.
        bindService(
                new Intent(StockOutDetailActivity.this, WebSocketService.class),
                serviceConnection, Context.BIND_AUTO_CREATE);

        model = (StockOutPickBatchQueryResponse) getIntent().
                getSerializableExtra("StockOutDetail");
        if (model == null) {
            finish();
            return;
        }
        // The batch list must hold at least one entry, or get(0) throws.
        StockOutPickBatchStruct batchStruct =
                model.getStockOutPickBatchStructList().get(0);

        // The index picks the conversion in afterTextChanged. The first field is the one being
        // edited, and the other two receive the derived values.
        textWatch1 = new FormatNumTextWatch(tvShiji, tvBaozhuang, tvRongqi, 1);
        textWatch2 = new FormatNumTextWatch(tvBaozhuang, tvShiji, tvRongqi, 2);
        textWatch3 = new FormatNumTextWatch(tvRongqi, tvShiji, tvBaozhuang, 3);

        // A watcher is attached only while its field is focused. Without this, the setText calls
        // on the other two fields would fire their watchers, and the fields would keep rewriting
        // each other.
        tvShiji.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (tvShiji != null) {
                    if (b) {
                        tvShiji.addTextChangedListener(textWatch1);
                    } else {
                        tvShiji.removeTextChangedListener(textWatch1);
                    }
                }
            }
        });

        tvBaozhuang.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (tvBaozhuang != null) {
                    if (b) {
                        tvBaozhuang.addTextChangedListener(textWatch2);
                    } else {
                        tvBaozhuang.removeTextChangedListener(textWatch2);
                    }
                }
            }
        });
        tvRongqi.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (tvRongqi != null) {
                    if (b) {
                        tvRongqi.addTextChangedListener(textWatch3);
                    } else {
                        tvRongqi.removeTextChangedListener(textWatch3);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService at the start of initView.
        unbindService(serviceConnection);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            WebSocketService.LocalBinder binder = (WebSocketService.LocalBinder) iBinder;
            // Registers this activity's callback with the service, so socket messages reach
            // onMessage below.
            webSocketService = binder.getService();
            webSocketService.setWebSocketCallback(webSocketCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            webSocketService = null;
        }
    };

    private WebSocketService.WebSocketCallback webSocketCallback =
            new WebSocketService.WebSocketCallback() {
                @Override
                public void onMessage(final String text) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Gson gson = new Gson();
                            WebSocketInfoVM webSocketInfoVM =
                                    gson.fromJson(text, WebSocketInfoVM.class);
                            // "PdaConnected" passes the device id to addSocketId. "PdaNotice"
                            // raises a notification only for module 0 (pick task, opens
                            // StockOutPickActivity) or module 1 (inventory task, opens
                            // InventoryActivity); any other module value is ignored.
                            if (webSocketInfoVM.getMethod().equals("PdaConnected")) {
                                Log.d(TAG, "PdaConnected");
                                addSocketId(webSocketInfoVM.getParameter().getPdaId());
                            } else if (webSocketInfoVM.getMethod().equals("PdaNotice")) {
                                Log.d(TAG, "PdaNotice");
                                if (webSocketInfoVM.getParameter().getModule() == 0) {
                                    Intent intent = new Intent(
                                            StockOutDetailActivity.this,
                                            StockOutPickActivity.class);
                                    PendingIntent pi =
                                            PendingIntent.getActivity(
                                                    StockOutDetailActivity.this, 0, intent, 0);
                                    showNotification(StockOutDetailActivity.this, "HT-智能仓储",
                                            "你有新的分拣任务", pi);
                                    ToastUtil.show(StockOutDetailActivity.this, "你有新的分拣任务");
                                } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                                    Intent intent = new Intent(
                                            StockOutDetailActivity.this,
                                            InventoryActivity.class);
                                    PendingIntent pi =
                                            PendingIntent.getActivity(
                                                    StockOutDetailActivity.this, 0, intent, 0);
                                    showNotification(StockOutDetailActivity.this, "HT-智能仓储",
                                            "你有新的盘点任务", pi);
                                    ToastUtil.show(StockOutDetailActivity.this, "你有新的盘点任务");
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
                public void onFailure() {

                }

                @Override
                public void onClosed() {
                    // deleteSocketId runs on the UI thread, as addSocketId does.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            deleteSocketId();
                        }
                    });
                }
            };

    /**
     * The intent built here carries no "StockOutDetail" extra, so initView finds no model and
     * finishes the activity.
     */
    public static void show(Context context) {
        Intent intent = new Intent(context, StockOutDetailActivity.class);
        context.startActivity(intent);
    }

    @OnClick(R.id.btn_save)
    public void onViewClicked() {
        // An empty picked field stops here with a toast. Otherwise the text, with its grouping
        // commas removed, is compared with the planned quantity.
        if (StringUtil.isEmpty(tvShiji.getText().toString())) {
            ToastUtil.show(StockOutDetailActivity.this,
                    "拣出数量不能为空");
        } else {
            String shijiStr = tvShiji.getText().toString().trim().replace(",", "");
            double shiji = Double.parseDouble(shijiStr);
            // The planned-quantity view must hold a plain number without commas for parseDouble.
            double jihua = Double.parseDouble(tvQuantityPlan.getText().toString());
            // Above the plan shows a toast. Below the plan passes the picked amount as a double
            // extra to StockOutDetailErrorActivity and finishes. Equal to the plan takes neither
            // branch.
            if (shiji > jihua) {
                ToastUtil.show(StockOutDetailActivity.this,
                        "拣出数量不能超过计划数量！");
            } else if (shiji < jihua) {
                ToastUtil.show(StockOutDetailActivity.this,
                        "该次拣选将产生分拣退货单！");
                Intent intent = new Intent();
                intent.setClass(StockOutDetailActivity.this,
                        StockOutDetailErrorActivity.class);
                intent.putExtra("StockOutDetail", shiji);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Formats raw typed text into a grouped number. A leading "-" is kept. At most 7 integer and 2
     * fraction digits remain, with no rounding. Example: "1234567.891" becomes "1,234,567.89".
     * Empty input returns "".
     */
    private String formatCurrentNum(String value) {
        boolean preHasG = false;
        if (value.startsWith("-")) {
            preHasG = true;
            value = value.substring(1);
        }
        // A leading zero not followed directly by a point collapses the whole value to "0", so
        // "05" becomes "0" while "0.5" stays.
        if (value.indexOf('0') == 0) {
            if (value.indexOf('.') != 1) {
                value = "0";
            }
        }
        String after = "";
        String after2;
        if (value.indexOf('.') != -1) {
            after2 = value.substring(0, value.indexOf('.'));
            after = value.substring(value.indexOf('.'));
        } else {
            after2 = value;
        }
        // Eight or more integer digits are cut to seven: "12345678" becomes "1234567".
        if (after2.length() > beforePot) {
            after2 = after2.substring(0, beforePot);
        }
        value = after2 + after;
        String valueEnd = null;
        // A value that starts with the point gets a leading zero: ".5" becomes "0.5".
        if (value.indexOf('.') == 0) {
            value = "0" + value;
        }
        if (value.indexOf('.') != -1) {
            valueEnd = value.substring(value.indexOf('.'));
            value = value.substring(0, value.indexOf('.'));
        }
        StringBuilder stringBuilder = new StringBuilder(value);
        stringBuilder.reverse();
        // The integer digits are reversed, a comma goes after every third digit, and the string is
        // reversed back. A step of 4 skips past each inserted comma: "1234567" becomes "765,4321",
        // then "765,432,1", and finally "1,234,567".
        for (int i = 3; i < stringBuilder.length(); i = i + 4) {
            stringBuilder.insert(i, ',');
        }
        stringBuilder.reverse();
        if (preHasG) {
            stringBuilder.insert(0, '-');
        }
        if (valueEnd != null) {
            // The kept fraction includes the point, so afterPot + 1 characters hold two digits:
            // ".891" becomes ".89".
            if (valueEnd.length() > afterPot + 1) {
                valueEnd = valueEnd.substring(0, afterPot + 1);
            }
            stringBuilder.append(valueEnd);
        }
        return stringBuilder.toString();
    }

    /**
     * Formats a derived value with grouping and up to two decimals, rounding down: 10 / 60 gives
     * "0.16" and 2.5 gives "2.5".
     */
    private String formatChangeNum(Double value) {
        DecimalFormat mInstance = new DecimalFormat("#,##0.##");
        mInstance.setRoundingMode(RoundingMode.FLOOR);
        return mInstance.format(value);
    }

    /**
     * Keeps the three quantity fields in step. Index 1 turns picked units into packs (÷4) and
     * containers (÷60). Index 2 turns packs into units (×4) and containers (×4/60). Index 3 turns
     * containers into units (×60) and packs (×60/4).
     */
    public class FormatNumTextWatch implements TextWatcher {
        private EditText currentEt;
        private EditText changeEt;
        private EditText changeEt1;
        private int index;
        /**
         * The last raw input this watcher formatted, to tell a re-entrant call caused by its own
         * setText.
         */
        private String temp = "";

        public FormatNumTextWatch(EditText curretnEt,
                                  EditText changeEt, EditText changeEt1, int index) {
            this.currentEt = curretnEt;
            this.changeEt = changeEt;
            this.changeEt1 = changeEt1;
            this.index = index;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String currentStr = editable.toString().trim().replace(",", "");
            // setText on currentEt below re-enters this method. When the comma-free text equals
            // temp, the call was caused by that setText, so it returns.
            if (TextUtils.equals(temp, currentStr)) {
                return;
            }
            temp = currentStr;
            String changeStr = formatCurrentNum(currentStr);
            currentStr = changeStr.replace(",", "");
            // The caret is moved to the end after reformatting, since inserted commas would
            // otherwise leave it in the wrong place.
            currentEt.setText(changeStr);
            currentEt.setSelection(changeStr.length());
            // An emptied field clears both derived fields instead of parsing.
            if (TextUtils.isEmpty(currentStr) || TextUtils.equals("", currentStr)) {
                changeEt.setText("");
                changeEt1.setText("");
                return;
            }
            double current = Double.valueOf(currentStr);
            double change;
            double change1;
            // Example: typing "120" in the picked field (index 1) sets packs to "30" and
            // containers to "2".
            if (index == 1) {
                change = current / packQuantity;
                change1 = current / containerQuantity;
            } else if (index == 2) {
                change = current * packQuantity;
                change1 = current * packQuantity / containerQuantity;
            } else {
                change = current * containerQuantity;
                change1 = change / packQuantity;
            }
            changeEt.setText(formatChangeNum(change));
            changeEt1.setText(formatChangeNum(change1));
        }
    }
}
