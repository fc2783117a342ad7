/*
 * Lets the user set a new password. onViewClicked checks the two entry fields, and postDatas sends
 * the MD5 digest of the confirmed value through HttpUtil. The reply is parsed in
 * onLoadingDataSuccess on the HTTP callback's thread, and mUpdateResults shows it through
 * mHandler. That runnable closes the screen whenever the reply carries a status. While the
 * activity lives it is bound to WebSocketService, whose callback shows task notifications and
 * records or clears the socket id. mHandler is created in initView and used by both HTTP
 * callbacks, so initView must run before any request is sent.
 */
package com.welnotec.wtms.ui.activity;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.welnotec.wtms.base.BaseActivity;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.request.PasswordUpdateRequest;
import com.welnotec.wtms.model.response.PasswordUpdateResponse;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.util.EncryptionUtil;
import com.welnotec.wtms.util.HttpUtil;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.util.ToastUtil;
import com.welnotec.wtms.util.WebSocketService;
import com.welnotec.wtms.whapplication.LoginActivity;
import com.welnotec.wtms.whapplication.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ChangePwActivity extends BaseActivity {
    static final String TAG = "ChangePwActivity";

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.ll_pw)
    LinearLayout llPw;
    @BindView(R.id.tv_new_pw)
    EditText tvNewPw;
    @BindView(R.id.ll_pw_c)
    LinearLayout llPwC;
    @BindView(R.id.tv_new_pw_c)
    EditText tvNewPwC;
    @BindView(R.id.btn_save)
    TextView btnSave;

    /**
     * Created with no looper argument, so it posts to the thread that ran initView. Toasts and
     * finish() from the HTTP callbacks are routed through it.
     */
    Handler mHandler;
    /**
     * Written by onLoadingDataSuccess and read later by mUpdateResults after the post. It is null
     * when the body could not be parsed as JSON.
     */
    PasswordUpdateResponse mPasswordUpdateResponse;

    @Override
    protected int getResouseId() {
        return R.layout.activity_change_pw;
    }

    @Override
    protected void initView() {
        mHandler = new Handler();
        // BIND_AUTO_CREATE starts the service if needed, and serviceConnection then installs
        // webSocketCallback. onDestroy must unbind with this same connection object.
        bindService(new Intent(this, WebSocketService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unbindService(serviceConnection);
    }

    @OnClick({R.id.btn_save, R.id.ll_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                // The checks run in order and stop at the first failure: empty password, empty
                // confirmation, mismatch, then length. For example, "abc" typed in both fields
                // passes the first three checks and fails the length check because 3 < 6.
                if (StringUtil.isEmpty(tvNewPw.getText().toString())) {
                    ToastUtil.show(this, "密码不能为空");
                    return;
                }
                if (StringUtil.isEmpty(tvNewPwC.getText().toString())) {
                    ToastUtil.show(this, "请输入确认密码");
                    return;
                }

                if (!tvNewPw.getText().toString().equals(tvNewPwC.getText().toString())) {
                    ToastUtil.show(this, "两次输入密码不一致");
                    return;
                }

                // The bounds are inclusive, so 6 and 16 characters pass and 17 is rejected. Length
                // counts UTF-16 chars.
                if (tvNewPw.getText().toString().length() < 6 || tvNewPw.getText().toString().length() > 16) {
                    ToastUtil.show(this, "请输入 6 至 16 位密码");
                    return;
                }

                // The confirmation text is sent; by now it equals the new-password field.
                postDatas(tvNewPwC.getText().toString());
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }

    private void postDatas(String pw) {
        UserManage mUserManage = UserManage.getInstance(this);
        StringUtil.isEmpty(mUserManage.getTokenId());
        // Only the MD5 digest of the entered password goes into the request, not the plain text.
        String userName = EncryptionUtil.md5(pw);
        PasswordUpdateRequest request = new PasswordUpdateRequest();
        request.setPassword(userName);
        request.setTokenType(2);
        Gson gson = new Gson();
        String params=gson.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        // The same JSON goes into the POST body and, concatenated as is, into the parameter value
        // of the query string, after the stored token id and the method name.
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=PasswordUpdate&&parameter=" + params;
        HttpUtil.sendOkHttpResponse(rUrl,body, new okhttp3.Callback() {//回调
            @Override
            public void onFailure(Call call, IOException e) {
                // The failure toast is posted through mHandler so it is shown on the handler's
                // thread, not on the callback thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(ChangePwActivity.this, "网络连接失败，密码未修改");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP status reaches the parser. A body that is not valid JSON becomes a null
                // response and ends in the failure toast.
                onLoadingDataSuccess(response.body().string());
            }
        });
    }

    protected void onLoadingDataSuccess(String response) {
        // The date pattern applies to any Date fields of the response.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        try {
            mPasswordUpdateResponse = gson.fromJson(response, PasswordUpdateResponse.class);
        } catch (JsonParseException e) {
            mPasswordUpdateResponse = null;
        }
        mHandler.post(mUpdateResults);
    }

    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            // A null result or a missing status keeps the screen open. Otherwise the server's
            // status type name and text are shown as "type:text" and the activity finishes,
            // whatever the status is.
            if (mPasswordUpdateResponse == null || mPasswordUpdateResponse.getStatus() == null) {
                ToastUtil.show(ChangePwActivity.this, "密码修改失败");
                return;
            }
            ToastUtil.show(ChangePwActivity.this, mPasswordUpdateResponse.getStatus().getTypeName() + ":" + mPasswordUpdateResponse.getText());
            finish();

        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Stores the bound service and registers this screen's callback, so pushed messages
            // reach this activity while it is bound.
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
            // Parsing and all UI work run on the UI thread. PdaConnected records the given pda id.
            // PdaNotice with module 0 raises the picking notice that opens StockOutPickActivity,
            // and module 1 the inventory notice that opens InventoryActivity. Other methods and
            // modules are ignored.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    WebSocketInfoVM webSocketInfoVM = gson.fromJson(text, WebSocketInfoVM.class);
                    if (webSocketInfoVM.getMethod().equals("PdaConnected")) {
                        Log.d(TAG, "PdaConnected");

                        addSocketId(webSocketInfoVM.getParameter().getPdaId());

                    } else if (webSocketInfoVM.getMethod().equals("PdaNotice")) {
                        Log.d(TAG, "PdaNotice");

                        if (webSocketInfoVM.getParameter().getModule() == 0) {
                            Intent intent = new Intent(ChangePwActivity.this, StockOutPickActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(ChangePwActivity.this, 0, intent, 0);

                            showNotification(ChangePwActivity.this, "HT-智能仓储", "你有新的分拣任务", pendingIntent);

                            ToastUtil.show(ChangePwActivity.this, "你有新的分拣任务");
                        } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                            Intent intent = new Intent(ChangePwActivity.this, InventoryActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(ChangePwActivity.this, 0, intent, 0);

                            showNotification(ChangePwActivity.this, "HT-智能仓储", "你有新的盘点任务", pendingIntent);
                            ToastUtil.show(ChangePwActivity.this, "你有新的盘点任务");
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
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When the socket closes, the stored socket id is cleared on the UI thread.
                    deleteSocketId();
                }
            });
        }

        @Override
        public void onFailure() {
        }
    };

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is handled on key-up by finishing through backHandler, and false is
        // returned instead of passing the event to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            backHandler();

            return false;
        }

        return super.onKeyUp(keyCode, event);
    }

    //返回按钮事件
    public void backHandler() {
        finish();
    }
}
