/*
 * Abstract base for the app's fragments that inflates one root view and reuses it whenever the
 * fragment's view is recreated. initView and addOnClick run on the first onActivityCreated and
 * initData on the first onStart only, all gated by one flag. It also carries helpers for a loading
 * dialog, a notice dialog and a status-bar notification, plus asynchronous HTTP calls that add or
 * delete the user's websocket session id using the token from UserManage.
 */
package com.welnotec.wtms.base;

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
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.request.UserSocketAddRequest;
import com.welnotec.wtms.model.request.UserSocketDeleteRequest;
import com.welnotec.wtms.model.response.UserSocketAddResponse;
import com.welnotec.wtms.model.response.UserSocketDeleteResponse;
import com.welnotec.wtms.ui.dialog.NoticeDialogCommon;
import com.welnotec.wtms.ui.dialog.ProgressDialogUtil;
import com.welnotec.wtms.util.HttpUtil;
import com.welnotec.wtms.whapplication.LoginActivity;
import com.welnotec.wtms.whapplication.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class BaseFragment extends Fragment {
    /**
     * Kept after onDestroyView, so a later onCreateView returns the same view with its state
     * instead of inflating again.
     */
    public View rootView;
    protected IntentFilter filter = null;
    /**
     * True until the first onStart; gates the one-time setup in onActivityCreated and onStart.
     */
    private boolean isFirst = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated only once; attachToRoot is false because the fragment manager attaches the
            // returned view itself.
            rootView = inflater.inflate(getLayoutResourceId(), container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view can have only one parent, so a cached root still attached to an earlier container
        // would make adding it again throw IllegalStateException; it is detached first.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs only before the first onStart; when the view is recreated later, the reused
        // rootView already holds the views set up the first time.
        if (isFirst) {
            initView();
            addOnClick();
        }
    }

    protected abstract void initView();

    /**
     * Called once, on the first onStart, unlike BaseActivity, where initData runs on every
     * onStart.
     */
    protected abstract void initData();

    protected abstract int getLayoutResourceId();

    /**
     * Called right after initView, and only on the first onActivityCreated, to wire click
     * handlers.
     */
    protected abstract void addOnClick();

    @Override
    public void onStart() {
        super.onStart();
        if (isFirst) {
            initData();
            // Cleared only after initData, so an onActivityCreated that comes before the first
            // start still sees true.
            isFirst = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void showLoading(String msg) {
        // getActivity() is null when the fragment is not attached; hideLoading cancels through the
        // same ProgressDialogUtil.
        ProgressDialogUtil.show(getActivity(), msg, true);
    }

    public void hideLoading() {
        ProgressDialogUtil.cancel();
    }

    public void showNoticeDialog(String titleName, String desc) {
        // Uses the fragment's context with an empty click callback, so tapping adds no behaviour.
        new NoticeDialogCommon(getContext(), titleName, desc, "", new NoticeDialogCommon.NoticeOnClick() {
            @Override
            public void onclick() {

            }
        }).show();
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
            // On API 26 and later these channel settings, not the builder, govern vibration and
            // badges; the id is the same one BaseActivity uses.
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
        // The builder takes the passed context, but the large icon uses the fragment's own
        // getResources, which needs the fragment attached to a host.
        Notification notify = builder.build();
        //点击后自动取消通知
        notify.flags |= Notification.FLAG_AUTO_CANCEL;
        notify.defaults = Notification.DEFAULT_SOUND;
        // Random id from 1000 to 1999, e.g. 0.25 gives 1250; two calls can draw the same id, and
        // the later notification then replaces the earlier.
        int notifyId = (int) (Math.random() * 1000 + 1000);
        if (mNotificationManager != null) {
            mNotificationManager.notify(notifyId, notify);
        }
    }

    /**
     * 添加websocket-id
     */
    public void addSocketId(String socketId) {
        // Token and base URL are read once here, when the request is built, so a later token
        // change does not affect this call.
        final UserManage mUserManage = UserManage.getInstance(BaseApplication.getInstance().context);
        UserSocketAddRequest request = new UserSocketAddRequest();
        request.setSocketSessionId(socketId);
        Gson gson = new Gson();
        // The JSON is sent both as the POST body and, without URL encoding, as the parameter query
        // value.
        String params = gson.toJson(request);
        // 创建一个RequestBody(参数1：数据类型 参数2传递的json串)
        RequestBody requestBody = RequestBody.create(LoginActivity.JSON, params);
        // 2获取token, 请求
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer" + "?tokenId=" + mUserManage.getTokenId() + "&method=UserSocketAdd&&parameter=" + params;
        // Asynchronous; the method returns at once, and the result never reaches the caller.
        HttpUtil.sendOkHttpResponse(rUrl, requestBody, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                // Date fields are parsed as yyyy-MM-dd HH:mm:ss; body().string() consumes the
                // response stream.
                UserSocketAddResponse response1 = gson.fromJson(response.body().string(), UserSocketAddResponse.class);
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    /**
     * 删除websocket-id
     */
    public void deleteSocketId() {
        final UserManage mUserManage = UserManage.getInstance(BaseApplication.getInstance().context);
        UserSocketDeleteRequest request = new UserSocketDeleteRequest();
        Gson gson = new Gson();
        // No field is set, so the request carries only what UserSocketDeleteRequest produces by
        // default.
        String params = gson.toJson(request);
        // 创建一个RequestBody(参数1：数据类型 参数2传递的json串)
        RequestBody requestBody = RequestBody.create(LoginActivity.JSON, params);
        // 2获取token, 请求
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer" + "?tokenId=" + mUserManage.getTokenId() + "&method=UserSocketDelete&&parameter=" + params;
        // Same endpoint and token as addSocketId, with method UserSocketDelete.
        HttpUtil.sendOkHttpResponse(rUrl, requestBody, new Callback() {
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


}
