/*
 * Drives the stock-out screens end to end under Robolectric against the test server's data. It
 * covers new stock-outs built line by line through product, location and batch pickers, and the
 * handover list with its edit screen, search, scan and paging. Each test reaches its screen from a
 * fresh login through the home list and the catalog grid. It then checks what the screens show,
 * the toasts, and the orders and stock rows left in server.data(). Pickers are driven by pick then
 * choose, which share the started field, so every choose must follow the pick that opened its
 * picker.
 */
package com.welnotec.wtms;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import com.welnotec.wtms.server.ServerData;
import com.welnotec.wtms.ui.activity.CatalogActivity;
import com.welnotec.wtms.ui.activity.CustomerActivity;
import com.welnotec.wtms.ui.activity.ProductActivity;
import com.welnotec.wtms.ui.activity.StockInfoEditActivity;
import com.welnotec.wtms.ui.activity.StockOutActivity;
import com.welnotec.wtms.ui.activity.StockOutAddActivity;
import com.welnotec.wtms.ui.activity.WarehouseActivity;
import com.welnotec.wtms.whapplication.HomeActivity;
import com.welnotec.wtms.whapplication.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 出库管理: 出库交接 (StockOutQuery, StockStateQuery, StockOutUpdate) and 产品/残次品/其它出库 (StockOutAdd). */
public class StockOutTest extends AppTestBase {

    @Test
    public void productStockOutTakesEachLineFromItsLocationAndBatchAndShowsInHandover() {
        CatalogActivity catalog = stockOutCatalog();
        // The tile's label picks the stock-out type; the orders saved from this tile carry type 1.
        StockOutAddActivity add = tile(catalog, "产品出库", StockOutAddActivity.class);
        product(add, "燕京啤酒330ml罐装");
        // Choosing a product already fills in its customer, with no customer picker opened.
        assertEquals("华联超市(朝阳店)", text(add, R.id.tv_customer_name));
        location(add, "A-01-01", "库存：1200");
        // With a single batch at the location the batch field fills itself, showing the batch
        // number and its stock joined by two bars.
        assertEquals("20260915||1200.0", text(add, R.id.tv_batch_edit_disable));
        quantity(add, "200");
        // the line looked at again shows its cases (24 cans) and pallets (1200); the next product is a new line
        ListView lines = add.findViewById(R.id.stock_in_add_lv);
        tapRow(lines, 0);
        assertEquals(Arrays.asList("8.0", "0.0"), casesAndPallets(add));
        product(add, "农夫山泉饮用天然水550ml");
        location(add, "B-01-01", "库存：1920");
        // This location holds two batches, listed with 1680 and 240; picking 20261010 limits this
        // line to those 240.
        assertEquals(Arrays.asList(Arrays.asList("20260801", "库存：1680.0"), Arrays.asList("20261010", "库存：240.0")), batch(add, "20261010"));
        quantity(add, "100");
        assertEquals("已选择产品(2)", text(add, R.id.tv_count));
        // The second line shows planned 0.0, since a line made here has no plan, and the 100
        // entered as actual.
        assertEquals(Arrays.asList("农夫山泉饮用天然水550ml", "仓库：B-01-01  批次：20261010  计划数量：0.0  实际数量：100.0"),
                rows(lines).get(1));

        click(add, R.id.btn_save);
        waitFor(add::isFinishing, "the stock-out saved");
        // Only the start of the toast is checked, so any text after it does not matter.
        assertTrue(latestToast(), latestToast().startsWith("成功:出库成功"));
        // Worked figures: 1200 minus the 200 taken gives 1000, and 240 minus 100 gives 140 in the
        // chosen batch, while the other batch at that location keeps its 1680.
        assertEquals(1000, stock("WH01-A-01-01", "P001", "20260915"), 0);
        assertEquals(140, stock("WH01-B-01-01", "P003", "20261010"), 0);
        assertEquals(1680, stock("WH01-B-01-01", "P003", "20260801"), 0);
        List<ServerData.StockOut> all = server.data().stockOuts;
        // The two lines were saved as two orders, one per product, each with its own customer;
        // they are the last two in the list.
        ServerData.StockOut beer = all.get(all.size() - 2), water = all.get(all.size() - 1);
        assertEquals(Arrays.asList("C001", "C002", 1, 1, 0, 0), Arrays.asList(beer.customerId, water.customerId,
                beer.stockOutType, water.stockOutType, beer.state, water.state));
        assertEquals(200, beer.details.get(0).quantityFact, 0);

        StockOutActivity handover = tile(catalog, "出库交接", StockOutActivity.class);
        ListView orders = handover.findViewById(R.id.stockout_listview);
        // Five orders are listed: the two just saved and the three the handover tests start with.
        waitFor(() -> rows(orders).size() == 5, "the stock-out orders");
        assertTrue(rows(orders).get(row(orders, beer.stockOutSn)).containsAll(Arrays.asList("客户：华联超市(朝阳店)", "产品出库")));
    }

    @Test
    public void handoverChecksAnOrderWithItsQuantitiesAndCustomerAndGivesBackWhatWasNotShipped() {
        StockOutActivity handover = tile(stockOutCatalog(), "出库交接", StockOutActivity.class);
        ListView orders = handover.findViewById(R.id.stockout_listview);
        // The list starts with the three seeded orders; each row carries number, customer, date
        // and a type label.
        waitFor(() -> rows(orders).size() == 3, "the stock-out orders");
        assertEquals(Arrays.asList("出库单号：CK202612170002", "客户：京客隆(和平里店)", "日期：2026-12-17 15:30:00", "交接出库"),
                rows(orders).get(0));
        StockInfoEditActivity edit = tap(handover, orders, row(orders, "CK202612170001"), StockInfoEditActivity.class);
        // The edit screen's title is the order's customer.
        assertEquals("华联超市(朝阳店)", text(edit, R.id.titletv));
        ListView lines = edit.findViewById(R.id.lv_product);
        tapRow(lines, row(lines, "燕京啤酒330ml罐装"));
        // The planned quantity of this line is 120.
        assertEquals("120.0", text(edit, R.id.tv_plan));
        assertEquals(Arrays.asList("5.0", "0.0"), casesAndPallets(edit));
        ((EditText) edit.findViewById(R.id.tv_shiji)).setText("100");
        // An actual 100 below the planned 120 makes confirming show the reason row instead of
        // taking the line; confirming again after a reason is chosen takes it.
        click(edit, R.id.tv_ok);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_reason).getVisibility());
        reason(edit, "数量不足");
        click(edit, R.id.tv_ok);
        // The customer is changed through the customer picker, and the saved order then carries
        // C002.
        CustomerActivity customers = pick(edit, R.id.tv_customer_name, CustomerActivity.class);
        choose(edit, customers, customers.findViewById(R.id.lv_customer), "永辉超市(望京店)");
        assertEquals("永辉超市(望京店)", text(edit, R.id.tv_customer_name));

        click(edit, R.id.btn_save);
        waitFor(edit::isFinishing, "the order saved");
        assertEquals("成功:出库单CK202612170001已交接", latestToast());
        // document(4, ...) looks the order up by its id, which differs from the number shown in
        // the list.
        ServerData.StockOut order = (ServerData.StockOut) server.data().document(4, "SO2026121701");
        // State 1 marks the handover; the second line keeps 60 without being touched here.
        assertEquals(Arrays.asList(1, "C002", 100.0, "数量不足", 60.0), Arrays.asList(order.state, order.customerId,
                order.details.get(0).quantityFact, order.details.get(0).reason, order.details.get(1).quantityFact));
        // The next test gives all 120 back to this location and reads 600, which is 100 more than
        // 500, matching the 100 shipped here.
        assertEquals(500, stock("WH01-A-01-02", "P001", "20261020"), 0);
        assertEquals(360, stock("WH01-A-02-01", "P002", "20261101"), 0);

        // Toasts are reset so the wait below sees only the answer to the state check.
        ShadowToast.reset();
        tapRow(orders, row(orders, "CK202612170001"));
        waitFor(() -> latestToast() != null, "the state check");
        // A handed-over order is refused with a toast, and no edit screen is started.
        assertEquals("该出库已审核，无法修改！", latestToast());
        assertNull(shadowOf(handover).getNextStartedActivity());
    }

    @Test
    public void handoverFromAnotherLocationAndBatchReturnsTheOldStockAndTakesTheNew() {
        StockInfoEditActivity edit = openOrder("CK202612170001");
        ListView lines = edit.findViewById(R.id.lv_product);
        tapRow(lines, row(lines, "燕京啤酒330ml罐装"));
        // Only locations holding the product are listed, so the wait looks for A-01-01 before
        // choosing it.
        WarehouseActivity places = pick(edit, R.id.tv_warehouse, WarehouseActivity.class);
        ListView tree = places.findViewById(R.id.wh_list);
        waitFor(() -> row(tree, "A-01-01") >= 0, "the locations holding the product");
        choose(edit, places, tree, "A-01-01");
        // The batch field still shows the line's earlier batch after the location changes, so the
        // batch is chosen again from the popup.
        assertEquals("20261020", text(edit, R.id.tv_batch_edit_disable));
        click(edit, R.id.tv_batch_edit_disable);
        ListView batches = latestPopup().getContentView().findViewById(R.id.lv_batch);
        tapRow(batches, row(batches, "20260915"));
        click(edit, R.id.tv_ok);
        click(edit, R.id.btn_save);
        waitFor(edit::isFinishing, "the order saved");

        ServerData.StockOutLine line = ((ServerData.StockOut) server.data().document(4, "SO2026121701")).details.get(0);
        // The line moves to the new location and batch with the full 120.
        assertEquals(Arrays.asList("WH01-A-01-01", "20260915", 120.0), Arrays.asList(line.warehouseId, line.batchNumber, line.quantityFact));
        // Worked figures: the old location gets the 120 back and reads 600, and the new one goes
        // from 1200 to 1080.
        assertEquals(600, stock("WH01-A-01-02", "P001", "20261020"), 0);
        assertEquals(1080, stock("WH01-A-01-01", "P001", "20260915"), 0);
    }

    @Test
    public void handoverOfPickedGoodsIsRefusedWhenTheStagingAreaHoldsLessAndTheOrderStaysOpen() {
        // The staging row is lowered to 10 against the line's 30, so the server must refuse the
        // save.
        stockRow("WH01-Z-01", "P005").quantity = 10;
        StockInfoEditActivity edit = openOrder("CK202612170002");
        ListView lines = edit.findViewById(R.id.lv_product);
        tapRow(lines, 0);
        click(edit, R.id.tv_ok);
        click(edit, R.id.btn_save);
        waitFor(() -> latestToast() != null && latestToast().startsWith("错误:"), "the answer");
        assertTrue(latestToast(), latestToast().contains("库存不足，现有10，要出库30"));
        // A refused save leaves the order at state 0 and the staging stock at 10.
        assertFalse("a refused save keeps the order open for another try", edit.isFinishing());
        assertEquals(0, server.data().document(4, "SO2026121702").state);
        assertEquals(10, stock("WH01-Z-01", "P005", "20261105"), 0);

        // Raising the row to exactly 30 lets the same screen save again without reopening, taking
        // the row to 0.
        stockRow("WH01-Z-01", "P005").quantity = 30;
        click(edit, R.id.btn_save);
        waitFor(edit::isFinishing, "the order saved");
        assertEquals(1, server.data().document(4, "SO2026121702").state);
        assertEquals(0, stock("WH01-Z-01", "P005", "20261105"), 0);
    }

    @Test
    public void theQuantityIsCheckedAgainstTheStockOfTheChosenBatch() {
        StockOutAddActivity add = tile(stockOutCatalog(), "产品出库", StockOutAddActivity.class);
        product(add, "农夫山泉饮用天然水550ml");
        location(add, "B-01-01", "库存：1920");
        batch(add, "20261010");
        // 300 is more than the 240 of batch 20261010, though the location holds 1920 in all, so
        // the line is refused with a toast and not added; 240 itself is accepted.
        quantity(add, "300");
        assertEquals("填写数量必须小于该批次的库存数量", latestToast());
        assertEquals(0, rows((ListView) add.findViewById(R.id.stock_in_add_lv)).size());
        quantity(add, "240");
        assertEquals(1, rows((ListView) add.findViewById(R.id.stock_in_add_lv)).size());
    }

    @Test
    public void aStockOutIsRefusedAsAWholeWhenALineNoLongerHasTheStock() {
        StockOutAddActivity add = tile(stockOutCatalog(), "残次品出库", StockOutAddActivity.class);
        product(add, "燕京啤酒330ml罐装");
        location(add, "残次品区-01", "库存：24");
        quantity(add, "24");
        product(add, "燕京纯生500ml瓶装");
        location(add, "A-02-01", "库存：360");
        quantity(add, "300");
        // The second line's stock is cut to 200 after the line was added with 300, so only the
        // server's check at save time can catch it.
        stockRow("WH01-A-02-01", "P002").quantity = 200;
        int orders = server.data().stockOuts.size();

        click(add, R.id.btn_save);
        waitFor(() -> latestToast() != null && latestToast().startsWith("错误:"), "the refusal");
        assertTrue(latestToast(), latestToast().contains("燕京纯生500ml瓶装：库位A-02-01批次20261101库存不足，现有200，要出库300"));
        assertTrue(!add.isFinishing());
        // No order is added and the first line's 24 stay in place, so neither line was saved.
        assertEquals(orders, server.data().stockOuts.size());
        assertEquals(24, stock("WH01-D-01", "P001", "20260915"), 0);
    }

    @Test
    public void otherStockOutAsksForAReasonAndRecordsIt() {
        StockOutAddActivity add = tile(stockOutCatalog(), "其它出库", StockOutAddActivity.class);
        // For this tile the reason row is visible from the start.
        assertEquals(View.VISIBLE, add.findViewById(R.id.ll_reason).getVisibility());
        product(add, "康师傅绿茶500ml");
        location(add, "C-01-02", "库存：450");
        reason(add, "产品损坏");
        quantity(add, "15");
        click(add, R.id.btn_save);
        waitFor(add::isFinishing, "the stock-out saved");
        ServerData.StockOut order = server.data().stockOuts.get(server.data().stockOuts.size() - 1);
        // Type 4 for this tile, customer C003 filled in with the product, and 450 minus 15 leaves
        // 435.
        assertEquals(Arrays.asList(4, "C003", "产品损坏", 435.0), Arrays.asList(order.stockOutType, order.customerId,
                order.details.get(0).reason, stock("WH02-C-01-02", "P006", "20261105")));
    }

    @Test
    public void theHandoverListIsSearchedByCustomerScannedByNumberAndPaged() {
        ShadowBuild.setModel("DT40");
        // Ten older orders of one customer are added straight into the server data before the list
        // loads, numbered CK20261120 plus a four-digit index and one minute apart.
        for (int i = 1; i <= 10; i++) {
            ServerData.StockOut old = new ServerData.StockOut();
            old.id = "SO-OLD-" + i;
            old.stockOutSn = String.format("CK20261120%04d", i);
            old.stockOutType = 1;
            old.stockOutDate = new java.util.Date(1790000000000L + i * 60000L);
            old.customerId = "C002";
            server.data().stockOuts.add(old);
        }
        StockOutActivity handover = tile(stockOutCatalog(), "出库交接", StockOutActivity.class);
        ListView orders = handover.findViewById(R.id.stockout_listview);
        // A page holds ten rows, so the thirteen orders need a second page, loaded by pulling up.
        waitFor(() -> rows(orders).size() == 10, "the first page");
        pullUp(handover);
        waitFor(() -> rows(orders).size() == 13, "the second page");
        // The last row is the first one added, the oldest of the ten.
        assertTrue(rows(orders).get(12).contains("出库单号：CK202611200001"));

        ((SearchView) handover.findViewById(R.id.search_view)).setQuery("华联", false);
        click(handover, R.id.search_btn);
        // The search matches the customer name and leaves that customer's two orders.
        waitFor(() -> rows(orders).size() == 2, "the orders of 华联");
        assertTrue(rows(orders).get(0).contains("出库单号：CK202612170001"));

        Intent scan = new Intent("android.intent.ACTION_DECODE_DATA");
        // A read is sent as the scan broadcast; length 14 is the byte length of the number, and
        // the list narrows to that order.
        scan.putExtra("barcode", "CK202612160001".getBytes());
        scan.putExtra("length", 14);
        app.sendBroadcast(scan);
        waitFor(() -> rows(orders).size() == 1, "the scanned order");
        assertTrue(rows(orders).get(0).contains("出库单号：CK202612160001"));

        ((SearchView) handover.findViewById(R.id.search_view)).setQuery("无此客户", false);
        click(handover, R.id.search_btn);
        // A search with no match answers with a toast, and the loading dialog must be gone as
        // well.
        waitFor(() -> "没有查到数据！".equals(latestToast()), "the empty answer");
        assertFalse("the loading dialog goes once the answer is in", ShadowDialog.getLatestDialog().isShowing());
    }

    // ---------------------------------------------------------------------------------------

    private CatalogActivity stockOutCatalog() {
        // Logs in and waits for the five home rows; row 1 opens the stock-out catalog.
        HomeActivity home = loginAs("admin", "123456");
        ListView rows = home.findViewById(R.id.lv_home);
        waitFor(() -> rows(rows).size() == 5, "the home rows");
        return tap(home, rows, 1, CatalogActivity.class);
    }

    private <T extends Activity> T tile(CatalogActivity catalog, String tile, Class<T> type) {
        GridView tiles = catalog.findViewById(R.id.gv_home);
        return tap(catalog, tiles, row(tiles, tile), type);
    }

    /**
     * Keeps the list screen opened by openOrder.
     */
    private StockOutActivity handover;

    private StockInfoEditActivity openOrder(String sn) {
        handover = tile(stockOutCatalog(), "出库交接", StockOutActivity.class);
        ListView orders = handover.findViewById(R.id.stockout_listview);
        // Waits for the order number to appear before tapping its row.
        waitFor(() -> row(orders, sn) >= 0, "the order " + sn);
        return tap(handover, orders, row(orders, sn), StockInfoEditActivity.class);
    }

    private <T extends Activity> T tap(Activity screen, AdapterView<?> list, int row, Class<T> type) {
        tapRow(list, row);
        return next(screen, type);
    }

    /** Taps a view; the next frame runs, as before a user's next tap (ButterKnife lets one click through a frame). */
    private static void tapRow(AdapterView<?> list, int row) {
        // The row view is built from the adapter and passed with its position as both position and
        // id, so the list needs no layout.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** The first row showing a text that contains part, or -1. */
    private static int row(AdapterView<?> list, String part) {
        // Matches by substring in row order, so a part shared by two rows picks the earlier one.
        List<List<String>> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            for (String text : rows.get(i)) {
                if (text.contains(part)) return i;
            }
        }
        return -1;
    }

    private void product(StockOutAddActivity add, String name) {
        ProductActivity products = pick(add, R.id.tv_name, ProductActivity.class);
        ListView list = products.findViewById(R.id.lv_products);
        waitFor(() -> row(list, name) >= 0, "the product " + name);
        choose(add, products, list, name);
    }

    /** Picks a location in the warehouse tree, whose row shows the product's stock there. */
    private void location(StockOutAddActivity add, String name, String stock) {
        WarehouseActivity places = pick(add, R.id.tv_warehouse, WarehouseActivity.class);
        ListView tree = places.findViewById(R.id.wh_list);
        waitFor(() -> row(tree, name) >= 0, "the location " + name);
        // The chosen row must show the expected stock text before it is tapped.
        assertTrue(rows(tree).get(row(tree, name)).contains(stock));
        choose(add, places, tree, name);
        assertEquals(name, text(add, R.id.tv_warehouse));
    }

    /** Opens the batch list, chooses a batch and returns the rows it showed. */
    private List<List<String>> batch(StockOutAddActivity add, String batch) {
        click(add, R.id.tv_batch_edit_disable);
        // The batch list is found in the app's latest popup window.
        ListView batches = latestPopup().getContentView().findViewById(R.id.lv_batch);
        // Rows are read before the tap, so the caller gets the whole list as it was shown.
        List<List<String>> shown = rows(batches);
        tapRow(batches, row(batches, batch));
        return shown;
    }

    private void quantity(StockOutAddActivity add, String quantity) {
        // Toasts are reset first, so latestToast afterwards tells only what this confirmation
        // said.
        ShadowToast.reset();
        ((EditText) add.findViewById(R.id.tv_shiji)).setText(quantity);
        click(add, R.id.tv_ok);
    }

    /** Taps the reason field and chooses a reason from its drop-down. */
    private void reason(Activity screen, String reason) {
        click(screen, R.id.et_reason);
        // The reason drop-down is the app's latest list popup.
        ListPopupWindow popup = shadowOf(app).getLatestListPopupWindow();
        ListView list = popup.getListView();
        tapRow(list, row(list, reason));
        assertEquals(reason, text(screen, R.id.et_reason));
    }

    private PopupWindow latestPopup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    /** Drags the list up past its end, as a user does to load the next page. */
    private void pullUp(StockOutActivity screen) {
        ListView list = screen.findViewById(R.id.stockout_listview);
        // Scrolls to the last row and idles so the swipe view sees the list at its end.
        list.setSelection(list.getCount() - 1);
        idle();
        View swipe = screen.findViewById(R.id.swipeFlushView);
        long t = android.os.SystemClock.uptimeMillis();
        // Down, a move 200 px up and up, 50 ms apart, starting 10 px above the swipe view's
        // bottom.
        float x = swipe.getWidth() / 2f, bottom = swipe.getHeight() - 10f;
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, bottom, 0));
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, x, bottom - 200, 0));
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x, bottom - 200, 0));
        idle();
    }

    /**
     * Set by pick and read by choose, so each choose answers the picker that the latest pick
     * started.
     */
    private ShadowActivity.IntentForResult started;

    /** Taps a field that opens a picker for a result and starts the picker. */
    private <T extends Activity> T pick(Activity screen, int field, Class<T> type) {
        while (shadowOf(screen).getNextStartedActivityForResult() != null) ;
        click(screen, field);
        started = shadowOf(screen).getNextStartedActivityForResult();
        // The same start is also queued as a plain started activity; taking it keeps later checks
        // of started activities, such as the assertNull in the handover test, from seeing it.
        shadowOf(screen).getNextStartedActivity();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // The picker is built with the started intent so it gets the same extras.
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    private void choose(Activity screen, Activity picker, ListView list, String text) {
        waitFor(() -> row(list, text) >= 0, text + " in the picker");
        tapRow(list, row(list, text));
        // Tapping a row must finish the picker; its result code and intent are then handed back to
        // the calling screen.
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Idling lets the screen apply the result before the next assertion.
        idle();
    }

    private ServerData.Stock stockRow(String warehouseId, String productId) {
        for (ServerData.Stock s : server.data().stocks) {
            if (s.warehouseId.equals(warehouseId) && s.productId.equals(productId)) return s;
        }
        // Fails the test when the row the test means to change does not exist.
        throw new AssertionError("no stock of " + productId + " at " + warehouseId);
    }

}
