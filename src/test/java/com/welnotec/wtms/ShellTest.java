/*
 * Robolectric tests drive the app's start-up, "me" page and task notices against the test server
 * in `server`, whose data is edited directly to set up each case (devices, versions, users, tasks)
 * and read back to check what the app changed. Each test reaches a state through base-class
 * helpers such as startApp and loginAs, taps views with performClick, then polls with waitFor
 * until the asynchronous answer shows. Dialogs are found through ShadowDialog's latest dialog and
 * toasts through latestToast. Started activities and services come from the application shadow's
 * queues, which are consumed as they are read, so helpers that drain them leave nothing behind for
 * later reads.
 */
package com.welnotec.wtms;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.king.app.updater.UpdateConfig;
import com.king.app.updater.service.DownloadService;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.server.ServerData;
import com.welnotec.wtms.ui.activity.ChangePwActivity;
import com.welnotec.wtms.ui.activity.InventoryActivity;
import com.welnotec.wtms.ui.activity.PersonDataActivity;
import com.welnotec.wtms.ui.activity.StockOutPickActivity;
import com.welnotec.wtms.ui.fragment.HomeFragment;
import com.welnotec.wtms.ui.fragment.MeFragment;
import com.welnotec.wtms.util.EncryptionUtil;
import com.welnotec.wtms.util.WebSocketService;
import com.welnotec.wtms.whapplication.HomeActivity;
import com.welnotec.wtms.whapplication.LoginActivity;
import com.welnotec.wtms.whapplication.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;


import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up checks (device, version), the "me" page (password, person data, log out) and task notifications. */
public class ShellTest extends AppTestBase {

    /**
     * Holds the APK files newVersion writes and is deleted after each test; newFile fails if the
     * name already exists, so one test may add each version string only once.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // ---- device authorisation and version check -------------------------------------------------

    @Test
    public void anUnlistedDeviceShowsItsIdToCopyAndCannotLogIn() {
        // No authoriseDevice call, so the server does not list this device and the authorisation
        // dialog appears instead of the login.
        LoginActivity login = startApp();
        Dialog dialog = dialogShowing("设备授权码");
        // The dialog's message is the device's serial, the value the OK button copies.
        assertEquals(deviceSn(), text(dialog, R.id.dialog_message));
        assertEquals("退出", text(dialog, R.id.dialog_cancel));
        assertFalse(login.findViewById(R.id.login_Bt).isEnabled());

        // OK copies the serial and closes the dialog, but the login button stays disabled, so the
        // user can only quit.
        dialog.findViewById(R.id.dialog_ok).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(deviceSn(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(dialog.isShowing());
        assertFalse(login.findViewById(R.id.login_Bt).isEnabled());
    }

    @Test
    public void aListedDeviceOnTheServersVersionMayLogIn() {
        // The device must be listed before startApp, because the check runs as the login screen
        // opens.
        authoriseDevice();
        LoginActivity login = startApp();
        checked(login);
        // Neither the update offer nor the authorisation dialog may appear once both checks pass.
        assertFalse(dialogShows("有新版本更新") || dialogShows("设备授权码"));
    }

    @Test
    public void aNewerVersionIsOfferedAndItsFileDownloaded() throws Exception {
        // Force 0 makes the update optional, so the app must ask first; the returned bytes are
        // what the download must deliver.
        byte[] apk = newVersion("1.0.1", 0);
        authoriseDevice();
        startApp();
        Dialog dialog = dialogShowing("有新版本更新");
        byText(dialog.getWindow().getDecorView(), "立刻更新").performClick();
        // Tapping the update button queues a DownloadService start; downloadedBy runs it and reads
        // the saved file.
        assertArrayEquals(apk, downloadedBy(nextService(DownloadService.class)));
    }

    @Test
    public void aForcedVersionDownloadsAtOnce() throws Exception {
        // External storage is marked mounted, since downloadedBy reads the result from the app's
        // external files folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Force 1 makes the update compulsory: no dialog is expected, only the download, as the
        // last assertion checks.
        byte[] apk = newVersion("2.0", 1);
        authoriseDevice();
        startApp();
        assertArrayEquals(apk, downloadedBy(nextService(DownloadService.class)));
        assertFalse(dialogShows("有新版本更新"));
    }

    // ---- the "me" page ---------------------------------------------------------------------------

    @Test
    public void aChangedPasswordIsTheOneThatLogsIn() {
        HomeActivity home = loginAs("admin", "123456");
        ChangePwActivity change = changePassword(home);
        ((EditText) change.findViewById(R.id.tv_new_pw)).setText("abc12345");
        ((EditText) change.findViewById(R.id.tv_new_pw_c)).setText("abc12345");
        change.findViewById(R.id.btn_save).performClick();
        // The save goes through the server, so the screen only closes after the answer arrives.
        waitFor(change::isFinishing, "the screen closes");
        assertEquals("成功:密码修改成功", latestToast());
        // The server stores the MD5 of the new password, not the text itself.
        assertEquals(EncryptionUtil.md5("abc12345"), server.data().user("admin").password);

        // A fresh login screen, so the old and new passwords are tried from the same start-up
        // state.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The old password is refused with a toast and no screen is started.
        assertEquals("用户名或密码错误", logIn(login, "admin", "123456"));
        assertNull(shadowOf(login).getNextStartedActivity());
        // Null from logIn means the screen finished, so the started activity is checked next.
        assertNull(logIn(login, "admin", "abc12345"));
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewPasswordMustBeRepeatedAnd6To16Long() {
        // The stored hash is kept to prove that none of the refused saves below reached the
        // server.
        HomeActivity home = loginAs("admin", "123456");
        String stored = server.data().user("admin").password;
        ChangePwActivity change = changePassword(home);
        // Checks run in order: empty, no repeat, mismatch, then length; 5 characters ("abc12") and
        // 17 ("abcdefgh123456789") fall outside 6 to 16.
        assertEquals("密码不能为空", save(change, "", ""));
        assertEquals("请输入确认密码", save(change, "abc123", ""));
        assertEquals("两次输入密码不一致", save(change, "abc123", "abc124"));
        assertEquals("请输入 6 至 16 位密码", save(change, "abc12", "abc12"));
        assertEquals("请输入 6 至 16 位密码", save(change, "abcdefgh123456789", "abcdefgh123456789"));
        // None of the local refusals close the screen.
        assertFalse(change.isFinishing());
        assertEquals(stored, server.data().user("admin").password);

        // The server refuses the old password as the new one; the screen shows its answer.
        save(change, "123456", "123456");
        // The toast comes from the server later, so save's return value is ignored and the test
        // waits for the screen to close.
        waitFor(change::isFinishing, "the server's answer");
        assertEquals("错误:新密码不能与原密码相同", latestToast());
        assertEquals(stored, server.data().user("admin").password);
    }

    @Test
    public void personDataShowsTheStoredUserName() {
        // The user name shown on the page comes from the stored login of lisi.
        HomeActivity home = loginAs("lisi", "888888");
        MeFragment me = me(home);
        assertEquals("李四", ((TextView) me.getView().findViewById(R.id.my_name)).getText().toString());
        me.getView().findViewById(R.id.head).performClick();
        // Tapping the head opens the person data screen, which repeats the name.
        PersonDataActivity person = next(home, PersonDataActivity.class);
        assertEquals("设 置", ((TextView) person.findViewById(R.id.layout_title_bar_title_tv)).getText().toString());
        assertEquals("李四", ((TextView) person.findViewById(R.id.userInfo_name)).getText().toString());
    }

    @Test
    public void loggingOutOrSwitchingClearsTheLoginAndShowsTheLoginScreen() {
        // Collects each confirmation dialog's title in order, so the three ways can be told apart
        // at the end.
        List<String> asked = new ArrayList<>();
        // Way 0 taps log out on the me page, way 1 taps switch user, way 2 logs out from the
        // person data screen.
        for (int way = 0; way < 3; way++) {
            HomeActivity home = loginAs("admin", "123456");
            MeFragment me = me(home);
            // The host is the screen whose dialog is confirmed and which must finish; in way 2 it
            // is the person data screen, not home.
            Activity host = home;
            if (way == 0) {
                me.getView().findViewById(R.id.logout).performClick();
            } else if (way == 1) {
                me.getView().findViewById(R.id.change_user).performClick();
            } else {
                me.getView().findViewById(R.id.head).performClick();
                host = next(home, PersonDataActivity.class);
                host.findViewById(R.id.logout).performClick();
            }
            // The confirmation dialog is the one most recently created by the tap.
            Dialog dialog = ShadowDialog.getLatestDialog();
            asked.add(text(dialog, R.id.dialog_title));
            dialog.findViewById(R.id.dialog_ok).performClick();
            assertTrue(host.isFinishing());
            UserManage user = UserManage.getInstance(app);
            // Token, user name and password are all cleared to empty strings, not left as they
            // were.
            assertEquals("", user.getTokenId());
            assertEquals("", user.getUserName());
            assertEquals("", user.getPassword());
            LoginActivity login = next(host, LoginActivity.class);
            // The login screen still shows the user name even though the stored name is empty,
            // while the password field is blank.
            assertEquals("admin", ((EditText) login.findViewById(R.id.login_phoneEt)).getText().toString());
            assertEquals("", ((EditText) login.findViewById(R.id.login_PasEt)).getText().toString());
            // The new login screen must get through its start-up checks before the next pass logs
            // in again.
            checked(login);
            server.data().devices.clear();
        }
        // Way 1 asks to switch and the other two ask to log out.
        assertEquals(Arrays.asList("确定要退出账号吗?", "确定要切换账号吗?", "确定要退出账号吗?"), asked);
    }

    // ---- task notifications ----------------------------------------------------------------------

    @Test
    public void aNewTaskRaisesANotificationThatOpensItsScreen() {
        HomeActivity home = loginAs("admin", "123456");
        ListView list = home.findViewById(R.id.lv_home);
        // Five rows are loaded before badges are read; rows 1 and 3 carry the pick and count
        // badges.
        waitFor(() -> rows(list).size() == 5, "the home rows");
        // The socket must be registered before tasks are added, or the server would have no socket
        // to push them to.
        ServerData.Session session = connectSocket(home);
        int picks = badge(list, 1);
        int counts = badge(list, 3);

        // Adding a pick task makes the server send a notice that shows as a notification and
        // raises the pick badge by one.
        server.addPickTask(pickTask());
        Notification pick = notification("你有新的分拣任务");
        waitFor(() -> badge(list, 1) == picks + 1, "the pick badge");
        server.addCountTask(countTask());
        Notification count = notification("你有新的盘点任务");
        waitFor(() -> badge(list, 3) == counts + 1, "the count badge");
        assertEquals("HT-智能仓储", pick.extras.getString(Notification.EXTRA_TITLE));
        // Both notices arrived over the same single registered socket.
        assertEquals(1, registered(session).size());

        // Each notification's intent opens its own task screen.
        opens(pick, StockOutPickActivity.class);
        opens(count, InventoryActivity.class);
    }

    @Test
    public void homeTakesTheNoticesBackWhenAScreenItOpenedCloses() {
        HomeActivity home = loginAs("admin", "123456");
        ListView list = home.findViewById(R.id.lv_home);
        waitFor(() -> rows(list).size() == 5, "the home rows");
        connectSocket(home);
        ChangePwActivity change = changePassword(home);
        // The change-password screen binds to the same service; it must be bound before closing,
        // so closing can unbind it.
        waitFor(() -> change.webSocketService != null, "the screen bound to the service");
        change.findViewById(R.id.ll_back).performClick();
        assertTrue(change.isFinishing());
        // The current adapter is kept so a new one set on return proves the rows were reloaded.
        Object shown = list.getAdapter();
        Instrumentation host = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        // Pause then resume through Instrumentation stands for returning to home after the other
        // screen closed.
        host.callActivityOnPause(home);
        host.callActivityOnResume(home);
        waitFor(() -> list.getAdapter() != shown, "the rows refreshed on return");

        // After the return, a new pick task must still reach home's badge, showing home receives
        // the notices again.
        int picks = badge(list, 1);
        server.addPickTask(pickTask());
        notification("你有新的分拣任务");
        waitFor(() -> badge(list, 1) == picks + 1, "the pick badge");
    }

    @Test
    public void aClosedSocketIsUnregisteredAndTheServiceConnectsAgain() {
        HomeActivity home = loginAs("admin", "123456");
        ServerData.Session session = connectSocket(home);
        // The id of the socket that connectSocket saw registered.
        String first = session.socketIds.iterator().next();

        // The server closes that socket; the app should then unregister it.
        assertTrue(server.closeSocket(first));
        waitFor(() -> registered(session).isEmpty(), "UserSocketDelete");

        // Advances the main looper clock by five seconds so a reconnect posted there with a delay
        // can run.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        waitFor(() -> registered(session).size() == 1, "the new socket's UserSocketAdd");
        String second = registered(session).get(0);
        // The reconnect registers a different socket id, and the server reports it open.
        assertFalse(first.equals(second));
        assertTrue(server.isSocketOpen(second));
    }

    // ---- helpers ----------------------------------------------------------------------------------

    /** Adds a version record naming a file the server serves; returns the file's bytes. */
    private byte[] newVersion(String version, int force) throws Exception {
        File file = folder.newFile("wtms-" + version + ".apk");
        // nanoTime makes the bytes unique per call, so a match cannot come from a file left by an
        // earlier run.
        byte[] bytes = ("PK apk " + version + " " + System.nanoTime()).getBytes("UTF-8");
        Files.write(file.toPath(), bytes);
        ServerData.Version v = new ServerData.Version();
        v.version = version;
        v.fileName = file.getName();
        v.logicalPath = file.getAbsolutePath();
        v.force = force;
        // The record is dated now, after any version records the server already holds.
        v.createDate = new Date();
        server.data().versions.add(v);
        return bytes;
    }

    /**
     * What AppUpdater's download service, started by the app, fetches: the address it was handed must
     * be the server's SetupApk, and the server answers it with the file the newest record names.
     */
    private byte[] downloadedBy(Intent download) throws Exception {
        // The service reads its settings from this extra key; the URL in them must point at the
        // server's SetupApk.
        UpdateConfig config = download.getParcelableExtra("app_update_config");
        assertEquals(UserManage.getInstance(app).getBaseUrl() + "/Home/SetupApk?terminalType=1", config.getUrl());
        // Robolectric does not run started services, so the test builds the service and calls
        // onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        // A one-slot array lets the lambda store the intent it finds.
        Intent[] install = new Intent[1];
        waitFor(() -> {
            // Drains every started activity, keeping the last ACTION_VIEW intent; others are
            // discarded.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(next.getAction())) install[0] = next;
            }
            return install[0] != null;
        }, "the downloaded file's install step");
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The install intent names the file through AppUpdater's FileProvider; the file is in the app's "apk" folder.
        Uri uri = install[0].getData();
        assertEquals(app.getPackageName() + ".AppUpdaterFileProvider", uri.getAuthority());
        // The file is read by its name from the URI's last path segment inside the app's external
        // "apk" folder.
        return Files.readAllBytes(new File(app.getExternalFilesDir("apk"), uri.getLastPathSegment()).toPath());
    }

    private Intent nextService(Class<?> type) {
        // A one-slot array lets the polling lambda hand back the intent it finds.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each poll takes one queued start; starts of other services are consumed and lost.
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && type.getName().equals(next.getComponent().getClassName())) found[0] = next;
            return found[0] != null;
        }, "the app starts " + type.getSimpleName());
        return found[0];
    }

    /**
     * Returns the latest dialog once it shows the text, which is also the dialog that dialogShows
     * matched.
     */
    private Dialog dialogShowing(String text) {
        waitFor(() -> dialogShows(text), "a dialog " + text);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Only the latest dialog is checked; an older dialog showing the text underneath does not
     * count.
     */
    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text);
    }

    private static String text(Dialog dialog, int id) {
        // Throws ClassCastException or NullPointerException when the view is missing or not a
        // TextView.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search that returns the first view, in child order, whose text equals the given
     * string; null if none matches.
     */
    private static View byText(View view, String text) {
        // contentEquals compares against any CharSequence, including styled text, without needing
        // toString.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private MeFragment me(HomeActivity home) {
        home.findViewById(R.id.index_bottom_bar_me).performClick();
        // Lets the fragment switch run before searching the manager's fragments.
        idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) return (MeFragment) f;
        }
        // Fails the test when no MeFragment is attached after the tap.
        throw new AssertionError("no me page");
    }

    private ChangePwActivity changePassword(HomeActivity home) {
        me(home).getView().findViewById(R.id.change_pw).performClick();
        // The tap queues the change-password screen, which next builds from home's
        // started-activity queue.
        return next(home, ChangePwActivity.class);
    }

    /** Types both fields, taps 保存 and returns the toast the screen shows at once. */
    private String save(ChangePwActivity change, String password, String repeat) {
        ((EditText) change.findViewById(R.id.tv_new_pw)).setText(password);
        ((EditText) change.findViewById(R.id.tv_new_pw_c)).setText(repeat);
        // Old toasts are cleared so latestToast reflects only this tap; idle lets the text changes
        // settle first.
        ShadowToast.reset();
        idle();
        change.findViewById(R.id.btn_save).performClick();
        // Returns the toast shown by the time the click returns, so only local refusals are
        // caught, not a later server answer.
        return latestToast();
    }

    /** Waits until the login screen's device and version checks are answered and 登    录 may be tapped. */
    private void checked(LoginActivity login) {
        TextView button = login.findViewById(R.id.login_Bt);
        // Both enabled state and the exact spaced label are needed, since the checks may change
        // either while they run.
        waitFor(() -> button.isEnabled() && "登    录".contentEquals(button.getText()), "the start-up checks");
    }

    /** Logs in on the login screen; returns the toast when it is refused, null when home opens. */
    private String logIn(LoginActivity login, String user, String password) {
        // Logging in is only possible after the start-up checks, so it waits for them first.
        checked(login);
        ((EditText) login.findViewById(R.id.login_phoneEt)).setText(user);
        ((EditText) login.findViewById(R.id.login_PasEt)).setText(password);
        ShadowToast.reset();
        idle();
        login.findViewById(R.id.login_Bt).performClick();
        // Stops on whichever comes first, a refusal toast or the screen finishing.
        waitFor(() -> latestToast() != null || login.isFinishing(), "the login answer");
        // Finishing wins: if the screen closed, any toast is ignored and null is returned.
        return login.isFinishing() ? null : latestToast();
    }

    /** Lets the WebSocketService the home page started run (the host's part) and waits for UserSocketAdd. */
    private ServerData.Session connectSocket(HomeActivity home) {
        // The start intent the home page queued; it is reused below because Robolectric never ran
        // the service.
        Intent start = nextService(WebSocketService.class);
        HomeFragment page = null;
        // Takes the last HomeFragment among those attached; homePage copies it so the lambda sees
        // an effectively final value.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) page = (HomeFragment) f;
        }
        HomeFragment homePage = page;
        waitFor(() -> homePage.webSocketService != null, "the home page bound to the service");
        // Runs the service's start by hand with that intent, which opens the socket.
        homePage.webSocketService.onStartCommand(start, 0, 1);
        // The server keys sessions by the login token held in UserManage.
        ServerData.Session session = server.data().sessions.get(UserManage.getInstance(app).getTokenId());
        waitFor(() -> registered(session).size() == 1, "UserSocketAdd");
        assertTrue(server.isSocketOpen(registered(session).get(0)));
        return session;
    }

    /**
     * Copies the ids while holding the monitor of server.data(), giving callers a snapshot list
     * they can index and test without seeing later changes.
     */
    private List<String> registered(ServerData.Session session) {
        synchronized (server.data()) {
            return new ArrayList<>(session.socketIds);
        }
    }

    /** A new task for admin (E001). */
    private static ServerData.PickTask pickTask() {
        ServerData.PickTask t = new ServerData.PickTask();
        // nanoTime makes each id and number unique, so repeated tasks in one test never collide.
        t.id = "PT-" + System.nanoTime();
        t.stockOutPickSn = "FJ" + System.nanoTime();
        // E001 ties the task to the admin user, whose socket receives the notice.
        t.employeeId = "E001";
        t.customerName = "测试客户";
        t.createDate = new Date();
        return t;
    }

    private static ServerData.CountTask countTask() {
        ServerData.CountTask t = new ServerData.CountTask();
        // The same unique ids as pickTask, for a count task.
        t.id = "CT-" + System.nanoTime();
        t.inventorySn = "PD" + System.nanoTime();
        t.employeeId = "E001";
        t.createDate = new Date();
        return t;
    }

    private List<Notification> notifications() {
        // Every notification the app has posted through the shadowed NotificationManager.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private Notification notification(String text) {
        Notification[] found = new Notification[1];
        // Polls until a posted notification's text matches; when several match, the last one in
        // the list is returned.
        waitFor(() -> {
            for (Notification n : notifications()) {
                // String.valueOf turns a missing text into "null", so a notification without text
                // never matches.
                if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) found[0] = n;
            }
            return found[0] != null;
        }, "the notification " + text);
        return found[0];
    }

    /** Taps the notification and starts the screen its intent names. */
    private void opens(Notification notification, Class<? extends Activity> screen) {
        // The shadow gives back the intent saved in the PendingIntent, which must name the
        // expected screen.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so a screen that fails on that intent fails the
        // test.
        Robolectric.buildActivity(screen, intent).setup();
    }

    private int badge(ListView list, int row) {
        // Builds a fresh row view with no recycled view, so the badge reflects the adapter's
        // current data.
        View view = list.getAdapter().getView(row, null, list);
        TextView count = view.findViewById(R.id.tv_home_list_count);
        // A hidden badge counts as 0; a visible one must hold a whole number or parseInt throws.
        return count.getVisibility() == View.VISIBLE ? Integer.parseInt(count.getText().toString()) : 0;
    }
}
