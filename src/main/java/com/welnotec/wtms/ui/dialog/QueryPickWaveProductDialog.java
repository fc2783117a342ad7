/*
 * Shows a full-screen dialog that cannot be cancelled and lists the given ProductStruct items,
 * then reports which one the user picks. Tapping a row does four things: it stores that product's
 * stock-out plan detail id in the UserManage singleton, remembers the product, passes it to the
 * NoticeOnClick callback and closes the dialog. OK repeats the same store-and-notify step for the
 * remembered product, and cancel only closes. The constructor copies its arguments into fields
 * before calling init, which builds and wires every view from them.
 */
package com.welnotec.wtms.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.TimePickerView;
import com.welnotec.wtms.base.BaseDialog;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.entity.ProductStruct;
import com.welnotec.wtms.ui.adapter.ProductAdapter;
import com.welnotec.wtms.util.ScreenTools;
import com.welnotec.wtms.util.ShadowDrawable;
import com.welnotec.wtms.util.SizeUtils;
import com.welnotec.wtms.util.ToastUtil;
import com.welnotec.wtms.whapplication.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class QueryPickWaveProductDialog extends BaseDialog implements View.OnClickListener {
    private String titles;
    private String text;
    private String btnText;
    private Context mContext;
    /**
     * The adapter displays this list, and the row click looks up items by position in the same
     * list.
     */
    private List<ProductStruct> productStructs;

    @BindView(R.id.lv_wave_products)
    ListView lvProducts;

    View mView;
    TimePickerView pvTimeStart;
    NoticeOnClick onClick;
    private String mPlanId;

    /**
     * Null until a row is tapped; the OK branch checks it before doing anything else.
     */
    private ProductStruct mCurrentProduct;


    public QueryPickWaveProductDialog(Context context, List<ProductStruct> productStructs, String title, String text, String btnText, NoticeOnClick onClick) {
        super(context);
        this.onClick = onClick;
        this.mContext = context;
        this.titles = title;
        this.text = text;
        this.btnText = btnText;
        this.productStructs = productStructs;
        // init reads titles, text, btnText and productStructs, so it must run after they are
        // assigned.
        init();
    }

    private void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //添加Flag把状态栏设为可绘制模式
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(mContext.getResources().getColor(R.color.dialog));
        }
        // Inflated without a parent; the layout params passed to setContentView on the next line
        // decide its size.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_query_pick_wave_product, null);
        mView = contentView;
        setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // ButterKnife binds from the window's decor view, so this must follow setContentView or
        // the lv_wave_products lookup throws.
        ButterKnife.bind(this);
        LinearLayout mRootLayout = (LinearLayout) contentView.findViewById(R.id.ll_query_name_filter);
        // Gives the panel a white shadowed background; the sizes go through dp2px so they scale
        // with screen density.
        ShadowDrawable.setShadowDrawable(mRootLayout, Color.parseColor("#ffffff")
                , SizeUtils.dp2px(8), R.color.default_shadow_color
                , SizeUtils.dp2px(10), 0, 0);

        Window dialogWindow = getWindow();
        // lp is the window's own attribute object, so these edits stay on the window, and
        // onWindowAttributesChanged passes them on.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        // Vertical offset is the full screen height as reported by ScreenTools.
        lp.y = ScreenTools.getScreenHeight(mContext);
        lp.width = (int) WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = (int) WindowManager.LayoutParams.MATCH_PARENT;
        onWindowAttributesChanged(lp);
        // With both turned off, back presses and outside touches leave the dialog open; only the
        // buttons or a row tap close it.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        contentView.findViewById(R.id.dialog_ok).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_cancel).setOnClickListener(this);

        TextView tv_title = contentView.findViewById(R.id.dialog_title);
        TextView tv_message = contentView.findViewById(R.id.dialog_message);
        TextView tv_ok = contentView.findViewById(R.id.dialog_ok);

        tv_title.setText(titles);
        tv_message.setText(text);
        tv_ok.setText(btnText);

        ProductAdapter mPickoutBatchAdapter = new ProductAdapter(productStructs, mContext);
        lvProducts.setAdapter(mPickoutBatchAdapter);
        //点击事件
        lvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into productStructs, e.g. tapping the third row reads
                // productStructs.get(2).
                mPlanId = productStructs.get(position).getStockOutPlanDetailId();
                UserManage.getInstance(mContext).setWaveStockOutPlanDetailId(mPlanId);
                mCurrentProduct = productStructs.get(position);

                if (onClick != null) {
                    onClick.onclick(mCurrentProduct);
                }

                // A row tap finishes the choice at once, so the OK button is not needed on this
                // path.
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_cancel:
                dismiss();
                break;
            case R.id.dialog_ok:
                // Keeps the callback from receiving null: with no tapped row, a toast is shown and
                // the dialog stays open.
                if (mCurrentProduct == null) {
                    ToastUtil.show(view.getContext(), "请先选择一个产品");
                    return;
                }
                // mPlanId was captured in the same row tap as mCurrentProduct, so the stored id
                // matches the product sent to the callback.
                UserManage.getInstance(view.getContext()).setWaveStockOutPlanDetailId(mPlanId);
                if (onClick != null) {
                    onClick.onclick(mCurrentProduct);
                }
                dismiss();
                break;
        }
    }

    /**
     * Receives the chosen product just before the dialog closes by row tap or OK; cancel never
     * calls it.
     */
    public interface NoticeOnClick {
        void onclick(ProductStruct productStructs);
    }

    private String getTimes(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

}
