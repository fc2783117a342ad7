/*
 * Shows the settings screen with the stored user name and role from UserManage, and offers a
 * logout that wipes the saved session and opens LoginActivity. While the screen exists it is bound
 * to WebSocketService: the bind in initView pairs with the unbind in onDestroy. On connection it
 * registers a callback that parses each JSON message into WebSocketInfoVM on the UI thread. A
 * "PdaConnected" message records the PDA id, a "PdaNotice" message raises a notification and toast
 * for a picking or inventory task, and a closed socket removes the id. A static helper reads a
 * whole file into a byte array.
 */
package com.welnotec.wtms.ui.activity;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.welnotec.wtms.base.BaseActivity;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.dialog.NoticeDialog;
import com.welnotec.wtms.util.SystemBarHelper;
import com.welnotec.wtms.util.ToastUtil;
import com.welnotec.wtms.util.WebSocketService;
import com.welnotec.wtms.whapplication.LoginActivity;
import com.welnotec.wtms.whapplication.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * @Function: 设置界面
 */
public class PersonDataActivity extends BaseActivity {
    /**
     * Log tag used for the message-type traces in the socket callback.
     */
    static final String TAG = "PersonDataActivity";

    @BindView(R.id.layout_title_bar_back_iv)
    ImageView layoutTitleBarBackIv;
    @BindView(R.id.layout_title_bar_title_tv)
    TextView layoutTitleBarTitleTv;
    @BindView(R.id.layout_title_bar_right_tv)
    TextView layoutTitleBarRightTv;
    @BindView(R.id.title_top_ly)
    RelativeLayout titleTopLy;
    @BindView(R.id.userInfo_head)
    ImageView userInfoHead;
    @BindView(R.id.userInfo_name)
    TextView userInfoName;
    @BindView(R.id.imghead)
    RelativeLayout imghead;
    @BindView(R.id.userInfo_phone)
    TextView userInfoPhone;
    @BindView(R.id.tellphone)
    RelativeLayout tellphone;
    @BindView(R.id.nickname)
    RelativeLayout nickname;

    @BindView(R.id.logout)
    TextView logout;
    Intent intent;


    @Override
    protected int getResouseId() {
        return R.layout.persondata;
    }

    @Override
    protected void initView() {
        SystemBarHelper.immersiveStatusBar(this);
        SystemBarHelper.setHeightAndPadding(this, titleTopLy);

        // From API 23 the status bar is set up again with an alpha of 0f and dark icons; older
        // devices keep only the first immersive call above.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            SystemBarHelper.immersiveStatusBar(this, 0f);
            SystemBarHelper.setStatusBarDarkMode(this);
        }

        layoutTitleBarTitleTv.setText("设 置");

        // TextUtils.isEmpty also treats null as empty, so a missing value leaves the layout's
        // default text in place. The role name is shown in the view named userInfoPhone.
        if (!TextUtils.isEmpty(UserManage.getInstance(getActivity()).getUserName())) {
            userInfoName.setText(UserManage.getInstance(getActivity()).getUserName());
        }
        if (!TextUtils.isEmpty(UserManage.getInstance(getActivity()).getRoleName())) {
            userInfoPhone.setText(UserManage.getInstance(getActivity()).getRoleName());
        }

        // BIND_AUTO_CREATE starts the service if needed; each bind made here is released once in
        // onDestroy, so moving either call breaks the pairing.
        Intent bindIntent = new Intent(this, WebSocketService.class);
        bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unbinding here stops callbacks from reaching this screen after it is destroyed.
        unbindService(serviceConnection);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only the user name is re-read on every return to the foreground; the role name is read
        // once in initView.
        if (!TextUtils.isEmpty(UserManage.getInstance(getActivity()).getUserName())) {
            userInfoName.setText(UserManage.getInstance(getActivity()).getUserName());
        }
    }

    @OnClick({R.id.layout_title_bar_back_iv, R.id.layout_title_bar_right_tv, R.id.logout,
            R.id.imghead, R.id.tellphone, R.id.nickname})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // These three rows, and the right title text (which has no case), are clickable but
            // currently perform no action.
            case R.id.nickname:
                break;
            case R.id.tellphone:
                break;
            case R.id.imghead:
                break;
            case R.id.layout_title_bar_back_iv:
                finish();
                break;
            case R.id.logout:

                // Nothing is cleared unless the user confirms in the dialog; dismissing it leaves
                // the session intact.
                NoticeDialog dialog = new NoticeDialog(this, "确定要退出账号吗?", "", "确定", new NoticeDialog.NoticeOnClick() {
                    @Override
                    public void onclick() {
                        // Token, name, role and password are blanked and auto-login is turned off
                        // before this screen closes, so LoginActivity opens with no stored session
                        // values.
                        UserManage.getInstance(getActivity()).setTokenId("");
                        UserManage.getInstance(getActivity()).setUserName("");
                        UserManage.getInstance(getActivity()).setRoleName("");
                        UserManage.getInstance(getActivity()).setPassword("");
                        UserManage.getInstance(getActivity()).setAutoLogin(false);
                        finish();
                        Intent intent = new Intent(PersonDataActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                });
                dialog.show();

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * The binder is cast to WebSocketService.LocalBinder, which holds only when the service runs
     * in this process; the callback is registered as soon as the service is available.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            webSocketService = ((WebSocketService.LocalBinder) iBinder).getService();
            webSocketService.setWebSocketCallback(webSocketCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Dropping the reference on disconnect keeps later code from calling a dead service.
            webSocketService = null;
        }
    };

    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {
        @Override
        public void onMessage(final String text) {
            // The message is parsed and acted on inside runOnUiThread, so the toast and
            // notification are issued from the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    //将输入的转换为标准模板
                    WebSocketInfoVM webSocketInfoVM = gson.fromJson(text, WebSocketInfoVM.class);

                    // The method string picks the action; any other method value is ignored. For
                    // "PdaConnected" the parameter's pdaId is passed to addSocketId.
                    if (webSocketInfoVM.getMethod().equals("PdaConnected")) {
                        Log.d(TAG, "PdaConnected");
                        //socket链接消息--更新当前的socketID
                        addSocketId(webSocketInfoVM.getParameter().getPdaId());
                    } else if (webSocketInfoVM.getMethod().equals("PdaNotice")) {

                        Log.d(TAG, "PdaNotice");

                        // Module 0 means a picking task and targets StockOutPickActivity; module 1
                        // means an inventory task and targets InventoryActivity; other module
                        // values produce nothing.
                        if (webSocketInfoVM.getParameter().getModule() == 0) {
                            Intent intent = new Intent(PersonDataActivity.this, StockOutPickActivity.class);
                            // Tapping the notification opens the task screen through this
                            // PendingIntent.
                            PendingIntent pi = PendingIntent.getActivity(PersonDataActivity.this, 0, intent, 0);
                            showNotification(PersonDataActivity.this, "HT-智能仓储", "你有新的分拣任务", pi);
                            ToastUtil.show(PersonDataActivity.this, "你有新的分拣任务");
                        } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                            Intent intent = new Intent(PersonDataActivity.this, InventoryActivity.class);
                            PendingIntent pi = PendingIntent.getActivity(PersonDataActivity.this, 0, intent, 0);
                            showNotification(PersonDataActivity.this, "HT-智能仓储", "你有新的盘点任务", pi);
                            ToastUtil.show(PersonDataActivity.this, "你有新的盘点任务");
                        }
                    }
                }
            });
        }

        @Override
        public void onOpen() {
            // Open events are only printed to standard output.
            System.out.println("连接成功");
        }

        @Override
        public void onFailure() {

        }

        @Override
        public void onClosed() {
            // Socket-id removal is also posted to the UI thread, matching how ids are added in
            // onMessage.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deleteSocketId();
                }
            });

        }
    };

    //将文件转为byte数组
    public static byte[] getBytes(String filePath) {
        // Returns null if the file cannot be opened, because the stream is never created.
        // Otherwise the file is copied in 1024-byte chunks; a 2500-byte file is read as 1024, 1024
        // and 452 bytes before read returns -1.
        byte[] buffer = null;

        File file = new File(filePath);
        ByteArrayOutputStream bos = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            // Closing a ByteArrayOutputStream does not discard its contents, so toByteArray below
            // still returns the copied bytes.
            bos.close();
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // If an IOException occurs mid-copy, the stream is still non-null and the bytes read
        // before the failure are returned.
        if (bos != null) {
            buffer = bos.toByteArray();
        }

        return buffer;
    }
}
