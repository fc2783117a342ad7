/*
 * Runs a login screen that checks the device's authorization and the app version before a user may
 * sign in. Setup checks the stored server address, then sends the device MAC, with its separators
 * removed, in a device query on a background thread. Each OkHttp reply is parsed in
 * onLoadingDataSuccess and passed as a Message or Runnable to mHandler, which updates the UI. An
 * authorized device starts a version query, which ends in an update dialog, a direct download or
 * an enabled login button. An unauthorized device gets a dialog showing the MAC. A successful
 * login with at least one authority name saves the credentials, posts a sticky EventBus event and
 * opens HomeActivity.
 */
package com.welnotec.wtms.whapplication;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.welnotec.wtms.base.BaseActivity;
import com.welnotec.wtms.manage.NetWorkState;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.EventLoginBean;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.entity.VersionUpgradeStruct;
import com.welnotec.wtms.model.request.AccessibleDeviceQueryRequest;
import com.welnotec.wtms.model.request.LoginQueryRequest;
import com.welnotec.wtms.model.request.VersionUpgradeQueryRequest;
import com.welnotec.wtms.model.response.AccessibleDeviceQueryResponse;
import com.welnotec.wtms.model.response.LoginQueryResponse;
import com.welnotec.wtms.model.response.VersionUpgradeQueryResponse;
import com.welnotec.wtms.ui.dialog.NoticeDialogCancleClick;
import com.welnotec.wtms.ui.dialog.ServerSettingDialog;
import com.welnotec.wtms.ui.view.LoadingDialog;
import com.welnotec.wtms.util.EncryptionUtil;
import com.welnotec.wtms.util.Helper;
import com.welnotec.wtms.util.HttpUtil;
import com.welnotec.wtms.util.MacUtil;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.util.ToastUtil;
import com.king.app.dialog.AppDialog;
import com.king.app.dialog.AppDialogConfig;
import com.king.app.updater.AppUpdater;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity {
    final String TAG = "LoginActivity";
    /**
     * Media type used for every request body sent through HttpUtil.sendOkHttpRequest.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    @BindView(R.id.login_phoneEt)
    EditText login_phoneEt;
    @BindView(R.id.login_PasEt)
    EditText login_PasEt;
    @BindView(R.id.login_remember)
    CheckBox loginRemember;
    @BindView(R.id.server_set)
    Button serverBtn;
    @BindView(R.id.login_Bt)
    Button loginButton;

    /**
     * Message.what codes read by mHandler.handleMessage; the values only need to differ from one
     * another.
     */
    protected final static int UPDATE_VERSION = 100;
    protected final static int ENTER_HOME = 101;
    protected final static int URL_ERROR = 102;
    protected final static int IO_ERROR = 103;
    protected final static int JSON_ERROR = 104;
    protected final static int OTHOR_ERROR = 105;
    protected final static int REQUEST_FAIL = 106;
    protected final static int FORCE_UPDATE_VERSION = 107;
    protected final static int DEVICE_STATUS = 108;
    /**
     * Only cancelLoading uses this here, and it sets the field back to null after cancelling.
     */
    private LoadingDialog loadingDialog;
    private String mDownloadUrl;
    private String mVersionDes;
    /**
     * Set by checkUpdate from getVersionCode, so it is 0 when the package lookup fails.
     */
    private int mLocalVersionCode;
    private String mLocalVersionName;
    protected AsyncTask<String, Void, String> task;

    /**
     * Shared between the background callbacks and mHandler: the device and version query threads
     * each replace it with Message.obtain, and onLoadingDataSuccess or onFailure later sets its
     * what code and sends it.
     */
    Message mMsg;
    /**
     * MAC with ':' and '-' stripped; "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF". It is sent as the
     * device serial and shown in the unauthorized-device dialog.
     */
    String mDeviceMac;
    /**
     * Filled as a side effect of getVersionCode.
     */
    String mPackName;
    /**
     * Last parsed login reply; mSuccessResults reads its text, so it must be set before that
     * runnable is posted.
     */
    LoginQueryResponse mUserData;
    /**
     * Set by the device branch of onLoadingDataSuccess before DEVICE_STATUS is sent, so the
     * handler always sees the reply it was sent for.
     */
    AccessibleDeviceQueryResponse mDeviceResponse;

    /**
     * Starts a new LoginActivity from any context, with no extras or flags.
     */
    public static void show(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getResouseId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind fills the @BindView fields and wires the @OnClick methods of this
        // activity.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        //设置editText的小图标
        Drawable drawable = getResources().getDrawable(R.drawable.ic_username);
        // setCompoundDrawables draws with the bounds already set on the drawable, so each icon
        // needs explicit 30x30 bounds to appear at a fixed size.
        drawable.setBounds(0, 0, 30, 30);
        login_phoneEt.setCompoundDrawables(drawable, null, null, null);

        Drawable drawablePw = getResources().getDrawable(R.drawable.ic_pw);
        drawablePw.setBounds(0, 0, 30, 30);
        login_PasEt.setCompoundDrawables(drawablePw, null, null, null);

        Drawable drawablecb = getResources().getDrawable(R.drawable.select_checkbox_style);
        drawablecb.setBounds(0, 0, 30, 30);
        loginRemember.setCompoundDrawables(drawablecb, null, null, null);

        // The button stays disabled until a handler case or the update dialog's cancel enables it,
        // so login is impossible before the device and version checks answer.
        loginButton.setEnabled(false);
        if (Build.VERSION.SDK_INT >= 16) {//View 的 setBackground 只有16以上才能使用
            loginButton.setBackground(getResources().getDrawable(R.drawable.btn_corner_select_disable));
        } else {
            loginButton.setBackgroundColor(getResources().getColor(R.color.color_gray));
        }
        mDeviceMac = MacUtil.getMac(this).replace(":", "").replace("-", "");

        String baseUrl = UserManage.getInstance(LoginActivity.this).getBaseUrl();
        // Both stored values are required; either one being empty shows the same toast and skips
        // everything below.
        if (StringUtil.isEmpty(baseUrl)) {
            ToastUtil.showLong(this, "请先填写服务器地址");
            return;
        }
        String serverIp = UserManage.getInstance(LoginActivity.this).getServerIp();
        if (StringUtil.isEmpty(serverIp)) {
            ToastUtil.showLong(this, "请先填写服务器地址");
            return;
        }
        //第一步：检查设备授权

        checkDeviceStatus();
        // Clears the stored login flag each time setup runs; only showMainSignActivity sets it
        // back to true.
        UserManage.getInstance(this).setLoginSate(false);
        //Bugly初始化
        CrashReport.initCrashReport(getApplicationContext());
        // Prefills the saved phone number. The password is filled in only when the remember flag
        // is set, and focus moves to the password field while the soft keyboard stays hidden.
        if (!StringUtil.isEmpty(UserManage.getInstance(this).getUserPhone())) {
            if (login_phoneEt != null) {
                login_phoneEt.setText(UserManage.getInstance(this).getUserPhone());

                if (UserManage.getInstance(this).getLoginRemember()) {
                    login_PasEt.setText(UserManage.getInstance(this).getPassword());
                }
                login_PasEt.setFocusable(true);
                login_PasEt.setFocusableInTouchMode(true);
                login_PasEt.requestFocus();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                boolean choseRemember = UserManage.getInstance(this).getLoginRemember();
                if (choseRemember) {
                    loginRemember.setChecked(true);
                }
            }
        }

    }

    /**
     * Called only when the device is authorized: it records the local version name and code,
     * changes the button label and starts the version query.
     */
    private void checkUpdate() {
        mLocalVersionName = Helper.getVersion();
        mLocalVersionCode = getVersionCode();
        loginButton.setText("更新中，请稍候..");

        checkVersion();
    }

    /**
     * Compares dotted version strings one numeric segment at a time and returns true only when
     * newVersion is higher. For example, local "1.2" and new "1.2.1" become "1.2.0" against
     * "1.2.1", and 0 < 1 gives true. Local "1.10" against "1.9" gives false because 10 > 9.
     */
    public boolean updateApp(String localVersion, String newVersion) {
        //拆分本地与新版的版本号
        String[] localVersionArray = localVersion.split("\\."); // 反斜杠转义正则
        String[] newVersionArr = newVersion.split("\\.");
        //如果本地版本号段数较少，则补零
        if (localVersionArray.length < newVersionArr.length) {
            // Pads the local version with ".0" segments so both arrays have the same length. A
            // longer local version is not trimmed, and its extra segments are simply never
            // compared.
            int cha = newVersionArr.length - localVersionArray.length;
            for (int i = 0; i < cha; i++) {
                localVersion += ".0";
            }
            localVersionArray = localVersion.split("\\.");
        }


        // Only newVersion's segment count is looped, so local "1.2.5" against "1.2" compares two
        // equal segments and falls through to false.
        try {
            for (int i = 0; i < newVersionArr.length; i++) {
                if (Integer.parseInt(localVersionArray[i]) > Integer.parseInt(newVersionArr[i])) {
                    return false;
                } else if (Integer.parseInt(localVersionArray[i]) < Integer.parseInt(newVersionArr[i])) {
                    return true;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();

        }
        // Reached for equal versions and for any segment that fails Integer.parseInt, so a bad
        // version string never prompts an update.
        return false;
    }

    /**
     * Optional-update dialog: confirming starts AppUpdater on the SetupApk URL, and cancelling
     * enables the login button so the user can sign in without updating.
     */
    protected void showUpdateDialog() {

        // Built from the same base URL and path as downloadApk, so both update routes fetch the
        // same package.
        String url = UserManage.getInstance(this).getBaseUrl() + "/Home/SetupApk?terminalType=1";
        AppDialogConfig config = new AppDialogConfig(this);

        config.setTitle("有新版本更新").
                setOk("立刻更新").
                setContent("").
                setOnClickOk(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AppUpdater.Builder().setUrl(url).build(LoginActivity.this).start();
                        AppDialog.INSTANCE.dismissDialog();
                    }
                }).setOnClickCancel(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginButton.setEnabled(true);
                if (Build.VERSION.SDK_INT >= 16) {//View 的 setBackground 只有16以上才能使用
                    loginButton.setBackground(getResources().getDrawable(R.drawable.btn_select));
                } else {
                    loginButton.setBackgroundColor(getResources().getColor(R.color.blue));
                }
                loginButton.setText("登    录");
                AppDialog.INSTANCE.dismissDialog();
            }
        });
        AppDialog.INSTANCE.showDialog(this, config);
    }

    /**
     * Sends the device query on a new thread. The reply is routed by its method marker to
     * onLoadingDataSuccess, and a network failure sends OTHOR_ERROR through the shared mMsg.
     */
    private void checkDeviceStatus() {

        new Thread() {

            @Override
            public void run() {
                // Obtained before the request so that both the success branch in
                // onLoadingDataSuccess and onFailure fill in and send this same instance.
                mMsg = Message.obtain();
                long startTime = System.currentTimeMillis();
                //第一步：检查设备授权
                AccessibleDeviceQueryRequest request = new AccessibleDeviceQueryRequest();
                request.setDeviceSn(mDeviceMac);
                Gson gson = new Gson();
                String params = gson.toJson(request);
                RequestBody body = RequestBody.create(JSON, params);

                // The JSON parameters go twice: appended after parameter= in the query string, and
                // as the request body.
                String updateUrl = UserManage.getInstance(LoginActivity.this).getBaseUrl() + "/App/HttpServer?tokenId=&method=AccessibleDeviceQuery&parameter=" + params;
                HttpUtil.sendOkHttpRequest(updateUrl, body, new okhttp3.Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The second argument is a marker that onLoadingDataSuccess matches with
                        // contains, so it must equal one of the three strings checked there.
                        onLoadingDataSuccess(response.body().string(), "&method=AccessibleDeviceQuery&parameter=");
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure re-enables the login button through the OTHOR_ERROR
                        // case.
                        mMsg.what = OTHOR_ERROR;

                        mHandler.sendMessage(mMsg);
                    }
                });
            }


        }.start();
    }

    /**
     * Works like checkDeviceStatus but sends an empty VersionUpgradeQueryRequest; the reply
     * decides which update case mHandler runs.
     */
    private void checkVersion() {

        new Thread() {

            @Override
            public void run() {
                // A fresh Message for this query, later filled by the version branch of
                // onLoadingDataSuccess or by onFailure.
                mMsg = Message.obtain();

                //获取远程版本信息，分析
                VersionUpgradeQueryRequest request = new VersionUpgradeQueryRequest();

                Gson gson = new Gson();
                String params = gson.toJson(request);
                RequestBody body = RequestBody.create(JSON, params);

                String updateUrl = UserManage.getInstance(LoginActivity.this).getBaseUrl() + "/App/HttpServer?tokenId=&method=VersionUpgradeQuery&parameter=" + params;
                HttpUtil.sendOkHttpRequest(updateUrl, body, new okhttp3.Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The marker selects the version branch of onLoadingDataSuccess.
                        onLoadingDataSuccess(response.body().string(), "&method=VersionUpgradeQuery&parameter=");
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        mMsg.what = OTHOR_ERROR;

                        mHandler.sendMessage(mMsg);
                    }
                });
            }


        }.start();

    }

    /**
     * Forced-update path: the download starts only when external storage is mounted. Otherwise
     * nothing happens here, and the login button stays disabled.
     */
    protected void downloadApk() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            String url = UserManage.getInstance(this).getBaseUrl() + "/Home/SetupApk?terminalType=1";
            new AppUpdater(LoginActivity.this, url).start();
        }
    }

    /**
     * Reads versionCode and the package name from PackageManager; any exception is logged and 0 is
     * returned.
     */
    private int getVersionCode() {
        PackageManager pm = getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            mPackName = packageInfo.packageName;
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The runnables below are posted to mHandler so that toasts run on its thread rather than on
     * the OkHttp callback thread. This one reports a network failure or an unparseable login
     * reply.
     */
    final Runnable mFailResults = new Runnable() {
        public void run() {
            ToastUtil.show(LoginActivity.this, "当前服务器的数据请求失败");
        }
    };
    //恢复登录按钮
    final Runnable mUpdateResults = new Runnable() {
        public void run() {

            loginButton.setEnabled(true);
            if (Build.VERSION.SDK_INT >= 16) {//View 的 setBackground 只有16以上才能使用
                loginButton.setBackground(getResources().getDrawable(R.drawable.btn_select));
            } else {
                loginButton.setBackgroundColor(getResources().getColor(R.color.blue));
            }
            loginButton.setText("登    录");

        }
    };
    /**
     * Posted when the login status is not Ok; it shows the text returned by the server in
     * mUserData.
     */
    final Runnable mSuccessResults = new Runnable() {
        public void run() {
            ToastUtil.showLong(LoginActivity.this, mUserData.getText());
        }
    };
    /**
     * Posted when login succeeds but the authority name list is null or empty.
     */
    final Runnable mAuthorityResults = new Runnable() {
        public void run() {
            ToastUtil.showLong(LoginActivity.this, "该账号没任何权限，无法获取模块信息");
        }
    };
    /**
     * Created as a field while the activity is constructed, so it is bound to that thread's
     * looper, and handleMessage applies each what code there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // The button stays disabled here until the dialog's cancel button enables it.
                case UPDATE_VERSION:
                    showUpdateDialog();
                    break;
                case FORCE_UPDATE_VERSION:
                    downloadApk();
                    break;
                // Sent when no update is needed or the version query failed, so login becomes
                // possible.
                case ENTER_HOME:

                    loginButton.setEnabled(true);
                    if (Build.VERSION.SDK_INT >= 16) {//View 的 setBackground 只有16以上才能使用
                        loginButton.setBackground(getResources().getDrawable(R.drawable.btn_select));
                    } else {
                        loginButton.setBackgroundColor(getResources().getColor(R.color.blue));
                    }
                    loginButton.setText("登    录");

                    break;
                case URL_ERROR:
                    ToastUtil.show(LoginActivity.this, "url异常");

                    break;
                case IO_ERROR:
                    ToastUtil.show(LoginActivity.this, "读取异常");

                    break;

                // Sent by onFailure of the device or version query; it shows a toast and enables
                // the button.
                case OTHOR_ERROR:

                    ToastUtil.showLong(LoginActivity.this, "Url请求异常,登录失败");


                    loginButton.setEnabled(true);
                    if (Build.VERSION.SDK_INT >= 16) {//View 的 setBackground 只有16以上才能使用
                        loginButton.setBackground(getResources().getDrawable(R.drawable.btn_select));
                    } else {
                        loginButton.setBackgroundColor(getResources().getColor(R.color.blue));
                    }
                    loginButton.setText("登    录");

                    break;
                case REQUEST_FAIL:

                    ToastUtil.showLong(LoginActivity.this, "该账号没任何权限，无法获取模块信息");

                    loginButton.setEnabled(true);
                case DEVICE_STATUS:
                    // An authorization value of 0 shows the MAC with copy and exit choices. Any
                    // other value enables the button and chains into the version check, so the
                    // version query runs only after authorization.
                    if (mDeviceResponse.getAuthorization() == 0) {
                        //未授权

                        new NoticeDialogCancleClick(LoginActivity.this, "设备授权码", mDeviceMac, "退出", "复制", new NoticeDialogCancleClick.NoticeOnClick() {
                            @Override
                            public void onclick() {

                                MacUtil.copy(LoginActivity.this, mDeviceMac);

                            }

                            @Override
                            public void onCancleClick() {
                                // Exiting ends the whole process instead of just closing this
                                // screen.
                                System.exit(0);
                            }
                        }).show();


                    } else {

                        // The label set here is replaced right away by checkUpdate's "updating"
                        // text.
                        loginButton.setEnabled(true);
                        if (Build.VERSION.SDK_INT >= 16) {//View 的 setBackground 只有16以上才能使用
                            loginButton.setBackground(getResources().getDrawable(R.drawable.btn_select));
                        } else {
                            loginButton.setBackgroundColor(getResources().getColor(R.color.blue));
                        }
                        loginButton.setText("登    录");
                        //取的版本信息
                        checkUpdate();

                    }

                    break;

            }

        }

        ;
    };

    /**
     * The login button runs check(). The server button opens a dialog prefilled with the stored IP
     * and port, and confirming it runs initView again so the new address is used.
     */
    @OnClick({R.id.login_Bt, R.id.server_set})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.login_Bt:
                check();
                break;
            case R.id.server_set:

                String sIp = UserManage.getInstance(this).getServerIp();
                String serverPort = UserManage.getInstance(this).getServerPort();

                new ServerSettingDialog(this, "", "服务器设置", "确定", sIp, serverPort, new ServerSettingDialog.NoticeOnClick() {
                    @Override
                    public void onclick() {
                        initView();
                    }
                }).dimAmount(0.6F).show();
                break;
        }
    }

    /**
     * The remember checkbox needs no click handling; its state is read only when login succeeds.
     */
    @OnClick(R.id.login_remember)
    public void onViewClicked() {
    }

    /**
     * Validates in order: non-empty user name, non-empty password, then an available network; the
     * first failure shows a toast and sends nothing. The request carries token type 1 and host
     * version "1.0.0".
     */
    private void check() {
        if (StringUtil.isEmpty(login_phoneEt.getText().toString())) {
            ToastUtil.show(this, "请输入用户名");
            return;
        }
        if (StringUtil.isEmpty(login_PasEt.getText().toString())) {
            ToastUtil.show(this, "请输入密码");
            return;
        }

        if (!NetWorkState.isNetworkAvailable(this)) {
            ToastUtil.show(this, "网络连接失败,请检查网络");
            return;
        }

        String pw = login_PasEt.getText().toString();
        // The password is passed through EncryptionUtil.md5 before it goes into the request; the
        // field's plain text is what showMainSignActivity later stores.
        pw = EncryptionUtil.md5(pw);

        LoginQueryRequest loginQueryRequest = new LoginQueryRequest();
        loginQueryRequest.setUserName(login_phoneEt.getText().toString());
        loginQueryRequest.setPassword(pw);
        loginQueryRequest.setTokenType(1);
        loginQueryRequest.setHostVersion("1.0.0");


        Gson gson = new Gson();
        String params = gson.toJson(loginQueryRequest);
        RequestBody body = RequestBody.create(JSON, params);

        UserManage mUserManage = UserManage.getInstance(this);

        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=&method=LoginQuery&&parameter=" + params;
        HttpUtil.sendOkHttpRequest(rUrl, body, new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The marker selects the login branch of onLoadingDataSuccess.
                onLoadingDataSuccess(response.body().string(), "&method=LoginQuery&parameter=");
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Login failure only shows a toast and leaves the button state as it was.
                mHandler.post(mFailResults);
            }
        });
    }

    /**
     * Does nothing when there is no dialog or it is not showing. Cancel errors are swallowed, and
     * the reference is cleared only after a successful cancel.
     */
    private void cancelLoading() {
        if (null == loadingDialog) return;
        if (loadingDialog.isShowing()) {
            try {
                loadingDialog.cancel();
                loadingDialog = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs on the OkHttp callback thread. The link marker picks which reply type to parse, and
     * results reach the UI through mHandler.
     */
    protected void onLoadingDataSuccess(String response, String link) {
        if (link.contains("&method=LoginQuery&parameter=")) {
            UserManage mUserManage = UserManage.getInstance(this);


            // Each branch builds a Gson with this date pattern so that date fields in the replies
            // can be parsed.
            Gson gson = new GsonBuilder()
                    //配置你的Gson
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();

            // A JsonParseException becomes null, so a malformed reply takes the same failure toast
            // as a missing status.
            try {
                mUserData = gson.fromJson(response, LoginQueryResponse.class);
            } catch (JsonParseException e) {
                mUserData = null;
            }
            if (mUserData == null || mUserData.getStatus() == null) {
                mHandler.post(mFailResults);
                return;
            }

            ExecuteStatus code = mUserData.getStatus();
            // On Ok, the token ID and employee name are stored before the screen switch; any other
            // status shows the server's text.
            if (code.equals(ExecuteStatus.Ok)) {

                mUserManage.setTokenId(mUserData.getTokenId());
                mUserManage.setUserName(mUserData.getEmployeeName());

                showMainSignActivity(mUserData);

            } else {

                mHandler.post(mSuccessResults);

            }


        } else if (link.contains("&method=VersionUpgradeQuery&parameter=")) {


            Gson gson = new GsonBuilder()
                    //配置你的Gson
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();
            VersionUpgradeQueryResponse versionUpgradeQueryResponse = gson.fromJson(response, VersionUpgradeQueryResponse.class);

            // With Ok status and a version struct, the server version is compared against
            // Helper.getVersion. For example, local "1.0.3" against server "1.1" with force 1
            // sends FORCE_UPDATE_VERSION, and with any other force value sends UPDATE_VERSION.
            if (versionUpgradeQueryResponse.getStatus().equals(ExecuteStatus.Ok)) {
                VersionUpgradeStruct versionUpgradeStruct = versionUpgradeQueryResponse.getVersionUpgradeStruct();
                if (versionUpgradeStruct != null) {
                    // 服务器版本
                    String versionCode = versionUpgradeStruct.getVersion();
                    // 判断服务器版本, 提示更新
                    String localVName = Helper.getVersion();


                    if (updateApp(localVName, versionCode)) {
                        if (versionUpgradeStruct.getForce() == 1) {
                            //强制更新
                            mMsg.what = FORCE_UPDATE_VERSION;
                        } else {
                            //提示更新
                            mMsg.what = UPDATE_VERSION;
                        }
                    } else {
                        //无需更新，恢复登录按钮
                        mMsg.what = ENTER_HOME;
                    }


                    // Sends the mMsg obtained by the checkVersion thread.
                    mHandler.sendMessage(mMsg);
                } else {
                    //无需更新，恢复登录按钮
                    mMsg.what = ENTER_HOME;

                    mHandler.sendMessage(mMsg);
                }
            } else {
                // A status other than Ok still enables login and also shows the request-failed
                // toast.
                mMsg.what = ENTER_HOME;
                mHandler.sendMessage(mMsg);
                mHandler.post(mFailResults);
            }
        } else if (link.contains("&method=AccessibleDeviceQuery&parameter=")) {
            Gson gson = new GsonBuilder()
                    //配置你的Gson
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();


            mDeviceResponse = gson.fromJson(response, AccessibleDeviceQueryResponse.class);
            // Only an Ok status sends DEVICE_STATUS. Any other status sends nothing, so the button
            // stays disabled.
            if (mDeviceResponse.getStatus().equals(ExecuteStatus.Ok)) {
                //查看是否授权
                mMsg.what = DEVICE_STATUS;
                mHandler.sendMessage(mMsg);
            }


        }
    }

    private void showMainSignActivity(LoginQueryResponse loginQueryResponse) {
        // Login counts as complete only with at least one authority name; otherwise a toast is
        // posted and the screen stays open.
        if (loginQueryResponse.getAuthorityNameList() == null || loginQueryResponse.getAuthorityNameList().size() == 0) {
            mHandler.post(mAuthorityResults);
            return;
        }
        cancelLoading();
        UserManage.getInstance(LoginActivity.this).setLoginSate(true);
        // Saves the phone number. The stored password is the plain field text when remember is
        // checked and an empty string otherwise.
        if (!StringUtil.isEmpty(login_PasEt.getText().toString())) {
            UserManage.getInstance(this).setUserPhone(login_phoneEt.getText().toString());
            UserManage.getInstance(this).setPassword(loginRemember.isChecked() ? login_PasEt.getText().toString() : "");
        }

        if (loginRemember.isChecked()) {//记住密码
            UserManage.getInstance(this).setLoginRemember(true);

        } else {
            UserManage.getInstance(this).setLoginRemember(false);

        }
        Log.d(TAG, "login succeeded");
        // A sticky post keeps the event, so a subscriber that registers after this call still
        // receives it.
        EventBus.getDefault().postSticky(new EventLoginBean(loginQueryResponse, 1));
        Intent intent = new Intent();
        intent.setClass(this, HomeActivity.class);
        startActivity(intent);

        // Finishing removes the login screen, so pressing back from the next screen does not
        // return here.
        finish();
    }
}
