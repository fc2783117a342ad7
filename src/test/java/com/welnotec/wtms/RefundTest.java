/*
 * Drives the refund screens against the in-process test server. StockRefundAddActivity enters
 * history refunds in two forms: from a customer into stock, and to a provider out of stock. The
 * refund query is tested with its search, type filter, scanned number and detail edits. Picker
 * screens are started for result, built by hand from the intent captured in the field started, and
 * their result is handed back by choose, so each pick call must come directly before its choose.
 * Results are checked in the server's refund documents and stock records.
 */
package com.welnotec.wtms;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.welnotec.wtms.server.ServerData;
import com.welnotec.wtms.ui.activity.CatalogActivity;
import com.welnotec.wtms.ui.activity.CustomerActivity;
import com.welnotec.wtms.ui.activity.DriverActivity;
import com.welnotec.wtms.ui.activity.ProductActivity;
import com.welnotec.wtms.ui.activity.ProviderActivity;
import com.welnotec.wtms.ui.activity.StockRefundAddActivity;
import com.welnotec.wtms.ui.activity.StockRefundDetailActivity;
import com.welnotec.wtms.ui.activity.StockRefundQueryActivity;
import com.welnotec.wtms.ui.activity.WarehouseActivity;
import com.welnotec.wtms.whapplication.HomeActivity;
import com.welnotec.wtms.whapplication.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 退货管理: history refunds in from a customer and out to a provider, and the refund query with its edit screen. */
public class RefundTest extends AppTestBase {

    @Test
    public void aHistoryRefundFromACustomerPutsItsLinesIntoStock() {
        StockRefundAddActivity add = openTile("历史退货入库", StockRefundAddActivity.class);
        assertEquals("历史退货入库", text(add, R.id.titletv));
        // The refund date first: choosing the customer afterwards must not lose it.
        click(add, R.id.tv_date);
        // Date-picker months count from 0, so 11 is December and the field reads 2026-12-10. The
        // time picker follows, set to 9:30, and its third argument is unused.
        choose(DatePickerDialog.class, 2026, 11, 10);
        choose(TimePickerDialog.class, 9, 30, 0);
        String refundDate = text(add, R.id.tv_date);
        // Only the text up to the minutes is checked, because the pickers do not set the seconds.
        assertTrue(refundDate, refundDate.startsWith("2026-12-10 09:30:"));
        choose(add, pick(add, R.id.tv_customer_name, CustomerActivity.class), R.id.lv_customer, "永辉超市(望京店)");
        assertEquals("永辉超市(望京店)", text(add, R.id.tv_customer_name));

        // line() fills product, location, batch and quantity but does not press 确定, so a
        // production date can still be set for this line.
        line(add, "农夫山泉饮用天然水550ml", "B-01-02", "20261201", "48");
        click(add, R.id.tv_production_date);
        // Month 11 again gives 1 December, which is stored later as 2026-12-01 00:00:00.
        choose(DatePickerDialog.class, 2026, 11, 1);
        click(add, R.id.tv_ok);
        // the line looked at again shows its cases (24 bottles) and pallets (1680); the next product is a new line
        ListView lines = add.findViewById(R.id.stock_in_add_lv);
        lines.performItemClick(lines.getAdapter().getView(0, null, lines), 0, 0);
        assertEquals(Arrays.asList("2.0", "0.0"), casesAndPallets(add));
        line(add, "农夫山泉饮用天然水1.5L", "B-01-02", "20261010", "12");
        click(add, R.id.tv_ok);
        assertEquals("已选择产品(2)", text(add, R.id.tv_count));
        assertEquals(2, rows(lines).size());

        // 保存 asks for the driver who brought the goods back, then sends the refund.
        ShadowToast.reset();
        // 保存 starts the driver picker for result, and choosing a driver sends the refund and
        // finishes the screen.
        choose(add, pick(add, R.id.btn_save, DriverActivity.class), R.id.lv_driver, "钱师傅");
        waitFor(add::isFinishing, "the refund saved");
        assertTrue(latestToast(), latestToast().startsWith("成功:退货单TH"));

        ServerData.Refund f = newestRefund();
        // The server's list of refunds now holds five.
        assertEquals(5, server.data().refunds.size());
        // This screen sends stockType 0 and refundType 3, with customer C002 and driver D002 as
        // chosen. The refund date equals the text on screen, so choosing the customer after the
        // date did not reset it.
        assertEquals(Arrays.asList(0, 3, "C002", "D002", refundDate),
                Arrays.asList(f.stockType, f.refundType, f.customerId, f.driverId, format(f.refundDate)));
        // the screen keeps its reason row hidden: a line goes without a reason
        assertEquals(Arrays.asList("P003", "WH01-B-01-02", "20261201", 48.0, "", "2026-12-01 00:00:00"),
                Arrays.asList(f.details.get(0).productId, f.details.get(0).warehouseId, f.details.get(0).batchNumber,
                        f.details.get(0).quantity, f.details.get(0).reason, format(f.details.get(0).productionDate)));
        // No production date was chosen for the second line, so none is stored.
        assertNull(f.details.get(1).productionDate);
        // The new batch 20261201 holds exactly the 48, and P004's batch 20261010 goes from 576 to
        // 588.
        assertEquals(48, stock("WH01-B-01-02", "P003", "20261201"), 0);
        assertEquals(576 + 12, stock("WH01-B-01-02", "P004", "20261010"), 0);
    }

    @Test
    public void aHistoryRefundToAProviderTakesTheChosenBatchOutOfStock() {
        StockRefundAddActivity add = openTile("历史退货出库", StockRefundAddActivity.class);
        // On the outbound screen the party label reads 供应商, and the field starts ProviderActivity.
        assertEquals("供应商", text(add, R.id.tv_customer_name_label));
        choose(add, pick(add, R.id.tv_customer_name, ProviderActivity.class), R.id.lv_provider, "农夫山泉股份有限公司");
        providerLine(add, "农夫山泉饮用天然水550ml", "B-01-01", "20261010", "200");
        assertEquals("已选择产品(1)", text(add, R.id.tv_count));

        // No driver for a refund to a provider: 保存 sends at once.
        click(add, R.id.btn_save);
        waitFor(add::isFinishing, "the refund saved");

        ServerData.Refund f = newestRefund();
        // The screen sends stockType 1 with provider V002, and the driver id stays empty because
        // no driver was asked for.
        assertEquals(Arrays.asList(1, "V002", "", "P003", "WH01-B-01-01", "20261010", 200.0),
                Arrays.asList(f.stockType, f.providerId, f.driverId, f.details.get(0).productId,
                        f.details.get(0).warehouseId, f.details.get(0).batchNumber, f.details.get(0).quantity));
        // Only batch 20261010 loses the 200 (240 − 200 = 40), while batch 20260801 at the same
        // location keeps 1680.
        assertEquals(40, stock("WH01-B-01-01", "P003", "20261010"), 0);
        assertEquals(1680, stock("WH01-B-01-01", "P003", "20260801"), 0);
    }

    @Test
    public void theRefundQueryFindsARefundAndItsEditsAreSaved() {
        StockRefundQueryActivity query = openTile("退货查询", StockRefundQueryActivity.class);
        ListView list = query.findViewById(R.id.lv_products);
        waitFor(() -> rows(list).size() == 4, "the refunds");
        // The row texts after the number start with a space, exactly as the list shows them.
        assertEquals(Arrays.asList("单号：TH202612170001", " 客户：华联超市(朝阳店)", " 时间：2026-12-17 14:20:00", "交接退货"),
                rows(list).get(0));
        assertEquals("历史退货", rows(list).get(3).get(3));

        ((SearchView) query.findViewById(R.id.search_view)).setQuery("京客隆", false);
        click(query, R.id.search_btn);
        waitFor(() -> rows(list).size() == 1, "the refund of that customer");
        StockRefundDetailActivity detail = tap(query, list, 0, StockRefundDetailActivity.class);
        assertEquals(Arrays.asList("京客隆(和平里店)", "TH202612150001", "2026-12-15 11:30:00"),
                Arrays.asList(text(detail, R.id.titletv), text(detail, R.id.tv_sn), text(detail, R.id.tv_date)));

        ListView lines = detail.findViewById(R.id.lv_product);
        // Tapping a line loads it into the edit fields, and its production date is empty at first.
        lines.performItemClick(lines.getAdapter().getView(0, null, lines), 0, 0);
        assertEquals(Arrays.asList("康师傅冰红茶500ml", "C-01-01", "15.0", ""),
                Arrays.asList(text(detail, R.id.tv_name), text(detail, R.id.tv_warehouse), text(detail, R.id.tv_shiji),
                        text(detail, R.id.tv_production_date)));
        click(detail, R.id.tv_production_date);
        // Month 10 is November, so the date saved is 2026-11-05 00:00:00.
        choose(DatePickerDialog.class, 2026, 10, 5);
        click(detail, R.id.tv_ok);
        ((EditText) detail.findViewById(R.id.tv_remark)).setText("已重新上架");
        click(detail, R.id.btn_save);
        waitFor(detail::isFinishing, "the refund updated");
        assertTrue(latestToast(), latestToast().startsWith("更新成功:"));

        ServerData.Refund f = refund("RF2026121501");
        // The update saves the remark and the date and keeps the quantity 15 and the empty reason.
        assertEquals(Arrays.asList("已重新上架", "", "2026-11-05 00:00:00", 15.0),
                Arrays.asList(f.remark, f.details.get(0).reason, format(f.details.get(0).productionDate), f.details.get(0).quantity));
    }

    @Test
    public void theTypeFilterKeepsOnlyThatTypeAndAScannedNumberOpensItsRefund() {
        // The build model is set before the query screen is built, and the scan later arrives as a
        // broadcast.
        ShadowBuild.setModel("DT40");
        StockRefundQueryActivity query = openTile("退货查询", StockRefundQueryActivity.class);
        ListView list = query.findViewById(R.id.lv_products);
        waitFor(() -> rows(list).size() == 4, "the refunds");

        click(query, R.id.ll_filter);
        android.app.Dialog filter = ShadowDialog.getLatestDialog();
        // The filter dialog's type field opens a drop-down, and confirming one type leaves a
        // single refund in the list.
        click(filter, R.id.tv_stock_type);
        popupChoose("交接退货");
        click(filter, R.id.dialog_ok);
        waitFor(() -> rows(list).size() == 1, "the refunds of that type");
        assertEquals(Arrays.asList("单号：TH202612170001", "交接退货"),
                Arrays.asList(rows(list).get(0).get(0), rows(list).get(0).get(3)));

        byte[] code = "TH202612140001".getBytes(StandardCharsets.UTF_8);
        // The broadcast carries the code as UTF-8 bytes together with its length, and the query
        // screen opens the refund with that number directly.
        app.sendBroadcast(new Intent("android.intent.ACTION_DECODE_DATA").putExtra("barcode", code).putExtra("length", code.length));
        StockRefundDetailActivity detail = next(query, StockRefundDetailActivity.class);
        assertEquals(Arrays.asList("北京燕京啤酒股份有限公司", "TH202612140001"),
                Arrays.asList(text(detail, R.id.titletv), text(detail, R.id.tv_sn)));
    }

    @Test
    public void aRefundToAProviderIsCheckedAgainstTheChosenBatchAndAnEditedLineKeepsIt() {
        StockRefundAddActivity add = openTile("历史退货出库", StockRefundAddActivity.class);
        choose(add, pick(add, R.id.tv_customer_name, ProviderActivity.class), R.id.lv_provider, "农夫山泉股份有限公司");
        // Batch 20261010 holds 240 (the first batch listed, 20260801, holds 1680): 确定 checks the chosen one.
        ListView lines = add.findViewById(R.id.stock_in_add_lv);
        // providerLine presses 确定 itself. 500 exceeds the 240 of the chosen batch, so a toast
        // refuses the line and no row is added.
        providerLine(add, "农夫山泉饮用天然水550ml", "B-01-01", "20261010", "500");
        assertEquals("填写数量必须小于该批次的库存数量", latestToast());
        assertEquals(0, rows(lines).size());
        ((EditText) add.findViewById(R.id.tv_shiji)).setText("200");
        // 200 fits within the 240, so the line is added.
        click(add, R.id.tv_ok);
        assertEquals(1, rows(lines).size());

        // the line, tapped and changed, keeps its batch
        lines.performItemClick(lines.getAdapter().getView(0, null, lines), 0, 0);
        // idle() lets the tapped line load into the fields before they are read.
        idle();
        assertEquals(Arrays.asList("8.0", "0.0"), casesAndPallets(add));
        ((EditText) add.findViewById(R.id.tv_shiji)).setText("80");
        click(add, R.id.tv_ok);
        // The edited line still shows 20261010, the batch chosen when it was added.
        assertTrue(String.join(" ", rows(lines).get(0)).contains("批次：20261010"));
        click(add, R.id.btn_save);
        waitFor(add::isFinishing, "the refund saved");
        assertEquals(Arrays.asList("20261010", 80.0),
                Arrays.asList(newestRefund().details.get(0).batchNumber, newestRefund().details.get(0).quantity));
        // 240 − 80 = 160 remain in batch 20261010.
        assertEquals(160, stock("WH01-B-01-01", "P003", "20261010"), 0);
    }

    @Test
    public void anAuditedRefundOpensButItsChangesAreRefused() {
        StockRefundQueryActivity query = openTile("退货查询", StockRefundQueryActivity.class);
        ListView list = query.findViewById(R.id.lv_products);
        waitFor(() -> rows(list).size() == 4, "the refunds");
        int row = 0;
        while (!rows(list).get(row).get(0).equals("单号：TH202612160001")) row++;
        StockRefundDetailActivity detail = tap(query, list, row, StockRefundDetailActivity.class);
        assertEquals(2, rows((ListView) detail.findViewById(R.id.lv_product)).size());

        ((EditText) detail.findViewById(R.id.tv_remark)).setText("再改一次");
        // Clearing the toasts makes the wait below react only to the answer to this save.
        ShadowToast.reset();
        click(detail, R.id.btn_save);
        waitFor(() -> latestToast() != null, "the server's answer");
        // The server refuses the change to an audited refund. The screen stays open and the stored
        // remark is unchanged.
        assertEquals("更新错误:该退货已审核，无法修改！", latestToast());
        assertFalse(detail.isFinishing());
        assertEquals("签收后退回", refund("RF2026121601").remark);
    }

    // ------------------------------------------------------------------ helpers

    private <T extends Activity> T openTile(String tile, Class<T> type) {
        // Logs in, waits for the five home rows, and finds by text the row containing 退货管理 and
        // then the catalog tile containing tile. A text that is never found runs past the end of
        // the rows and fails with an index error.
        HomeActivity home = loginAs("admin", "123456");
        ListView homeRows = home.findViewById(R.id.lv_home);
        waitFor(() -> rows(homeRows).size() == 5, "the home rows");
        int row = 0;
        while (!rows(homeRows).get(row).contains("退货管理")) row++;
        CatalogActivity catalog = tap(home, homeRows, row, CatalogActivity.class);
        GridView tiles = catalog.findViewById(R.id.gv_home);
        int i = 0;
        while (!rows(tiles).get(i).contains(tile)) i++;
        return tap(catalog, tiles, i, type);
    }

    private <T extends Activity> T tap(Activity screen, AdapterView<?> list, int row, Class<T> type) {
        // Clicks the row, passing its position as the id, and returns the activity it started.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return next(screen, type);
    }

    /** A line of a refund from a customer: product, location, batch and quantity as typed. */
    private void line(StockRefundAddActivity add, String product, String location, String batch, String quantity) {
        // Product and location each go through pick and choose, while batch and quantity are typed
        // into their fields.
        choose(add, pick(add, R.id.tv_name, ProductActivity.class), R.id.lv_products, product);
        choose(add, pick(add, R.id.tv_warehouse, WarehouseActivity.class), R.id.wh_list, location);
        ((EditText) add.findViewById(R.id.tv_batch)).setText(batch);
        ((EditText) add.findViewById(R.id.tv_shiji)).setText(quantity);
    }

    /** A line of a refund to a provider: product, a location holding it, one of its batches there, quantity; 确定. */
    private void providerLine(StockRefundAddActivity add, String product, String location, String batch, String quantity) {
        choose(add, pick(add, R.id.tv_name, ProductActivity.class), R.id.lv_products, product);
        choose(add, pick(add, R.id.tv_warehouse, WarehouseActivity.class), R.id.wh_list, location);
        // The batch is chosen from a drop-down of the batches held at the location, and the
        // field's text begins with the batch number followed by "||".
        click(add, R.id.tv_batch_edit_disable);
        popupChoose(batch);
        assertTrue(text(add, R.id.tv_batch_edit_disable).startsWith(batch + "||"));
        ((EditText) add.findViewById(R.id.tv_shiji)).setText(quantity);
        click(add, R.id.tv_ok);
    }

    /**
     * Set by pick() and read by choose(). It holds the intent of the picker started last, which is
     * passed back as the request intent of that picker's result.
     */
    private ShadowActivity.IntentForResult started;

    /**
     * Clicks field, takes the intent the screen started for result, checks its target class, and
     * builds that picker with setup() from the same intent so the picker sees the screen's extras.
     */
    private <T extends Activity> T pick(Activity screen, int field, Class<T> type) {
        click(screen, field);
        started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Waits for the picker's rows, taps the one showing text and hands its result back. */
    private void choose(Activity screen, Activity picker, int listId, String text) {
        // Waits for the picker's rows and taps the first row containing text. The picker must then
        // be finishing before its result code and data go back to screen.
        ListView list = picker.findViewById(listId);
        waitFor(() -> indexOf(list, text) >= 0, text + " in the picker");
        int row = indexOf(list, text);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /**
     * Returns the index of the first row with any text containing text, or -1 if there is none.
     */
    private static int indexOf(AdapterView<?> list, String text) {
        List<List<String>> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            for (String t : rows.get(i)) {
                if (t.contains(text)) return i;
            }
        }
        return -1;
    }

    /** Sets the open date (year, month, day) or time (hour, minute, -) picker and confirms it. */
    private void choose(Class<? extends android.app.Dialog> type, int a, int b, int c) {
        // Works on the latest dialog, which must be of class type. For a time picker c is ignored,
        // and the positive button confirms either kind.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(type, dialog.getClass());
        if (dialog instanceof DatePickerDialog) {
            ((DatePickerDialog) dialog).updateDate(a, b, c);
            ((DatePickerDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((TimePickerDialog) dialog).updateTime(a, b);
            ((TimePickerDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        idle();
    }

    /** Taps an entry of the open drop-down list (a ListPopupWindow, or a PopupWindow holding a list). */
    private void popupChoose(String text) {
        // Uses a showing ListPopupWindow when there is one. Otherwise it searches the latest
        // PopupWindow's content for its list. Either way, the entry must be present.
        ListPopupWindow dropDown = shadowOf(app).getLatestListPopupWindow();
        if (dropDown != null && dropDown.isShowing()) {
            int row = indexOf(dropDown.getListView(), text);
            assertTrue(text + " in the list", row >= 0);
            dropDown.performItemClick(row);
        } else {
            ListView list = findList(shadowOf(app).getLatestPopupWindow().getContentView());
            int row = indexOf(list, text);
            assertTrue(text + " in the list", row >= 0);
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        }
        idle();
    }

    private static ListView findList(View view) {
        // Searches the view tree depth-first and returns the first ListView found, or null if
        // there is none.
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps a view and lets the main looper run (ButterKnife ignores a second tap until it has). */
    private void click(Object screen, int id) {
        // Takes either an Activity or a Dialog, so the fields of the filter dialog can be clicked
        // with the same helper.
        View view = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((android.app.Dialog) screen).findViewById(id);
        view.performClick();
        idle();
    }

    private static String format(Date date) {
        // A null date passes through as null, so a missing date can be compared directly. Other
        // dates are formatted down to the second.
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    private ServerData.Refund newestRefund() {
        // Returns the last entry of the server's refund list.
        List<ServerData.Refund> all = server.data().refunds;
        return all.get(all.size() - 1);
    }

    private ServerData.Refund refund(String id) {
        return (ServerData.Refund) server.data().document(5, id);
    }
}
