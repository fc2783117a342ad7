/*
 * Abstract base for the app's screens. onCreate inflates the subclass's layout, binds views,
 * registers the screen with ActivityCollector and then calls initView, while initData runs on
 * every onStart. The most recently created instance is kept in a static field that getActivity
 * returns. Helpers send asynchronous HTTP calls that add or delete the user's websocket session id
 * with the token from UserManage, show a notice dialog, and post status-bar notifications on one
 * shared channel id.
 */
package com.welnotec.wtms.base;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.request.UserSocketAddRequest;
import com.welnotec.wtms.model.request.UserSocketDeleteRequest;
import com.welnotec.wtms.model.response.UserSocketAddResponse;
import com.welnotec.wtms.model.response.UserSocketDeleteResponse;
import com.welnotec.wtms.ui.dialog.NoticeDialogCommon;
import com.welnotec.wtms.util.ActivityCollector;
import com.welnotec.wtms.util.HttpUtil;
import com.welnotec.wtms.util.LocalDisplay;
import com.welnotec.wtms.util.WebSocketService;
import com.welnotec.wtms.whapplication.LoginActivity;
import com.welnotec.wtms.whapplication.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Starts as null; nothing in this class assigns or reads it.
     */
    protected IntentFilter filter = null;
    /**
     * Nothing in this class assigns it, so it stays null unless a subclass or caller sets it.
     */
    public WebSocketService webSocketService;
    /**
     * Static, so it is shared by every subclass and holds whichever instance ran onCreate most
     * recently.
     */
    private static Context context;
    protected LinearLayout mLlHolder;

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind below, because binding looks up views in
        // the inflated content; bound fields would not be found otherwise.
        setContentView(getResouseId());
        context=this;
        LocalDisplay.init(this);
        ButterKnife.bind(this);
        Log.d("activity",getClass().getSimpleName().toString());
        // Registers the screen and marks it current; onDestroy removes it again, so the two calls
        // stay paired.
        ActivityCollector.addActivity(this);
        ActivityCollector.setCurrentActivity(this);
        // Runs last so subclasses can already use the bound views; data loading is left to
        // onStart.
        initView();
    }
//    获取 context
    public static Context getActivity(){
        // Returns null until some subclass's onCreate has run.
        return context;
    }
    /**
     * Layout resource inflated at the start of onCreate, before binding and initView.
     */
    protected abstract int getResouseId();

    protected abstract void initView();

    /**
     * Called from onStart, so it runs again each time the screen returns to the foreground, not
     * only once.
     */
    protected abstract void initData();

    /**
     * The click callback is empty, so tapping the dialog does nothing beyond what
     * NoticeDialogCommon itself does.
     */
    public void showNoticeDialog(String titleName, String desc) {
        new NoticeDialogCommon(this, titleName, desc, "", new NoticeDialogCommon.NoticeOnClick() {
            @Override
            public void onclick() {

            }
        }).show();
    }


    /**
     * 添加webscoketid
     */

    public void addSocketId(String socketSessionId) {
        // Base URL and token come from the UserManage singleton, built from the application
        // context rather than this activity, and are read once when the request is built.
        UserManage mUserManage = UserManage.getInstance(BaseApplication.getInstance().context);
        UserSocketAddRequest request = new UserSocketAddRequest();
        request.setSocketSessionId(socketSessionId);
        Gson gson = new Gson();
        // The same JSON goes both into the POST body and, without URL encoding, into the parameter
        // query value appended below.
        String params = gson.toJson(request);
        // 创建一个RequestBody(参数1：数据类型 参数2传递的json串)
        RequestBody requestBody = RequestBody.create(LoginActivity.JSON, params);
        // 2获取token, 请求
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer" + "?tokenId=" + mUserManage.getTokenId() + "&method=UserSocketAdd&&parameter=" + params;
        // Asynchronous: the method returns before the server answers, and neither callback reports
        // anything back to the caller.
        HttpUtil.sendOkHttpResponse(rUrl, requestBody, new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                // Parses the body with date fields in yyyy-MM-dd HH:mm:ss form; body().string()
                // consumes the stream, so it can be read only once.
                UserSocketAddResponse response1 = gson.fromJson(response.body().string(), UserSocketAddResponse.class);
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    /**
     * 删除webscoketid
     */
    public void deleteSocketId() {
        UserManage mUserManage = UserManage.getInstance(BaseApplication.getInstance().context);
        UserSocketDeleteRequest request = new UserSocketDeleteRequest();
        Gson gson = new Gson();
        // Unlike addSocketId, no field is set on the request, so the JSON holds only whatever
        // UserSocketDeleteRequest produces by default.
        String params = gson.toJson(request);
        // 创建一个RequestBody(参数1：数据类型 参数2传递的json串)
        RequestBody requestBody = RequestBody.create(LoginActivity.JSON, params);
        // 2获取token, 请求
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer" + "?tokenId=" + mUserManage.getTokenId() + "&method=UserSocketDelete&&parameter=" + params;
        // Same endpoint and token as addSocketId; only the method value, UserSocketDelete,
        // differs.
        HttpUtil.sendOkHttpResponse(rUrl, requestBody, new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                UserSocketDeleteResponse response1 = gson.fromJson(response.body().string(), UserSocketDeleteResponse.class);
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    //获取手机型号
    public String getPhoneModel()
    {
        //手机型号
        String phoneModel = Build.MODEL;
        // Build.MODEL is the device model name reported by the system.
        return phoneModel;
    }
    @Override
    protected void onStart() {
        super.onStart();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with addActivity in onCreate so ActivityCollector does not keep destroyed
        // screens.
        ActivityCollector.reomveActivity(this);
    }


    /**
     * 显示通知
     */
    public void showNotification(Context context, String title, String content) {

        // 获取状态栏通知消息管理器，系统消息服务NOTIFICATION_SERVICE
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // 从API 26开始，Notification需要NotificationChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //新建一个唯一ChannelId，渠道的名称
            NotificationChannel channel = new NotificationChannel("121212", "eweh22ihi", NotificationManager.IMPORTANCE_LOW);
            // On API 26 and later the channel, not the builder, controls vibration and badges; the
            // pattern alternates wait and vibrate times in milliseconds, starting with a 100 ms
            // wait.
            channel.enableVibration(true);
            channel.setShowBadge(false);
            // 设置手机收到通知震动频次  拉长小震动
            long[] pattern = {100, 200, 300, 400, 500, 400, 300, 200, 400};
            channel.setVibrationPattern(pattern);
            if (mNotificationManager != null) {
                //创建通知渠道
                mNotificationManager.createNotificationChannel(channel);
            }
        }

        // 创建应用通知辅助类对象
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "121212");
        //设置通知栏小图标
        builder.setSmallIcon(R.drawable.ic_launcher_background);
        // ticker是状态栏显示的提示
        builder.setTicker(title);
        //设置通知显示标题
        builder.setContentTitle(title);
        //设置通知显示内容
        builder.setContentText(content);
        //设置应用程序角标数字
        builder.setNumber(1);
        Notification notify = builder.build();
        //点击后自动取消通知
        notify.flags |= Notification.FLAG_AUTO_CANCEL;
        // Assigning replaces any defaults set so far, so only the default sound is requested here.
        notify.defaults = Notification.DEFAULT_SOUND;
        // Math.random() lies in [0, 1), giving ids from 1000 to 1999, e.g. 0.4567 gives 1456.7,
        // cast to 1456; distinct ids let notifications stack, but two calls can draw the same id
        // and the later then replaces the earlier.
        int notifyId = (int) (Math.random() * 1000 + 1000);
        if (mNotificationManager != null) {
            mNotificationManager.notify(notifyId, notify);
        }
    }

    /**
     * 显示通知
     */
    public void showNotification(Context context, String title, String content, PendingIntent pendingIntent) {

        // 获取状态栏通知消息管理器，系统消息服务NOTIFICATION_SERVICE
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // 从API 26开始，Notification需要NotificationChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //新建一个唯一ChannelId，渠道的名称
            NotificationChannel channel = new NotificationChannel("121212", "任务通知", NotificationManager.IMPORTANCE_DEFAULT);
            // Same channel id as the three-argument overload but with default importance and
            // badges shown; Android keeps a channel's importance from its first creation, so
            // whichever overload runs first on a device fixes it.
            channel.enableVibration(true);
            channel.setShowBadge(true);
            // 设置手机收到通知震动频次  拉长小震动
            long[] pattern = {100, 200, 300, 400, 500, 400, 300, 200, 400};
            channel.setVibrationPattern(pattern);
            if (mNotificationManager != null) {
                //创建通知渠道
                mNotificationManager.createNotificationChannel(channel);
            }
        }

        // 创建应用通知辅助类对象
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "121212");
        // ticker是状态栏显示的提示
        builder.setTicker(title);
        //设置通知显示标题
        builder.setContentTitle(title);
        //设置通知显示内容
        builder.setContentText(content);
        //设置通知点击后的跳转页面
        builder.setContentIntent(pendingIntent);
//        设置时间录入（即通知时间）
        builder.setWhen(System.currentTimeMillis());
        //设置通知栏大图标
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        //设置通知栏小图标
        builder.setSmallIcon(R.drawable.ic_app_alpha);
        // Large icon is decoded from resources on every call.
        Notification notify = builder.build();
        //点击后自动取消通知
        notify.flags |= Notification.FLAG_AUTO_CANCEL;
        notify.defaults = Notification.DEFAULT_SOUND;
        // Same 1000 to 1999 random id as the other overload, so the two overloads share one id
        // range.
        int notifyId = (int) (Math.random() * 1000 + 1000);
        if (mNotificationManager != null) {
            mNotificationManager.notify(notifyId, notify);
        }
    }


}
