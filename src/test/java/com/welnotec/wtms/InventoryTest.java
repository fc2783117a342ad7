/*
 * Drives the count-task and loss/gain sheet screens end to end through the app's own UI against
 * the in-process server, then checks what the server's data holds. Each test logs in as admin
 * through openTile, which opens a screen from the catalog grid and keeps its controller in opened.
 * tap, pick, choose and returnResult move between list, detail and picker screens as the host
 * would. pick stores the picker's launch in started, which choose and returnResult read, so a pick
 * must come first. count and save fill in and submit a detail form; newestSheet and inventoryBadge
 * read back what the server recorded.
 */
package com.welnotec.wtms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.server.ServerData;
import com.welnotec.wtms.ui.activity.CatalogActivity;
import com.welnotec.wtms.ui.activity.InventoryActivity;
import com.welnotec.wtms.ui.activity.InventoryDetailActivity;
import com.welnotec.wtms.ui.activity.InventoryProductActivity;
import com.welnotec.wtms.ui.activity.InventoryWareProductActivity;
import com.welnotec.wtms.ui.activity.LiquidateDetailActivity;
import com.welnotec.wtms.ui.activity.LiquidateQueryActivity;
import com.welnotec.wtms.whapplication.HomeActivity;
import com.welnotec.wtms.whapplication.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 盘点管理: the count tasks (盘点任务) with their pickers, and the loss/gain sheets (损溢表). */
public class InventoryTest extends AppTestBase {

    @Test
    public void aCustomerCountIsCountedRowByRowAndSavedIntoStockAndALossGainSheet() {
        InventoryActivity tasks = openTile("盘点任务", InventoryActivity.class);
        // Read before the count is saved, so the later check can expect exactly one fewer open
        // task on the badge.
        int badge = inventoryBadge();
        ListView list = tasks.findViewById(R.id.activity_inventory_listview);
        // The list shows a single row here: the first open task of the logged-in employee.
        waitFor(() -> rows(list).size() == 1, "the open count task");
        assertEquals(Arrays.asList("客户盘点", "永辉超市(望京店)", "客户名称:永辉超市(望京店)"), rows(list).get(0));

        InventoryDetailActivity detail = tap(tasks, list, 0, InventoryDetailActivity.class);
        assertEquals("客户盘点", text(detail, R.id.titletv));
        assertEquals("PD202612170001", text(detail, R.id.tv_sn));
        ListView lines = detail.findViewById(R.id.lv_product);
        // 1920 booked against 1900 counted is a loss of 20; the 1.5L row below goes from 576 to
        // 580, a gain of 4.
        count(detail, lines, "农夫山泉饮用天然水550ml", "1920.0", "1900");
        count(detail, lines, "农夫山泉饮用天然水1.5L", "576.0", "580");
        assertTrue(rows(lines).contains(Arrays.asList("农夫山泉饮用天然水550ml  客户：永辉超市(望京店)", "仓库：B-01-01  实际数量：1900.0")));

        // Both rows are counted by now, so the save goes to the server instead of stopping at the
        // not-finished toast.
        save(detail);
        waitFor(detail::isFinishing, "the count saved");
        // The sheet number in the toast is read from the server's newest sheet, the one this save
        // created.
        assertEquals("成功:盘点完成，损溢单 " + newestSheet().liquidateSn, latestToast());
        ServerData.CountTask task = server.data().countTask("IV2026121701");
        assertEquals(ServerData.CountTask.CLOSED, task.state);
        // The loss leaves the oldest batch, the gain goes to the batch there.
        assertEquals(1660, stock("WH01-B-01-01", "P003", "20260801"), 0);
        assertEquals(240, stock("WH01-B-01-01", "P003", "20261010"), 0);
        // The gain of 4 on 576 booked gives the 580 counted.
        assertEquals(580, stock("WH01-B-01-02", "P004", "20261010"), 0);
        ServerData.LossGainSheet sheet = newestSheet();
        assertEquals("IV2026121701", sheet.countTaskId);
        assertEquals(2, sheet.lines.size());
        assertEquals(1920, sheet.lines.get(0).recordQuantity, 0);
        assertEquals(1900, sheet.lines.get(0).physicalQuantity, 0);
        assertEquals(badge - 1, inventoryBadge());
        // Back in the list the next open task shows.
        opened.pause().resume();
        waitFor(() -> rows(list).size() == 1 && rows(list).get(0).contains("产品盘点"), "the next count task");
    }

    @Test
    public void aProductCountPicksEachLocationThroughTheWarehouseList() {
        // With the customer count handed to another employee, the product count becomes the single
        // open task shown.
        giveAway("IV2026121701");
        InventoryActivity tasks = openTile("盘点任务", InventoryActivity.class);
        ListView list = tasks.findViewById(R.id.activity_inventory_listview);
        waitFor(() -> rows(list).size() == 1, "the open count task");
        assertEquals(Arrays.asList("产品盘点", "动态盘点", "燕京啤酒330ml罐装", "规格：330ml*24  单位：罐"), rows(list).get(0));

        InventoryDetailActivity detail = tap(tasks, list, 0, InventoryDetailActivity.class);
        assertEquals("燕京啤酒330ml罐装", text(detail, R.id.tv_name));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_plan).getVisibility());
        // Each pair is a location and the quantity counted there; the picker is opened anew for
        // each, and all three of the product's locations are listed every time.
        for (String[] place : new String[][]{{"A-01-01", "1200"}, {"A-01-02", "478"}, {"残次品区-01", "24"}}) {
            InventoryWareProductActivity picker = pick(detail, R.id.tv_warehouse, InventoryWareProductActivity.class);
            ListView places = picker.findViewById(R.id.lv_products);
            waitFor(() -> rows(places).size() == 3, "the product's locations");
            choose(detail, picker, places, place[0]);
            assertEquals(place[0], text(detail, R.id.tv_warehouse));
            ((EditText) detail.findViewById(R.id.tv_shiji)).setText(place[1]);
            // Confirming adds this location's count to the task before the next pick.
            click(detail, R.id.tv_ok);
        }
        save(detail);
        waitFor(detail::isFinishing, "the count saved");
        assertEquals(478, stock("WH01-A-01-02", "P001", "20261020"), 0);
        assertEquals(1200, stock("WH01-A-01-01", "P001", "20260915"), 0);
        ServerData.LossGainSheet sheet = newestSheet();
        // One line only, so just one of the three locations differed from its booked quantity.
        assertEquals(1, sheet.lines.size());
        // Counted minus booked, times price: a shortfall of 2 units at 2.5 each is a value of -5.
        assertEquals(-2 * 2.5, (sheet.lines.get(0).physicalQuantity - sheet.lines.get(0).recordQuantity) * sheet.lines.get(0).price, 1e-9);
    }

    @Test
    public void aWarehouseCountFindsItsProductsByNameAndTheFinishButtonPicksNothing() {
        // Handing away the first two tasks leaves the warehouse count as the single open row.
        giveAway("IV2026121701", "IV2026121702");
        InventoryActivity tasks = openTile("盘点任务", InventoryActivity.class);
        ListView list = tasks.findViewById(R.id.activity_inventory_listview);
        waitFor(() -> rows(list).size() == 1, "the open count task");
        assertEquals(Arrays.asList("仓库盘点", "C-01-01", "仓库路径:二号仓/C区(阴凉)/C-01-01"), rows(list).get(0));
        InventoryDetailActivity detail = tap(tasks, list, 0, InventoryDetailActivity.class);

        InventoryProductActivity picker = pick(detail, R.id.tv_name, InventoryProductActivity.class);
        ListView products = picker.findViewById(R.id.lv_products);
        waitFor(() -> rows(products).size() == 2, "the warehouse's products");
        // The picker's finish button returns with no product chosen, so the detail's name field
        // stays empty.
        click(picker, R.id.btn_save);
        returnResult(detail, picker);
        assertEquals("", text(detail, R.id.tv_name));

        picker = pick(detail, R.id.tv_name, InventoryProductActivity.class);
        ListView found = picker.findViewById(R.id.lv_products);
        waitFor(() -> rows(found).size() == 2, "the warehouse's products");
        ((SearchView) picker.findViewById(R.id.search_view)).setQuery("绿茶", false);
        click(picker, R.id.search_btn);
        waitFor(() -> rows(found).size() == 1, "the products named 绿茶");
        choose(detail, picker, found, "康师傅绿茶500ml");
        // The booked quantity of the chosen product at this location; the count below matches it,
        // so it makes no sheet line.
        assertEquals("450.0", text(detail, R.id.tv_plan));
        ((EditText) detail.findViewById(R.id.tv_shiji)).setText("450");
        click(detail, R.id.tv_ok);

        picker = pick(detail, R.id.tv_name, InventoryProductActivity.class);
        ListView all = picker.findViewById(R.id.lv_products);
        waitFor(() -> rows(all).size() == 2, "the warehouse's products");
        choose(detail, picker, all, "康师傅冰红茶500ml");
        ((EditText) detail.findViewById(R.id.tv_shiji)).setText("895");
        click(detail, R.id.tv_ok);
        save(detail);
        waitFor(detail::isFinishing, "the count saved");
        assertEquals(895, stock("WH02-C-01-01", "P005", "20261105"), 0);
        assertEquals(450, stock("WH02-C-01-02", "P006", "20261105"), 0);
        // Only the second product, counted at 895, differed from its books, so the sheet holds one
        // line.
        assertEquals(1, newestSheet().lines.size());
    }

    @Test
    public void lossGainSheetsAreListedFoundAndShownWithTheirLines() {
        LiquidateQueryActivity sheets = openTile("损溢表", LiquidateQueryActivity.class);
        ListView list = sheets.findViewById(R.id.lv_products);
        // Two sheets are listed, newest first, as the two checks below show.
        waitFor(() -> rows(list).size() == 2, "the sheets");
        assertTrue(rows(list).get(0).contains("损溢单号：SY202612020001"));
        assertTrue(rows(list).get(1).contains("损溢单号：SY202612010001"));

        ((SearchView) sheets.findViewById(R.id.search_view)).setQuery("SY202612010001", false);
        click(sheets, R.id.search_btn);
        waitFor(() -> rows(list).size() == 1, "the sheet searched for");
        LiquidateDetailActivity detail = tap(sheets, list, 0, LiquidateDetailActivity.class);
        assertEquals("SY202612010001", text(detail, R.id.tv_sn));
        assertEquals("PD202612010001", text(detail, R.id.tv_inventorySn));
        assertEquals("按产品盘点", text(detail, R.id.tv_inventoryType));
        // The line's counted 366 minus booked 372 is -6; times the price of 4.8 that gives the
        // total of -28.8.
        assertEquals("-6.0", text(detail, R.id.tv_quantity));
        assertEquals("-28.8", text(detail, R.id.tv_total));
        assertTrue(rows((ListView) detail.findViewById(R.id.liquidateDetail_list)).get(0).containsAll(
                Arrays.asList("华联超市(朝阳店)", "一号仓/A区(常温)/A-02-01", "燕京纯生500ml瓶装", "372.0", "366.0", "4.8", "-28.8")));
    }

    @Test
    public void aCountIsSavedOnlyWhenEveryRowIsCountedAndTheTaskIsStillOpen() {
        InventoryActivity tasks = openTile("盘点任务", InventoryActivity.class);
        ListView list = tasks.findViewById(R.id.activity_inventory_listview);
        waitFor(() -> rows(list).size() == 1, "the open count task");
        InventoryDetailActivity detail = tap(tasks, list, 0, InventoryDetailActivity.class);
        ListView lines = detail.findViewById(R.id.lv_product);
        count(detail, lines, "农夫山泉饮用天然水550ml", "1920.0", "1900");
        // Only one of the two rows is counted, so the app refuses with a toast and nothing reaches
        // the server.
        save(detail);
        assertEquals("产品未盘点完成", latestToast());

        count(detail, lines, "农夫山泉饮用天然水1.5L", "576.0", "580");
        // Closing the task on the server after the form was opened makes the next save fail there.
        server.data().countTask("IV2026121701").state = ServerData.CountTask.CLOSED;
        save(detail);
        waitFor(() -> latestToast() != null, "the server's answer");
        assertEquals("错误:该盘点任务已结束，无法修改: PD202612170001", latestToast());
        // The detail stays open after the refusal, the stock keeps its booked 576 and the server
        // still holds only its two earlier sheets.
        assertFalse(detail.isFinishing());
        assertEquals(576, stock("WH01-B-01-02", "P004", "20261010"), 0);
        assertEquals(2, server.data().lossGainSheets.size());
    }

    @Test
    public void aTaskClosedOnAnotherDeviceDoesNotOpen() {
        InventoryActivity tasks = openTile("盘点任务", InventoryActivity.class);
        ListView list = tasks.findViewById(R.id.activity_inventory_listview);
        waitFor(() -> rows(list).size() == 1, "the open count task");
        server.data().countTask("IV2026121701").state = ServerData.CountTask.CLOSED;
        // Clears earlier toasts so the wait below ends only on the answer to this tap.
        ShadowToast.reset();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitFor(() -> latestToast() != null, "the task's state");
        assertEquals("该盘点任务已结束，无法修改！", latestToast());
        // The tap shows the closed-task toast and starts no detail screen.
        assertNull(shadowOf(tasks).getNextStartedActivity());
    }

    @Test
    public void sheetsAreFoundByCountNumberReCountNumberAndScan() {
        // The device model is set before the screen is created; the scan at the end of this test
        // relies on it.
        ShadowBuild.setModel("DT40");
        LiquidateQueryActivity sheets = openTile("损溢表", LiquidateQueryActivity.class);
        ListView list = sheets.findViewById(R.id.lv_products);
        waitFor(() -> rows(list).size() == 2, "the sheets");

        filter(sheets, "PD202612010001", "PD202612020001");
        waitFor(() -> rows(list).size() == 1, "the re-count's sheet");
        LiquidateDetailActivity detail = tap(sheets, list, 0, LiquidateDetailActivity.class);
        assertEquals("SY202612020001", text(detail, R.id.tv_sn));
        assertEquals("PD202612010001", text(detail, R.id.tv_inventorySn));
        assertEquals("PD202612020001", text(detail, R.id.tv_repeatInventorySn));

        filter(sheets, "PD202612010001", "");
        // An empty re-count number filters by the count number alone, which matches both the
        // count's sheet and its re-count's.
        waitFor(() -> rows(list).size() == 2, "the sheets of the count and its re-count");

        byte[] code = "SY202612010001".getBytes();
        // Sent app-wide as a scanner broadcast, with the code as bytes and their count in the
        // extras.
        app.sendBroadcast(new Intent("android.intent.ACTION_DECODE_DATA").putExtra("barcode", code).putExtra("length", code.length));
        waitFor(() -> rows(list).size() == 1 && rows(list).get(0).contains("损溢单号：SY202612010001"), "the scanned sheet");
    }

    // ---------------------------------------------------------------------------------------

    private void filter(Activity screen, String countSn, String reCountSn) {
        // click already runs the main looper, so the filter dialog exists when it is fetched next.
        click(screen, R.id.ll_filter);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tv_inventorySn)).setText(countSn);
        ((EditText) dialog.findViewById(R.id.tv_repeatInventorySn)).setText(reCountSn);
        dialog.findViewById(R.id.dialog_ok).performClick();
        // Lets the list's new load start on the main looper before the caller waits for it.
        idle();
    }

    private void giveAway(String... taskIds) {
        // Reassigning a task to another employee takes it out of the logged-in employee's list.
        for (String id : taskIds) server.data().countTask(id).employeeId = "E002";
    }

    private <T extends Activity> T openTile(String tile, Class<T> type) {
        HomeActivity home = loginAs("admin", "123456");
        ListView rows = home.findViewById(R.id.lv_home);
        // Home row 3 opens the catalog, so all five rows must be listed before it is tapped.
        waitFor(() -> rows(rows).size() == 5, "the home rows");
        CatalogActivity catalog = tap(home, rows, 3, CatalogActivity.class);
        GridView tiles = catalog.findViewById(R.id.gv_home);
        int i = 0;
        while (!rows(tiles).get(i).contains(tile)) i++;
        tiles.performItemClick(tiles.getAdapter().getView(i, null, tiles), i, i);
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(catalog).getNextStartedActivity()) != null, "the tile's screen");
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, started[0]).setup();
        // Kept so a test can pause and resume this screen later.
        opened = screen;
        return screen.get();
    }

    /** The controller of the screen openTile opened, to return to it. */
    private ActivityController<?> opened;

    private <T extends Activity> T tap(Activity screen, AdapterView<?> list, int row, Class<T> type) {
        // The row's view is built fresh from the adapter, as a scrolled-into-view row would be.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return next(screen, type);
    }

    /** Taps the row of this product, checks the book quantity shown, types the count and confirms it. */
    private void count(InventoryDetailActivity detail, ListView lines, String product, String record, String counted) {
        // Rows start with the product name followed by the customer, so a prefix match finds the
        // row.
        int row = 0;
        while (!rows(lines).get(row).get(0).startsWith(product)) row++;
        // The tap loads the row into the detail's edit fields, which the checks below read.
        lines.performItemClick(lines.getAdapter().getView(row, null, lines), row, row);
        assertEquals(product, text(detail, R.id.tv_name));
        assertEquals(record, text(detail, R.id.tv_plan));
        ((EditText) detail.findViewById(R.id.tv_shiji)).setText(counted);
        click(detail, R.id.tv_ok);
    }

    private void save(InventoryDetailActivity detail) {
        // Clears earlier toasts so latestToast shows only what this save produced.
        ShadowToast.reset();
        click(detail, R.id.btn_save);
        // Advances the main looper's clock by 300 ms, so runnables posted with a delay up to then
        // run as well; idle alone runs only those already due.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Set by pick and read by returnResult, so a result goes back with the intent that launched
     * the picker.
     */
    private ShadowActivity.IntentForResult started;

    /** Taps a field that opens a picker for a result and starts the picker. */
    private <T extends Activity> T pick(Activity screen, int field, Class<T> type) {
        click(screen, field);
        // The started screens are recorded app-wide: skip those started before this tap.
        do {
            started = shadowOf(screen).getNextStartedActivityForResult();
        } while (started != null && !type.getName().equals(started.intent.getComponent().getClassName()));
        // A request code above zero shows the screen waits for a result from the picker.
        assertTrue("a " + type.getSimpleName() + " started for a result", started != null && started.requestCode > 0);
        // The picker is built from the exact intent recorded, so it sees the same extras the app
        // sent.
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    private void choose(Activity screen, Activity picker, ListView list, String text) {
        int row = 0;
        while (!rows(list).get(row).contains(text)) row++;
        // Tapping a row makes the picker set its result and finish, which returnResult checks.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        returnResult(screen, picker);
    }

    private void returnResult(Activity screen, Activity picker) {
        // A picker that has not finished has no result to deliver yet.
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and data back to the screen as the host would, then runs
        // the looper so the screen fills its fields.
        shadowOf(screen).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** Taps a view; ButterKnife's listeners take the next tap only after the looper ran. */
    private ServerData.LossGainSheet newestSheet() {
        // Sheets are appended to the server's list, so the last one is the newest.
        List<ServerData.LossGainSheet> all = server.data().lossGainSheets;
        return all.get(all.size() - 1);
    }

    private int inventoryBadge() {
        // The token the app stored at login, so the server answers as it does for the app.
        String token = UserManage.getInstance(app).getTokenId();
        return new JsonParser().parse(server.call("BubbleReminderQuery", token, "{\"EmployeeId\":\"E001\"}"))
                .getAsJsonObject().get("InventoryState").getAsInt();
    }
}
