/*
 * Drives the app's stock-in screens from login through the home and catalog screens, tapping and
 * typing as a user would, then checks both what the screens show and the records in server.data().
 * Each test reaches its screen through openTile. Pickers are fed through pick followed by choose;
 * the two share the started field, so each choose hands back the result of the pick just before
 * it. Saves go through save or a btn_save click. Stock is read per location, product and batch
 * through stock(), and a newly saved stock-in is read as the last entry of server.data().stockIns.
 */
package com.welnotec.wtms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.server.ServerData;
import com.welnotec.wtms.ui.activity.CatalogActivity;
import com.welnotec.wtms.ui.activity.ProductActivity;
import com.welnotec.wtms.ui.activity.ProviderActivity;
import com.welnotec.wtms.ui.activity.PurchaseActivity;
import com.welnotec.wtms.ui.activity.PurchaseDetailActivity;
import com.welnotec.wtms.ui.activity.StockInActivity;
import com.welnotec.wtms.ui.activity.StockInAddActivity;
import com.welnotec.wtms.ui.activity.StockinDetailActivity;
import com.welnotec.wtms.ui.activity.WarehouseActivity;
import com.welnotec.wtms.util.HttpUtil;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.whapplication.HomeActivity;
import com.welnotec.wtms.whapplication.R;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 入库管理: purchase stock-in, stock-in by product (types 1/3/4) and the stock-in query, from the app's start. */
public class StockInTest extends AppTestBase {

    /**
     * scan() broadcasts intents with this action, carrying the code's UTF-8 bytes as "barcode" and
     * their count as "length".
     */
    private static final String SCAN = "android.intent.ACTION_DECODE_DATA";

    @Before
    public void dt40() {
        // Runs before each test, so every screen the test creates sees the build model DT40, the
        // model whose reads scan() imitates.
        ShadowBuild.setModel("DT40");
    }

    /** Runs what the last tap left queued, also after a failure, so the next test's taps are not swallowed. */
    @After
    public void settle() {
        try {
            // A RuntimeException thrown here is dropped so that it does not replace the assertion
            // error that already failed the test.
            idle();
        } catch (RuntimeException ignored) {
            // the test has failed already
        }
    }

    // ------------------------------------------------------------------ 采购入库

    @Test
    public void purchaseStockInReceivesAnArrivalLineByLineIntoStock() {
        // Lands on the arrivals list after logging in; loaded then waits for both open arrivals so
        // that the later asserts read the final list.
        PurchaseActivity list = openTile("采购入库", PurchaseActivity.class);
        ListView arrivals = list.findViewById(R.id.lv_task);
        loaded(arrivals, 2, "the open arrivals");
        assertEquals("采购单号：CG202612180001", rows(arrivals).get(0).get(0));
        assertEquals("供应商：北京燕京啤酒股份有限公司", rows(arrivals).get(0).get(1));

        // Tapping arrival 0 (CG202612180001) opens its detail, whose title is the supplier's name
        // and whose tv_sn is the purchase number.
        PurchaseDetailActivity detail = tap(list, arrivals, 0, PurchaseDetailActivity.class);
        assertEquals("北京燕京啤酒股份有限公司", text(detail, R.id.titletv));
        assertEquals("CG202612180001", text(detail, R.id.tv_sn));
        ListView lines = detail.findViewById(R.id.lv_product);
        assertEquals(2, rows(lines).size());

        // the receiver scans the second product; its line comes up with the planned quantity
        scan("6901035604178");
        // The scanned code selects the matching line of the arrival into the edit fields; the wait
        // covers the broadcast being handled after scan() returns.
        waitFor(() -> text(detail, R.id.tv_name).equals("燕京纯生500ml瓶装"), "the scanned line");
        assertEquals("120.0", text(detail, R.id.tv_plan));
        WarehouseActivity picker = pick(detail, R.id.tv_warehouse, WarehouseActivity.class);
        // choose() passes the picker's result back to the detail screen, which writes the chosen
        // location into tv_warehouse.
        choose(detail, picker, picker.findViewById(R.id.wh_list), "A-02-01");
        assertEquals("A-02-01", text(detail, R.id.tv_warehouse));
        ((EditText) detail.findViewById(R.id.tv_shiji)).setText("110");
        ((EditText) detail.findViewById(R.id.et_reason)).setText("数量不足");
        // tv_ok takes the edited fields back into the line list; 110 differs from the plan of 120,
        // so the reason typed above goes with it.
        click(detail, R.id.tv_ok);
        assertTrue(rows(lines).toString().contains("实际数量：110.0"));

        // save() taps save and advances the main looper by 300 ms, since the screen sends only
        // after that delay.
        save(detail);
        waitFor(() -> latestToast() != null && latestToast().startsWith("成功:入库成功"), "the server's answer");
        assertTrue(detail.isFinishing());

        ServerData.StockIn in = newestStockIn();
        // A stock-in made from a purchase arrival has stockInType 0; the product, other and query
        // tests see 1 and 4.
        assertEquals(0, in.stockInType);
        assertEquals("PA2026121801", in.purchaseArrivalId);
        assertTrue(latestToast().endsWith(in.stockInSn));
        // The scanned line had no batch of its own, so its 110 is expected under today's date as
        // formatted by time2strFomat.
        String today = StringUtil.time2strFomat(new Date());
        assertEquals(110, stock("WH01-A-02-01", "P002", today), 0);
        // The untouched first line is stocked at its own location and batch: 240 of P001 under
        // 20261210 at WH01-A-01-02.
        assertEquals(240, stock("WH01-A-01-02", "P001", "20261210"), 0);
        assertEquals("数量不足", in.details.get(1).reason);
        // After the receipt the arrival's state reads 1; the refused save in the next test leaves
        // it at 0.
        assertEquals(1, server.data().document(1, "PA2026121801").state);

        // back on the list the arrival is gone
        click(list, R.id.search_btn);
        waitFor(() -> rows(arrivals).size() == 1, "the list without the received arrival");
        assertEquals("采购单号：CG202612170002", rows(arrivals).get(0).get(0));
    }

    @Test
    public void anArrivalIsSavedOnlyWhenEveryLineHasLocationBatchAndReason() {
        PurchaseActivity list = openTile("采购入库", PurchaseActivity.class);
        ListView arrivals = list.findViewById(R.id.lv_task);
        loaded(arrivals, 2, "the open arrivals");
        PurchaseDetailActivity detail = tap(list, arrivals, 0, PurchaseDetailActivity.class);
        ListView lines = detail.findViewById(R.id.lv_product);
        int stockRows = server.data().stocks.size();

        // the second line has no location yet: nothing is sent
        save(detail);
        // Save is refused on the client: the toast names the empty location or batch, and the
        // screen stays open.
        assertEquals("入库产品中存在仓库/批次为空，请检查后再提交", latestToast());
        assertFalse(detail.isFinishing());

        // a quantity other than the plan needs a reason before the line is taken
        tapRow(lines, "燕京啤酒330ml罐装");
        // Tapping the first line loads it for editing with the location it already carries.
        assertEquals("A-01-02", text(detail, R.id.tv_warehouse));
        ((EditText) detail.findViewById(R.id.tv_shiji)).setText("200");
        click(detail, R.id.tv_ok);
        // 200 against the plan shows a dialog with this title and makes the reason row visible,
        // instead of taking the line.
        assertEquals("实际数量与计划数量不一致", dialogTitle());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_reason).getVisibility());

        // None of the refusals reached the server: the arrival's state, the count of stock rows
        // and the three stock-ins in the data are unchanged.
        assertEquals(0, server.data().document(1, "PA2026121801").state);
        assertEquals(stockRows, server.data().stocks.size());
        assertEquals(3, server.data().stockIns.size());
    }

    @Test
    public void searchAndScanFindArrivalsAndOneStockedInElsewhereCannotBeOpened() {
        PurchaseActivity list = openTile("采购入库", PurchaseActivity.class);
        ListView arrivals = list.findViewById(R.id.lv_task);
        loaded(arrivals, 2, "the open arrivals");

        ((SearchView) list.findViewById(R.id.search_view)).setQuery("燕京", false);
        // The query is sent with the search button; only the arrival whose supplier matches the
        // text remains.
        click(list, R.id.search_btn);
        waitFor(() -> rows(arrivals).size() == 1, "the provider's arrival");
        assertEquals("采购单号：CG202612180001", rows(arrivals).get(0).get(0));

        // A scanned purchase number replaces the list with that one arrival, whatever the earlier
        // search showed.
        scan("CG202612170002");
        waitFor(() -> rows(arrivals).get(0).get(0).equals("采购单号：CG202612170002"), "the scanned arrival");
        assertEquals(1, rows(arrivals).size());

        // another handheld stocks it in meanwhile (all its lines have location and batch)
        String token = UserManage.getInstance(app).getTokenId();
        // The request body a second handheld would send: both lines of PA2026121702 with location,
        // batch and fact quantity equal to the plan.
        String receive = "{\"Id\":\"PA2026121702\",\"PurchaseDetailUpdateStructList\":["
                + "{\"PurchaseArrivalDetailId\":\"PA2026121702-1\",\"ProductId\":\"P003\",\"WarehouseId\":\"WH01-B-01-01\",\"BatchNumber\":\"20261201\",\"QuantityPlan\":480,\"QuantityFact\":480},"
                + "{\"PurchaseArrivalDetailId\":\"PA2026121702-2\",\"ProductId\":\"P004\",\"WarehouseId\":\"WH01-B-01-02\",\"BatchNumber\":\"20261201\",\"QuantityPlan\":144,\"QuantityFact\":144}]}";
        // Status "0" means the receipt was accepted; the same body sent again below gets "2".
        assertEquals("0", status(server.call("PurchaseUpdate", token, receive)));
        double received = stock("WH01-B-01-01", "P003", "20261201");
        assertEquals(480, received, 0);

        ShadowToast.reset();
        // The tap checks the arrival's state on the server before opening it, so a received
        // arrival gives a toast and starts no activity.
        arrivals.performItemClick(arrivals.getAdapter().getView(0, null, arrivals), 0, 0);
        waitFor(() -> latestToast() != null, "the state check");
        assertEquals("该入库计划已入库！", latestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        // and it cannot be received twice
        assertEquals("2", status(server.call("PurchaseUpdate", token, receive)));
        assertEquals(received, stock("WH01-B-01-01", "P003", "20261201"), 0);
    }

    // ------------------------------------------------------------------ 产品/残次品/其它入库

    @Test
    public void productStockInRecordsSeveralLinesAndAddsTheStock() {
        // The 产品入库 tile opens StockInAddActivity, the same screen the 其它入库 test opens, with the
        // tile's name as its title.
        StockInAddActivity add = openTile("产品入库", StockInAddActivity.class);
        assertEquals("产品入库", text(add, R.id.titletv));
        // Each addLine picks supplier, product and location, types the quantity and confirms;
        // tv_count then counts the lines.
        addLine(add, "农夫山泉股份有限公司", "农夫山泉饮用天然水1.5L", "B-01-02", "48");
        addLine(add, "农夫山泉股份有限公司", "农夫山泉饮用天然水550ml", "C-01-02", "24");
        assertEquals("已选择产品(2)", text(add, R.id.tv_count));
        ListView lines = add.findViewById(R.id.stock_in_add_lv);
        assertEquals("农夫山泉饮用天然水1.5L", rows(lines).get(0).get(0));
        ((EditText) add.findViewById(R.id.tv_remark)).setText("补货");

        // The save is sent only after a delay, which the wait below covers.
        click(add, R.id.btn_save);
        waitFor(() -> latestToast() != null && latestToast().startsWith("成功:"), "the server's answer");
        assertTrue(add.isFinishing());

        ServerData.StockIn in = newestStockIn();
        // The toast carries the new stock-in number, so it is compared only once the saved record
        // is known.
        assertEquals("成功:产品入库成功，入库单号：" + in.stockInSn, latestToast());
        assertEquals(1, in.stockInType);
        assertEquals("补货", in.remark);
        assertEquals(2, in.details.size());
        // Each line keeps the id of the supplier picked for it, here V002 for the water supplier.
        assertEquals("V002", in.details.get(0).sourceId);
        String today = StringUtil.time2strFomat(new Date());
        assertEquals(48, stock("WH01-B-01-02", "P004", today), 0);
        // The picked place C-01-02 belongs to WH02, so the 550ml line is stocked at WH02-C-01-02
        // under today's batch.
        assertEquals(24, stock("WH02-C-01-02", "P003", today), 0);
    }

    @Test
    public void aLineAddedAfterTheEditedLineWasDeletedIsANewLine() {
        StockInAddActivity add = openTile("产品入库", StockInAddActivity.class);
        addLine(add, "农夫山泉股份有限公司", "农夫山泉饮用天然水1.5L", "B-01-02", "48");
        addLine(add, "农夫山泉股份有限公司", "农夫山泉饮用天然水550ml", "C-01-02", "24");
        ListView lines = add.findViewById(R.id.stock_in_add_lv);
        // Selecting the 550ml line makes it the line being edited before it is deleted.
        tapRow(lines, "农夫山泉饮用天然水550ml");
        // Long-pressing position 1 opens a confirmation dialog; its ok button removes the line,
        // leaving one.
        lines.getOnItemLongClickListener().onItemLongClick(lines, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals("已选择产品(1)", text(add, R.id.tv_count));

        // With the edited line gone, the same product confirmed again must be appended as a second
        // line.
        addLine(add, "农夫山泉股份有限公司", "农夫山泉饮用天然水550ml", "C-01-02", "12");
        assertEquals("已选择产品(2)", text(add, R.id.tv_count));
        assertEquals(Arrays.asList("农夫山泉饮用天然水1.5L", "农夫山泉饮用天然水550ml"),
                Arrays.asList(rows(lines).get(0).get(0), rows(lines).get(1).get(0)));
    }

    @Test
    public void aTappedLineShowsItsProductsCasesAndAProductChosenAfterwardsMakesANewLine() {
        StockInAddActivity add = openTile("产品入库", StockInAddActivity.class);
        addLine(add, "农夫山泉股份有限公司", "农夫山泉饮用天然水1.5L", "B-01-02", "48");
        ListView lines = add.findViewById(R.id.stock_in_add_lv);
        // Tapping the line shows its quantity in cases and pallets.
        tapRow(lines, "农夫山泉饮用天然水1.5L");
        // 12 bottles a case, 576 a pallet
        assertEquals(Arrays.asList("4.0", "0.0"), casesAndPallets(add));
        // The product chosen after the tap is added as a second line rather than replacing the
        // tapped one.
        addLine(add, "农夫山泉股份有限公司", "农夫山泉饮用天然水550ml", "C-01-02", "24");
        assertEquals("已选择产品(2)", text(add, R.id.tv_count));
        assertEquals(Arrays.asList("农夫山泉饮用天然水1.5L", "农夫山泉饮用天然水550ml"),
                Arrays.asList(rows(lines).get(0).get(0), rows(lines).get(1).get(0)));
    }

    @Test
    public void otherStockInAsksForLinesLocationAndSupplierAndKeepsTheReason() {
        StockInAddActivity add = openTile("其它入库", StockInAddActivity.class);
        // For 其它入库 the reason row is visible from the start.
        assertEquals(View.VISIBLE, add.findViewById(R.id.ll_reason).getVisibility());

        // Saving without lines is refused with a dialog before anything is sent.
        click(add, R.id.btn_save);
        assertEquals("请选择产品", dialogTitle());

        ProductActivity products = pick(add, R.id.tv_name, ProductActivity.class);
        choose(add, products, products.findViewById(R.id.lv_products), "康师傅绿茶500ml");
        ((EditText) add.findViewById(R.id.tv_shiji)).setText("15");
        // tv_ok checks the fields in order: the location first, then the supplier, each refusal
        // leaving a dialog with its title.
        click(add, R.id.tv_ok);
        assertEquals("仓库不能为空", dialogTitle());
        WarehouseActivity places = pick(add, R.id.tv_warehouse, WarehouseActivity.class);
        choose(add, places, places.findViewById(R.id.wh_list), "残次品区-01");
        click(add, R.id.tv_ok);
        assertEquals("供应商不能为空", dialogTitle());
        ProviderActivity providers = pick(add, R.id.tv_customer_name, ProviderActivity.class);
        choose(add, providers, providers.findViewById(R.id.lv_provider), "康师傅饮品有限公司");
        ((EditText) add.findViewById(R.id.et_reason)).setText("其他");
        click(add, R.id.tv_ok);
        assertEquals("已选择产品(1)", text(add, R.id.tv_count));
        // Confirming a line sends nothing; the data still holds its three stock-ins until save.
        assertEquals(3, server.data().stockIns.size());

        click(add, R.id.btn_save);
        waitFor(() -> latestToast() != null && latestToast().startsWith("成功:其它入库成功"), "the server's answer");
        ServerData.StockInLine line = newestStockIn().details.get(0);
        // 其它入库 is saved with stockInType 4, and the line keeps the typed reason.
        assertEquals(4, newestStockIn().stockInType);
        assertEquals("其他", line.reason);
        // The picked place 残次品区-01 is stored as warehouse WH01-D-01.
        assertEquals("WH01-D-01", line.warehouseId);
        assertEquals(15, line.quantityFact, 0);
    }

    // ------------------------------------------------------------------ 入库查询

    @Test
    public void stockInQueryFiltersByTypeShowsTheOrderAndSavesItsRemarkWithoutTouchingStock() {
        // a second line of the order came from another supplier
        ServerData.StockInLine beer = new ServerData.StockInLine();
        // A second line from supplier V001 is added to SI2026121601 before the screen loads, so
        // the order holds lines from two suppliers.
        beer.id = "SI2026121601-2";
        beer.productId = "P001";
        beer.warehouseId = "WH01-A-01-01";
        beer.sourceId = "V001";
        beer.quantityFact = 24;
        beer.batchNumber = "20261010";
        stockIn("SI2026121601").details.add(beer);
        StockInActivity list = openTile("入库查询", StockInActivity.class);
        ListView orders = list.findViewById(R.id.lv_task);
        // The three stock-ins load newest first; each row begins with the number and ends with the
        // type name.
        loaded(orders, 3, "the stock-ins");
        assertEquals(Arrays.asList("入库单号：RK202612170001", "残次品入库"),
                Arrays.asList(rows(orders).get(0).get(0), rows(orders).get(0).get(rows(orders).get(0).size() - 1)));

        click(list, R.id.ll_filter);
        Dialog filter = ShadowDialog.getLatestDialog();
        // The type field opens a drop-down list; idle() lets it appear before popupChoose reads
        // the latest popup window.
        filter.findViewById(R.id.tv_stock_type).performClick();
        idle();
        popupChoose("产品入库");
        // Confirming the filter reloads the list with only the product stock-ins, one order.
        filter.findViewById(R.id.dialog_ok).performClick();
        waitFor(() -> rows(orders).size() == 1, "the product stock-ins");
        assertEquals("入库单号：RK202612160001", rows(orders).get(0).get(0));

        StockinDetailActivity detail = tap(list, orders, 0, StockinDetailActivity.class);
        // The detail's title is the supplier of the first line, although the order now has a
        // second supplier.
        assertEquals("农夫山泉股份有限公司", text(detail, R.id.titletv));
        assertEquals("RK202612160001", text(detail, R.id.tv_sn));
        ListView lines = detail.findViewById(R.id.lv_product);
        assertEquals("农夫山泉饮用天然水550ml", rows(lines).get(0).get(0));
        // Tapping a line shows its location and fact quantity in the edit fields.
        tapRow(lines, "农夫山泉饮用天然水550ml");
        assertEquals("B-01-01", text(detail, R.id.tv_warehouse));
        assertEquals("240.0", text(detail, R.id.tv_shiji));

        // Summed before saving so it can be shown that saving a remark changes no stock.
        double before = totalStock();
        ((EditText) detail.findViewById(R.id.tv_remark)).setText("已复核");
        save(detail);
        waitFor(() -> latestToast() != null, "the server's answer");
        assertEquals("成功:保存成功：RK202612160001", latestToast());
        assertTrue(detail.isFinishing());
        // The remark is stored, and both lines keep their own suppliers in their order, V002 then
        // V001.
        assertEquals("已复核", stockIn("SI2026121601").remark);
        assertEquals(Arrays.asList("V002", "V001"), Arrays.asList(stockIn("SI2026121601").details.get(0).sourceId,
                stockIn("SI2026121601").details.get(1).sourceId));
        assertEquals(before, totalStock(), 0);
    }

    @Test
    public void aStockInFoundByItsNumberIsRefusedOnceAudited() {
        StockInActivity list = openTile("入库查询", StockInActivity.class);
        ListView orders = list.findViewById(R.id.lv_task);
        loaded(orders, 3, "the stock-ins");
        ((SearchView) list.findViewById(R.id.search_view)).setQuery("RK20261215", false);
        click(list, R.id.search_btn);
        waitFor(() -> rows(orders).size() == 1, "the stock-in of that number");

        StockinDetailActivity detail = tap(list, orders, 0, StockinDetailActivity.class);
        assertEquals("RK202612150001", text(detail, R.id.tv_sn));
        ((EditText) detail.findViewById(R.id.tv_remark)).setText("改备注");
        save(detail);
        waitFor(() -> latestToast() != null, "the server's answer");
        // The server refuses changes to an audited stock-in, and the stored remark stays as it
        // was.
        assertEquals("错误:该入库已审核，无法修改！", latestToast());
        assertEquals("康师傅到货入库", stockIn("SI2026121501").remark);
    }

    // ------------------------------------------------------------------ helpers

    private <T extends Activity> T openTile(String tile, Class<T> type) {
        // Every test logs in as admin and starts from the home screen.
        HomeActivity home = loginAs("admin", "123456");
        ListView rows = home.findViewById(R.id.lv_home);
        // Home shows five rows; row 0 opens the catalog whose grid holds the stock-in tiles.
        waitFor(() -> rows(rows).size() == 5, "the home rows");
        CatalogActivity catalog = tap(home, rows, 0, CatalogActivity.class);
        GridView tiles = catalog.findViewById(R.id.gv_home);
        int i = 0;
        while (!rows(tiles).get(i).contains(tile)) i++;
        return tap(catalog, tiles, i, type);
    }

    /**
     * Waits until the list shows n rows (waitFor lets every call answer first: the list screens load on create
     * and again on resume, and a late first answer would replace what a search shows).
     */
    private void loaded(ListView list, int n, String what) {
        // rows() may be read before the list has loaded; waitFor retries until the count matches.
        waitFor(() -> rows(list).size() == n, what);
    }

    private <T extends Activity> T tap(Activity screen, AdapterView<?> list, int row, Class<T> type) {
        // The row's view is built fresh from the adapter and passed with the row as both position
        // and id; next() then supplies the activity the tap started.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return next(screen, type);
    }

    private void tapRow(ListView list, String first) {
        int row = 0;
        while (!rows(list).get(row).get(0).equals(first)) row++;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** The DT40 engine's part: broadcasts a read. */
    private void scan(String code) {
        // Encoded as UTF-8, and the length extra gives the count of bytes, not of characters.
        byte[] bytes = code.getBytes(StandardCharsets.UTF_8);
        app.sendBroadcast(new Intent(SCAN).putExtra("barcode", bytes).putExtra("length", bytes.length));
        // Lets the receiver handle the broadcast before the test goes on.
        idle();
    }

    /** Taps save; the screens send 300 ms later. */
    private void save(Activity screen) {
        // Clears earlier toasts so that latestToast afterwards comes only from this save.
        ShadowToast.reset();
        click(screen, R.id.btn_save);
        // Advances the main looper's clock so the delayed send runs; the server's answer is still
        // awaited by the caller.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Taps a view and lets the screen settle (ButterKnife takes one click per main-loop pass). */
    private Intent started;

    /** Taps a field that opens a picker for a result and starts the picker. */
    private <T extends Activity> T pick(Activity screen, int field, Class<T> type) {
        click(screen, field);
        // The tap must have started an activity for a result; the test fails here if it started
        // another screen.
        started = shadowOf(screen).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // The picker is built from the very intent the screen sent, so it gets the same extras;
        // the intent stays in started for choose().
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Waits for the picker's rows, taps the one showing text and hands its result back. */
    private void choose(Activity screen, Activity picker, ListView list, String text) {
        // Waits until a row containing the text shows, since the picker fills its list after it is
        // created.
        waitFor(() -> rows(list).stream().anyMatch(r -> r.contains(text)), text + " in the picker");
        int row = 0;
        while (!rows(list).get(row).contains(text)) row++;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // Tapping a row must finish the picker with its result set.
        assertTrue(picker.isFinishing());
        // Feeds the picker's result code and intent back to the screen as the answer to the
        // started intent, then idle() lets the screen apply it.
        shadowOf(screen).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    private void addLine(StockInAddActivity add, String provider, String product, String place, String quantity) {
        // Supplier, product and location are picked in that order, each pick() immediately
        // followed by its choose().
        ProviderActivity providers = pick(add, R.id.tv_customer_name, ProviderActivity.class);
        choose(add, providers, providers.findViewById(R.id.lv_provider), provider);
        ProductActivity products = pick(add, R.id.tv_name, ProductActivity.class);
        choose(add, products, products.findViewById(R.id.lv_products), product);
        WarehouseActivity places = pick(add, R.id.tv_warehouse, WarehouseActivity.class);
        choose(add, places, places.findViewById(R.id.wh_list), place);
        ((EditText) add.findViewById(R.id.tv_shiji)).setText(quantity);
        click(add, R.id.tv_ok);
    }

    /** Taps an entry of the open drop-down list. */
    private void popupChoose(String text) {
        // Takes the most recent popup window, which is the drop-down opened just before.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // The popup's content may wrap its list in other views, so the list is searched for.
        ListView list = findList(popup.getContentView());
        int row = 0;
        while (!rows(list).get(row).contains(text)) row++;
        // The first row containing the text is tapped; a text matching no row ends the loop with
        // an exception from get.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    private static ListView findList(View view) {
        // Depth-first: the view itself, then each child in order; the first ListView met is
        // returned, and null if none.
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String dialogTitle() {
        // Reads the title of the latest dialog; a latest dialog without dialog_title throws here.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString();
    }

    private static String status(String answer) {
        // Parses the server's JSON answer and returns its Status as a string: "0" accepted, "2"
        // for a repeated receipt in these tests.
        JsonObject o = new JsonParser().parse(answer).getAsJsonObject();
        return o.get("Status").getAsString();
    }

    private double totalStock() {
        double sum = 0;
        // Sums every stock row whatever its location, product or batch.
        for (ServerData.Stock s : server.data().stocks) sum += s.quantity;
        return sum;
    }

    private ServerData.StockIn newestStockIn() {
        List<ServerData.StockIn> all = server.data().stockIns;
        // The last entry is the newest; the list must hold at least one stock-in.
        return all.get(all.size() - 1);
    }

    private ServerData.StockIn stockIn(String id) {
        // Looked up with the same document(1, id) call the tests use for arrivals, then cast to
        // StockInfo's record type for stock-ins.
        return (ServerData.StockIn) server.data().document(1, id);
    }
}
