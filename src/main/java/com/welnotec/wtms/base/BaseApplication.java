package com.welnotec.wtms.base;

import android.app.Application;
import android.content.Context;

import com.welnotec.wtms.manage.UserManage;

/**
 * The app's Application (named in the manifest). Screens and helpers reach the application
 * context through getInstance().context.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;
    public Context context;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        UserManage.getInstance(context);
    }
}
