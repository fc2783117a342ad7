package com.welnotec.wtms;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welnotec.wtms.server.ServerData;
import com.welnotec.wtms.server.WarehouseServer;
import com.welnotec.wtms.util.MacUtil;
import com.welnotec.wtms.util.WebSocketService;
import com.welnotec.wtms.whapplication.HomeActivity;
import com.welnotec.wtms.whapplication.LoginActivity;
import com.welnotec.wtms.whapplication.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's own screens against the server stand-in, started in-process on a free port. Robolectric is
 * the host: it starts activities from their intents and the WebSocketService a screen binds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected WarehouseServer server;
    protected int port;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        freshProcess();
        server = new WarehouseServer();
        port = server.start(0);
        WebSocketService service = Robolectric.buildService(WebSocketService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, WebSocketService.class), service.onBind(new Intent(app, WebSocketService.class)));
    }

    @After
    public void stopServer() {
        server.stop();
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Each test is a new install: the settings store the app keeps in statics is opened again. */
    private static void freshProcess() throws Exception {
        java.lang.reflect.Field preferences = com.welnotec.wtms.manage.UserManage.class.getDeclaredField("sharedPreferences");
        preferences.setAccessible(true);
        preferences.set(null, null);
        // ButterKnife ignores clicks until a runnable it posts after each click has run; a test that
        // ends before that must not leave the next one with clicks switched off.
        java.lang.reflect.Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        ShadowToast.reset();
    }

    /** The id LoginActivity sends for this handheld. */
    protected String deviceSn() {
        return MacUtil.getMac(app).replace(":", "").replace("-", "");
    }

    /** Lists this handheld in the server's device list, as the server's admin does. */
    protected void authoriseDevice() {
        ServerData.Device device = new ServerData.Device();
        device.deviceSn = deviceSn();
        device.deviceName = "test handheld";
        device.authorization = 1;
        server.data().devices.add(device);
    }

    /** Starts the launcher and points it at the stand-in through its server-setting dialog. */
    protected LoginActivity startApp() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.server_set).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tv_ip)).setText(WarehouseServer.HOST);
        ((EditText) dialog.findViewById(R.id.tv_port)).setText(String.valueOf(port));
        dialog.findViewById(R.id.dialog_ok).performClick();
        idle();
        return login;
    }

    /** Starts the app on an authorised device and logs in; returns the home screen. */
    protected HomeActivity loginAs(String user, String password) {
        authoriseDevice();
        LoginActivity login = startApp();
        View button = login.findViewById(R.id.login_Bt);
        waitFor(button::isEnabled, "login button enabled");
        ((EditText) login.findViewById(R.id.login_phoneEt)).setText(user);
        ((EditText) login.findViewById(R.id.login_PasEt)).setText(password);
        button.performClick();
        return next(login, HomeActivity.class);
    }

    /** Waits for the activity that `from` starts and starts it as the host would. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, "a screen started from " + from);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Runs the main looper and lets the server's answers arrive until the condition holds. */
    protected void waitFor(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // The screens load on create and again on resume and touch their lists from the network
            // thread: a state counts once every call has answered and its answer has reached the UI.
            // A call the looper starts (a scan, a tap's runnable) counts too.
            boolean settled = callsInFlight() == 0;
            idle();
            if (settled && callsInFlight() == 0 && condition.getAsBoolean()) return;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static int callsInFlight() {
        try {
            java.lang.reflect.Field client = com.welnotec.wtms.util.HttpUtil.class.getDeclaredField("client");
            client.setAccessible(true);
            // HttpUtil runs one call at a time: the others wait in the dispatcher's queue
            okhttp3.Dispatcher dispatcher = ((okhttp3.OkHttpClient) client.get(null)).dispatcher();
            return dispatcher.runningCallsCount() + dispatcher.queuedCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a view; ButterKnife takes the next tap only after the main looper has run. */
    protected void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** What a line form's case (包装) and pallet (容器) boxes show. */
    protected static List<String> casesAndPallets(Activity screen) {
        return Arrays.asList(text(screen, R.id.tv_baozhuang), text(screen, R.id.tv_rongqi));
    }

    /** What the server's data holds of a product's batch at a location. */
    protected double stock(String warehouseId, String productId, String batch) {
        double sum = 0;
        for (ServerData.Stock s : server.data().stocks) {
            if (s.warehouseId.equals(warehouseId) && s.productId.equals(productId) && batch.equals(s.batchNumber)) sum += s.quantity;
        }
        return sum;
    }

    protected void idle() {
        shadowOf(getMainLooper()).idle();
    }

    protected String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts the user sees in a view tree. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /** The texts of every row of a list, as the user sees them scrolling through it. */
    protected static List<List<String>> rows(android.widget.AdapterView<?> list) {
        List<List<String>> out = new ArrayList<>();
        android.widget.Adapter adapter = list.getAdapter();
        // a ListView's loading footer (SwipeFlushView) is no row
        int first = list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0;
        int end = adapter == null ? 0 : adapter.getCount()
                - (list instanceof android.widget.ListView ? ((android.widget.ListView) list).getFooterViewsCount() : 0);
        for (int i = first; i < end; i++) {
            out.add(texts(adapter.getView(i, null, (ViewGroup) list)));
        }
        return out;
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    protected static <T> T notNull(T value, String what) {
        assertNotNull(what, value);
        return value;
    }
}
