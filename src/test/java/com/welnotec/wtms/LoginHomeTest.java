/*
 * Drives the app under Robolectric against the test server from AppTestBase. Logging in leads to
 * the home list, and tapping a row opens a catalog screen whose grid tiles are read as text. Badge
 * numbers are checked against the server's own reminder answer for the same token, and the
 * wrong-password message against the server's own login answer, so neither value is written into
 * the test. Server settings are checked through the base URL that UserManage keeps.
 */
package com.welnotec.wtms;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.ui.activity.CatalogActivity;
import com.welnotec.wtms.whapplication.HomeActivity;
import com.welnotec.wtms.whapplication.LoginActivity;
import com.welnotec.wtms.whapplication.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, server setting, login, home rows with their badges, and the catalog tiles a user may open. */
public class LoginHomeTest extends AppTestBase {

    @Test
    public void loginShowsHomeRowsWithBadgesAndTheTilesTheUserMayOpen() {
        HomeActivity home = loginAs("admin", "123456");
        ListView list = home.findViewById(R.id.lv_home);
        // The rows load after the screen starts, so the test waits for all five before it reads
        // their first texts.
        waitFor(() -> rows(list).size() == 5, "the home rows");
        List<String> titles = Arrays.asList("入库管理", "出库管理", "退货管理", "盘点管理", "库存管理");
        for (int i = 0; i < 5; i++) assertEquals(titles.get(i), rows(list).get(i).get(0));

        // Uses the token of the session that loginAs just opened, so the server counts the same
        // employee's work that the home screen asked about.
        String token = UserManage.getInstance(app).getTokenId();
        JsonObject counts = new JsonParser().parse(server.call("BubbleReminderQuery", token, "{\"EmployeeId\":\"E001\"}")).getAsJsonObject();
        // Only rows 1 and 3 are compared to server counts: the pick state and the inventory state.
        // A hidden badge reads as "0" in badge, so a count of 0 matches String.valueOf(0).
        assertEquals(String.valueOf(counts.get("PickState").getAsInt()), badge(list, 1));
        assertEquals(String.valueOf(counts.get("InventoryState").getAsInt()), badge(list, 3));

        // Row 0 and row 4 are opened from the same home screen one after the other, and each tap
        // starts its own catalog.
        CatalogActivity stockIn = open(home, list, 0);
        assertTrue(tiles(stockIn).containsAll(Arrays.asList("采购入库", "产品入库", "残次品入库", "其它入库", "入库查询")));
        CatalogActivity stock = open(home, list, 4);
        assertTrue(tiles(stock).containsAll(Arrays.asList("调拨管理", "库存信息")));
    }

    @Test
    public void aUserSeesOnlyTheTilesOfHisAuthorities() {
        HomeActivity home = loginAs("lisi", "888888");
        ListView list = home.findViewById(R.id.lv_home);
        waitFor(() -> rows(list).size() == 5, "the home rows");
        // The same row 1 catalog as an administrator's, but the assertions below show that tiles
        // outside this user's authorities are left out rather than disabled.
        List<String> tiles = tiles(open(home, list, 1));
        assertTrue(tiles.containsAll(Arrays.asList("批量分拣", "波次分拣", "分拣任务")));
        assertTrue(!tiles.contains("产品出库") && !tiles.contains("出库交接"));
    }

    @Test
    public void aWrongPasswordShowsTheServersText() {
        authoriseDevice();
        LoginActivity login = startApp();
        // The button only becomes usable once the device is authorised, so clicking before that
        // would test nothing.
        waitFor(() -> login.findViewById(R.id.login_Bt).isEnabled(), "login button enabled");
        ((android.widget.EditText) login.findViewById(R.id.login_phoneEt)).setText("admin");
        ((android.widget.EditText) login.findViewById(R.id.login_PasEt)).setText("wrong");
        // Clears earlier toasts so latestToast can only return the answer to this click.
        org.robolectric.shadows.ShadowToast.reset();
        login.findViewById(R.id.login_Bt).performClick();
        waitFor(() -> latestToast() != null, "the server's answer");
        // Asks the server directly what it answers to this login, so the toast is compared to the
        // server's Text field instead of a copied message.
        assertEquals(new JsonParser().parse(server.call("LoginQuery", "",
                "{\"UserName\":\"admin\",\"Password\":\"2b85ce6aa5abe4e50357ace46fee0207\"}")).getAsJsonObject().get("Text").getAsString(),
                latestToast());
        // A failed login must not start any activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aPasswordIsFilledInAgainOnlyWhenTheUserAskedToRememberIt() {
        loginAs("admin", "123456");
        // Login did not ask to remember the password, so none is kept, while the user name below
        // is still filled in.
        assertEquals("", UserManage.getInstance(app).getPassword());
        // A new login screen reads its fields from the saved settings.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("admin", text(again, R.id.login_phoneEt));
        assertEquals("", text(again, R.id.login_PasEt));
    }

    @Test
    public void aServerSettingWithoutAddressKeepsTheSavedServerAndOneWithoutPortHasNoPort() {
        LoginActivity login = startApp();
        String saved = UserManage.getInstance(app).getBaseUrl();
        login.findViewById(R.id.server_set).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tv_ip)).setText("");
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertEquals(saved, UserManage.getInstance(app).getBaseUrl());

        login.findViewById(R.id.server_set).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tv_ip)).setText("warehouse.example");
        ((EditText) dialog.findViewById(R.id.tv_port)).setText("");
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertEquals("http://warehouse.example", UserManage.getInstance(app).getBaseUrl());
    }

    private List<String> tiles(CatalogActivity catalog) {
        List<String> out = new java.util.ArrayList<>();
        for (List<String> tile : rows((android.widget.GridView) catalog.findViewById(R.id.gv_home))) out.addAll(tile);
        return out;
    }

    private String badge(ListView list, int row) {
        // Builds the row view directly from the adapter with no recycled view, so the badge can be
        // read without the row being laid out on screen.
        android.view.View view = list.getAdapter().getView(row, null, list);
        android.widget.TextView count = view.findViewById(R.id.tv_home_list_count);
        // A hidden count view is read as "0", so "no badge" and a zero count compare the same way.
        return count.getVisibility() == android.view.View.VISIBLE ? count.getText().toString() : "0";
    }

    private CatalogActivity open(HomeActivity home, ListView list, int row) {
        // Passes the row as both position and id, then takes the catalog activity that the click
        // started from the home screen.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return next(home, CatalogActivity.class);
    }
}
