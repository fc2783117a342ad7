/*
 * Exercises the picker screens and the scanner input paths of the app under Robolectric, against
 * the test server, whose data some tests extend. A test reaches a screen through tile, opens a
 * picker with pick, and returns through choose. choose taps a row and then hands the picker's
 * result to the caller by hand, before the caller's fields are read. Lists filled from the network
 * are read through shown inside waitFor. Scans are simulated as a decode broadcast, a scan-service
 * text broadcast, or a delivery to the scanner service's listeners.
 */
package com.welnotec.wtms;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.belnozo.interfaces.scanner.sdk.server.ScannerService;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.entity.StockTransferScanStruct;
import com.welnotec.wtms.model.entity.WarehouseStruct;
import com.welnotec.wtms.model.response.StockTransferScanQueryResponse;
import com.welnotec.wtms.server.ServerData;
import com.welnotec.wtms.ui.activity.CatalogActivity;
import com.welnotec.wtms.ui.activity.CustomerActivity;
import com.welnotec.wtms.ui.activity.DriverActivity;
import com.welnotec.wtms.ui.activity.ProductActivity;
import com.welnotec.wtms.ui.activity.ProviderActivity;
import com.welnotec.wtms.ui.activity.StockInAddActivity;
import com.welnotec.wtms.ui.activity.StockOutPickActivity;
import com.welnotec.wtms.ui.activity.StockOutPickDetailActivity;
import com.welnotec.wtms.ui.activity.StockRefundAddActivity;
import com.welnotec.wtms.ui.activity.StockTransferAddActivity;
import com.welnotec.wtms.ui.activity.TransferAddWarehouseCodeScanActivity;
import com.welnotec.wtms.ui.activity.WarehouseActivity;
import com.welnotec.wtms.ui.activity.WharfActivity;
import com.welnotec.wtms.whapplication.HomeActivity;
import com.welnotec.wtms.whapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pickers, each opened from a screen that uses it and handing back what that screen reads, and
 * the three ways a handheld's scanner reaches a screen (DT40 broadcast, Unitech broadcast, m71 service).
 */
public class PickerScanTest extends AppTestBase {

    @Before
    public void freshScanner() {
        // Runs before each test so that scanner-service state left by an earlier test's screens
        // does not carry into this one.
        ScannerService.reset();
    }

    // ------------------------------------------------------------------ customers, providers, drivers

    @Test
    public void aCustomerFoundBySearchBecomesTheRefundsCustomerAndScopesItsProducts() {
        StockRefundAddActivity refund = tile(2, "历史退货入库", StockRefundAddActivity.class);
        CustomerActivity customers = pick(refund, R.id.tv_customer_name, CustomerActivity.class);
        ListView list = customers.findViewById(R.id.lv_customer);
        waitFor(() -> shown(list).size() == 3, "the customers");
        assertEquals(Arrays.asList("华联超市(朝阳店)"), shown(list).get(0));

        // The search narrows three customers to one. The later product list is then scoped to the
        // chosen customer, which gives two products.
        search(customers, "永辉");
        waitFor(() -> shown(list).size() == 1, "the customers found");
        choose(refund, customers, list, "永辉超市(望京店)");
        assertEquals("永辉超市(望京店)", text(refund, R.id.tv_customer_name));

        ProductActivity products = pick(refund, R.id.tv_name, ProductActivity.class);
        ListView found = products.findViewById(R.id.lv_products);
        waitFor(() -> shown(found).size() == 2, "the customer's products");
        assertEquals("农夫山泉饮用天然水550ml", shown(found).get(0).get(0));
        assertEquals("农夫山泉饮用天然水1.5L", shown(found).get(1).get(0));
    }

    @Test
    public void moreCustomersLoadPageByPageForTheSearchShownUntilNoneAreLeft() {
        // Adds 11 matching and 10 other customers. The first page shows 10 rows, the search finds
        // 10 plus 1 on pulling up, and the next pull must bring nothing new.
        for (int i = 1; i <= 11; i++) customer("K1" + i, String.format("连锁店%02d", i));
        for (int i = 1; i <= 10; i++) customer("K2" + i, String.format("便利店%02d", i));
        StockRefundAddActivity refund = tile(2, "历史退货入库", StockRefundAddActivity.class);
        CustomerActivity customers = pick(refund, R.id.tv_customer_name, CustomerActivity.class);
        ListView list = customers.findViewById(R.id.lv_customer);
        waitFor(() -> shown(list).size() == 10, "the first page");

        search(customers, "连锁");
        waitFor(() -> shown(list).size() == 10 && shown(list).get(0).get(0).equals("连锁店01"), "the first page found");
        // Loading more must keep the search: the 11th row comes from the matches only, as the loop
        // below checks.
        pullUp(list);
        waitFor(() -> shown(list).size() == 11, "the next page found");
        for (List<String> row : shown(list)) assertTrue(row.get(0), row.get(0).startsWith("连锁店"));

        // Clears toasts so the end-of-list message can only come from this pull.
        ShadowToast.reset();
        pullUp(list);
        waitFor(() -> "没有更多的数据！".equals(latestToast()), "the end of the list");
        // Reaching the end must not drop or repeat rows: the count stays 11.
        assertEquals(11, shown(list).size());
    }

    @Test
    public void aProviderFoundBySearchIsTheStockInsSupplierAndAMissOnlySaysSo() {
        StockInAddActivity add = tile(0, "产品入库", StockInAddActivity.class);
        ProviderActivity providers = pick(add, R.id.tv_customer_name, ProviderActivity.class);
        ListView list = providers.findViewById(R.id.lv_provider);
        waitFor(() -> shown(list).size() == 3, "the providers");

        search(providers, "娃哈哈");
        // A search with no matches empties the list and shows the empty-state view as well as the
        // toast.
        waitFor(() -> "没有查到数据！".equals(latestToast()), "the answer to a search that finds nothing");
        assertEquals(0, shown(list).size());
        assertEquals(View.VISIBLE, providers.findViewById(R.id.product_null_ly).getVisibility());

        search(providers, "康师傅");
        waitFor(() -> shown(list).size() == 1, "the provider found");
        choose(add, providers, list, "康师傅饮品有限公司");
        assertEquals("康师傅饮品有限公司", text(add, R.id.tv_customer_name));
    }

    @Test
    public void theDriverChosenOnSavingIsSavedWithTheCustomerRefund() {
        StockRefundAddActivity refund = tile(2, "历史退货入库", StockRefundAddActivity.class);
        choose(refund, pick(refund, R.id.tv_customer_name, CustomerActivity.class), R.id.lv_customer, "华联超市(朝阳店)");
        choose(refund, pick(refund, R.id.tv_name, ProductActivity.class), R.id.lv_products, "燕京啤酒330ml罐装");
        choose(refund, pick(refund, R.id.tv_warehouse, WarehouseActivity.class), R.id.wh_list, "A-01-02");
        ((EditText) refund.findViewById(R.id.tv_shiji)).setText("12");
        // Confirming the product adds it to the refund, shown as a count of 1 before saving.
        refund.findViewById(R.id.tv_ok).performClick();
        idle();
        assertEquals("已选择产品(1)", text(refund, R.id.tv_count));
        // The refund count before saving gives the index where the new refund will be, so earlier
        // refunds in the server data do not matter.
        int before = server.data().refunds.size();

        // Save does not send right away. It first opens the driver picker, and sending happens
        // once a driver is chosen.
        DriverActivity drivers = pick(refund, R.id.btn_save, DriverActivity.class);
        ListView list = drivers.findViewById(R.id.lv_driver);
        waitFor(() -> shown(list).size() == 2, "the drivers");
        assertEquals(Arrays.asList(Arrays.asList("赵师傅"), Arrays.asList("钱师傅")), shown(list));
        choose(refund, drivers, list, "钱师傅");
        waitFor(() -> server.data().refunds.size() == before + 1, "the refund saved");

        ServerData.Refund saved = server.data().refunds.get(before);
        // The chosen driver's id and the customer picked earlier travel with the saved refund. The
        // driver's name is also kept in UserManage for the next time.
        assertEquals("D002", saved.driverId);
        assertEquals("C001", saved.customerId);
        assertEquals("钱师傅", UserManage.getInstance(app).getDriver());
        waitFor(() -> latestToast() != null && latestToast().startsWith("成功:"), "the server's answer");
    }

    // ------------------------------------------------------------------ warehouse tree, wharf

    @Test
    public void thePutAwayTreeShowsEveryLocationUnderItsWarehouseFoldsAndReturnsTheLocation() {
        StockInAddActivity add = tile(0, "产品入库", StockInAddActivity.class);
        choose(add, pick(add, R.id.tv_name, ProductActivity.class), R.id.lv_products, "燕京纯生500ml瓶装");
        WarehouseActivity tree = pick(add, R.id.tv_warehouse, WarehouseActivity.class);
        ListView list = tree.findViewById(R.id.wh_list);
        // The tree fills asynchronously, so the test waits for any row before it reads all names.
        waitFor(() -> list.getCount() > 0, "the tree");
        assertEquals(Arrays.asList("所有仓库", "一号仓", "A区(常温)", "A-01-01", "A-01-02", "A-02-01", "B区(常温)",
                "B-01-01", "B-01-02", "残次品区", "残次品区-01", "二号仓", "C区(阴凉)", "C-01-01", "C-01-02"), names(list));
        // Each warehouse row shows a fold marker before its name. The marker changes after the tap
        // below, when its areas and locations are hidden.
        assertEquals(Arrays.asList("▼", "一号仓"), shown(list).get(1));

        tap(list, "一号仓");
        assertEquals(Arrays.asList("所有仓库", "一号仓", "二号仓", "C区(阴凉)", "C-01-01", "C-01-02"), names(list));
        assertEquals(Arrays.asList("▶", "一号仓"), shown(list).get(1));
        // Tapping a warehouse only folds it and does not choose it, so the picker stays open. The
        // second tap unfolds it again so that B-01-02 can be tapped.
        assertFalse(tree.isFinishing());
        tap(list, "一号仓");
        choose(add, tree, list, "B-01-02");
        assertEquals("B-01-02", text(add, R.id.tv_warehouse));
    }

    @Test
    public void aReturnToTheSupplierOffersOnlyPlacesHoldingTheProductAndTakesTheirFirstBatch() {
        StockRefundAddActivity refund = tile(2, "历史退货出库", StockRefundAddActivity.class);
        choose(refund, pick(refund, R.id.tv_customer_name, ProviderActivity.class), R.id.lv_provider, "北京燕京啤酒股份有限公司");
        choose(refund, pick(refund, R.id.tv_name, ProductActivity.class), R.id.lv_products, "燕京啤酒330ml罐装");
        WarehouseActivity tree = pick(refund, R.id.tv_warehouse, WarehouseActivity.class);
        // The refund screen asks the tree for stockType 1, and the tree then lists only places
        // that hold the chosen product, with their stock.
        assertEquals(1, tree.getIntent().getIntExtra("stockType", -1));
        ListView list = tree.findViewById(R.id.wh_list);
        waitFor(() -> list.getCount() > 0, "the tree");
        assertEquals(Arrays.asList("所有仓库", "一号仓", "A区(常温)", "A-01-01", "A-01-02", "残次品区", "残次品区-01"), names(list));
        assertEquals(Arrays.asList("A-01-02", "库存：480"), shown(list).get(4));

        choose(refund, tree, list, "A-01-02");
        assertEquals("A-01-02", text(refund, R.id.tv_warehouse));
        // The batch field shows the first batch of the chosen place and its quantity, joined by
        // "||". The quantity shows as 480.0, the same 480 as the tree row.
        assertEquals("20261020||480.0", text(refund, R.id.tv_batch_edit_disable));
    }

    @Test
    public void theWharfChosenForAPickIsWhereThePickIsSent() {
        StockOutPickActivity tasks = tile(1, "分拣任务", StockOutPickActivity.class);
        ListView list = tasks.findViewById(R.id.stockout_listview);
        tap(list, "JH202612170001");
        StockOutPickDetailActivity detail = next(tasks, StockOutPickDetailActivity.class);

        assertEquals("选择月台", text(detail, R.id.tv_wharf));
        WharfActivity wharfs = pick(detail, R.id.tv_wharf, WharfActivity.class);
        ListView rows = wharfs.findViewById(R.id.lv_wharf);
        waitFor(() -> shown(rows).size() == 2, "the wharfs");
        // Clears toasts so that both the end-of-list message and the later send answer come from
        // their own step.
        ShadowToast.reset();
        pullUp(rows);
        waitFor(() -> "没有更多的数据！".equals(latestToast()), "the end of the wharfs");
        assertEquals(Arrays.asList(Arrays.asList("1号月台"), Arrays.asList("2号月台")), shown(rows));
        ShadowToast.reset();
        choose(detail, wharfs, rows, "2号月台");
        // Choosing the wharf stores its id in UserManage and sends the pick at once, without
        // further taps.
        assertEquals("WF02", UserManage.getInstance(app).getTempWarehouse());
        waitFor(() -> latestToast() != null, "the answer to the pick sent with that place");
        assertEquals("成功:分拣完成，已放入2号月台", latestToast());
        assertEquals(ServerData.PickTask.FINISHED, server.data().pickTasks.get(0).state);
        // After the pick, 240 of the batch sits at the wharf and 960 is left at the source
        // location. The delta 0 asks for exact equality of the two doubles.
        assertEquals(240, stock("WF02", "P001", "20260915"), 0);
        assertEquals(960, stock("WH01-A-01-01", "P001", "20260915"), 0);
    }

    // ------------------------------------------------------------------ products, DT40 scan

    @Test
    public void aProductFoundByNameAndModelIsTheStockInsProduct() {
        StockInAddActivity add = tile(0, "产品入库", StockInAddActivity.class);
        ProductActivity products = pick(add, R.id.tv_name, ProductActivity.class);
        ListView list = products.findViewById(R.id.lv_products);
        waitFor(() -> shown(list).size() == 6, "the products");
        assertEquals(Arrays.asList("燕京啤酒330ml罐装", "产品编码:YJ-330", "规格型号:330ml*24", "产品单位:罐"), shown(list).get(0));

        search(products, "农夫");
        waitFor(() -> shown(list).size() == 2, "the products found");
        // The filter dialog narrows the search result by model: of the two name matches, only the
        // 1.5L model is left.
        products.findViewById(R.id.ll_filter).performClick();
        Dialog filter = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) filter.findViewById(R.id.tv_model)).setText("1.5L");
        filter.findViewById(R.id.dialog_ok).performClick();
        waitFor(() -> shown(list).size() == 1, "the products of that model");

        choose(add, products, list, "农夫山泉饮用天然水1.5L");
        assertEquals("农夫山泉饮用天然水1.5L", text(add, R.id.tv_name));
        assertEquals("1.5L*12", text(add, R.id.tv_model));
        assertEquals("NF-1500", text(add, R.id.tv_code));
    }

    @Test
    public void onTheDt40AScannedBarcodeListsItsProductAndTheStockInTakesIt() {
        // The model string decides which scanner path the product picker sets up. With this model
        // it uses a scan manager and the decode broadcast.
        ShadowBuild.setModel("DT40");
        StockInAddActivity add = tile(0, "产品入库", StockInAddActivity.class);
        ProductActivity products = pick(add, R.id.tv_name, ProductActivity.class);
        ListView list = products.findViewById(R.id.lv_products);
        waitFor(() -> shown(list).size() == 6, "the products");

        View trigger = products.findViewById(R.id.ll_scan);
        // Pressing the scan area starts decoding and releasing it stops it. This is read from the
        // picker's private scan manager field.
        trigger.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        android.device.ScanManager scanner = ReflectionHelpers.getField(products, "mScanManager");
        assertTrue(scanner.isDecoding());
        trigger.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertFalse(scanner.isDecoding());

        // A decoded barcode replaces the list with the single product carrying it.
        dt40Scan("6902888010604");
        waitFor(() -> shown(list).size() == 1, "the scanned product");
        choose(add, products, list, "康师傅绿茶500ml");
        assertEquals("康师傅绿茶500ml", text(add, R.id.tv_name));
        assertEquals("KSF-LC500", text(add, R.id.tv_code));
    }

    @Test
    public void aSearchOrScanAfterLoadingMoreStartsFromTheFirstPageAndLoadingMoreKeepsIt() {
        ShadowBuild.setModel("DT40");
        // Adds 15 products whose barcodes end in 10+i. i=1 gives 6900000000011 and i=15 gives
        // 6900000000025, the code scanned at the end, which must list product 15.
        for (int i = 1; i <= 15; i++) product("T" + i, String.format("测试产品%02d", i), "69000000000" + (10 + i));
        StockInAddActivity add = tile(0, "产品入库", StockInAddActivity.class);
        ProductActivity products = pick(add, R.id.tv_name, ProductActivity.class);
        ListView list = products.findViewById(R.id.lv_products);
        waitFor(() -> shown(list).size() == 10, "the first page");
        pullUp(list);
        // Pulling up after the first 10 rows loads a second page of 10.
        waitFor(() -> shown(list).size() == 20, "the second page");

        search(products, "测试");
        // A search after loading more must start again from page one: 10 rows, starting with
        // product 01.
        waitFor(() -> shown(list).size() == 10 && shown(list).get(0).get(0).equals("测试产品01"), "the first page found");
        pullUp(list);
        // Pulling up now adds only the 5 remaining matches, so there are 15 rows.
        waitFor(() -> shown(list).size() == 15, "the rest found");
        for (List<String> row : shown(list)) assertTrue(row.get(0), row.get(0).startsWith("测试产品"));

        dt40Scan("6900000000025");
        // A scan also starts from page one and replaces the 15 rows with the one match.
        waitFor(() -> shown(list).size() == 1, "the scanned product");
        assertEquals("测试产品15", shown(list).get(0).get(0));
    }

    // ------------------------------------------------------------------ Unitech and m71 scans

    @Test
    public void aUnitechScanOfALocationLabelReturnsThatLocation() {
        loginAs("admin", "123456");
        Intent start = new Intent(app, TransferAddWarehouseCodeScanActivity.class).putExtra("ProductId", "P003");
        TransferAddWarehouseCodeScanActivity screen = Robolectric.buildActivity(TransferAddWarehouseCodeScanActivity.class, start).setup().get();

        // A press first broadcasts the software trigger with scan=false. After a delay it
        // broadcasts scan=true, which is why the looper is advanced 80 ms.
        screen.findViewById(R.id.scanBtn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(Arrays.asList(false), softwareTrigger());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(80));
        assertEquals(Arrays.asList(false, true), softwareTrigger());
        screen.findViewById(R.id.scanBtn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(80));
        // A second press after a scan that decoded nothing repeats the false-then-true pair.
        assertEquals("a scan that read nothing lets the next press start one", Arrays.asList(false, true, false, true), softwareTrigger());

        // A label that matches no location only shows a toast and leaves the screen open.
        unitechScan("Z999");
        waitFor(() -> "没有查到对应的库位".equals(latestToast()), "the answer to an unknown label");
        assertFalse(screen.isFinishing());

        unitechScan("B010101");
        waitFor(screen::isFinishing, "the location found");
        // A known label finishes the screen with result code 1 and the location as a serializable
        // extra.
        assertEquals(1, shadowOf(screen).getResultCode());
        WarehouseStruct place = (WarehouseStruct) shadowOf(screen).getResultIntent().getSerializableExtra("warehouseStruct");
        assertEquals("WH01-B-01-01", place.getId());
        assertEquals("B-01-01", place.getWarehouseName());
    }

    @Test
    public void aUnitechScanThatReadsNothingLeavesTheTransfersScanIconReadyForTheNextPress() {
        loginAs("admin", "123456");
        StockTransferScanStruct batch = new StockTransferScanStruct();
        batch.setProductName("燕京啤酒330ml罐装");
        batch.setWarehouseId("WH01-A-01-01");
        batch.setBatchNumber("20260915");
        StockTransferScanQueryResponse found = new StockTransferScanQueryResponse();
        found.setStockTransferScanStructList(new ArrayList<>(Arrays.asList(batch)));
        // The screen starts with one scanned batch and a product id in its intent, so it can open
        // without going through the catalog.
        Intent start = new Intent(app, StockTransferAddActivity.class).putExtra("StockTransferScanResult", found).putExtra("ProductId", "P001");
        StockTransferAddActivity screen = Robolectric.buildActivity(StockTransferAddActivity.class, start).setup().get();

        // Two presses, each followed by 80 ms of looper time, and no read in between.
        for (int press = 0; press < 2; press++) {
            screen.findViewById(R.id.iv_scan).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(80));
        }
        // Each press still sends its false-then-true pair, so the first press that read nothing
        // did not block the second.
        assertEquals(Arrays.asList(false, true, false, true), softwareTrigger());
    }

    @Test
    public void onTheM71AReadFillsTheStockInOnlyWhileItIsInFront() {
        ShadowBuild.setModel("m71");
        StockInAddActivity add = tile(0, "产品入库", StockInAddActivity.class);
        // A code that no product carries only shows a toast, and the later valid read still fills
        // the screen.
        m71Scan("0000000000000");
        waitFor(() -> "没查到产品".equals(latestToast()), "the answer to an unknown barcode");
        m71Scan("6921587001324");
        waitFor(() -> "农夫山泉饮用天然水1.5L".equals(text(add, R.id.tv_name)), "the scanned product");
        assertEquals("NF-1500", text(add, R.id.tv_code));

        Instrumentation host = ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        // While paused, the screen must ignore reads: the name field keeps the earlier product.
        host.callActivityOnPause(add);
        m71Scan("6902888010536");
        assertEquals("农夫山泉饮用天然水1.5L", text(add, R.id.tv_name));

        host.callActivityOnResume(add);
        // After resume, the same code that was ignored before now fills the screen.
        m71Scan("6902888010536");
        waitFor(() -> "康师傅冰红茶500ml".equals(text(add, R.id.tv_name)), "the product scanned after coming back");
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in, taps the home row and the catalog tile. */
    private <T extends Activity> T tile(int homeRow, String tile, Class<T> type) {
        // Every call logs in again, and the activity chain starts from that new home screen.
        HomeActivity home = loginAs("admin", "123456");
        ListView rows = home.findViewById(R.id.lv_home);
        waitFor(() -> shown(rows).size() == 5, "the home rows");
        rows.performItemClick(rows.getAdapter().getView(homeRow, null, rows), homeRow, homeRow);
        CatalogActivity catalog = next(home, CatalogActivity.class);
        GridView tiles = catalog.findViewById(R.id.gv_home);
        // Finds the first tile whose texts include the given text. If none does, the index runs
        // past the end and get throws, failing the test.
        int i = 0;
        while (!rows(tiles).get(i).contains(tile)) i++;
        tiles.performItemClick(tiles.getAdapter().getView(i, null, tiles), i, i);
        return next(catalog, type);
    }

    /** Taps a field that opens a picker and starts the picker. */
    private <T extends Activity> T pick(Activity screen, int field, Class<T> type) {
        // The picker is taken as the activity that this click started from the screen.
        screen.findViewById(field).performClick();
        return next(screen, type);
    }

    private void choose(Activity caller, Activity picker, int list, String text) {
        choose(caller, picker, (ListView) picker.findViewById(list), text);
    }

    /** Taps the row showing text and hands the picker's result back to the screen that opened it. */
    private void choose(Activity caller, Activity picker, ListView list, String text) {
        tap(list, text);
        // A picker that chose a row finishes. If the tap did not finish it, no result was set.
        assertTrue(picker.isFinishing());
        // Robolectric does not deliver results on its own, so the picker's result code and intent
        // are passed to the caller here, followed by idle to run onActivityResult.
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    private void tap(AdapterView<?> list, String text) {
        // A one-element array, because the lambda below cannot assign a plain local. It keeps the
        // row index from the check that succeeded.
        int[] at = {-1};
        // The index is taken again on every check, so a list that is still filling is searched as
        // it grows.
        waitFor(() -> (at[0] = rowWith(list, text)) >= 0, "a row showing " + text);
        list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], at[0]);
        idle();
    }

    private static int rowWith(AdapterView<?> list, String text) {
        List<List<String>> rows = shown(list);
        for (int i = 0; i < rows.size(); i++) {
            for (String t : rows.get(i)) {
                // A substring match, and the first match wins: a text that is part of an earlier
                // row's text picks that earlier row.
                if (t.contains(text)) return i;
            }
        }
        return -1;
    }

    /**
     * The rows as the user sees them. Several pickers fill their list on the network thread and tell
     * the list later, so a read in between can fail: that read shows nothing yet.
     */
    private static List<List<String>> shown(AdapterView<?> list) {
        try {
            return rows(list);
        } catch (IndexOutOfBoundsException e) {
            return new ArrayList<>();
        }
    }

    private void search(Activity picker, String text) {
        ((SearchView) picker.findViewById(R.id.search_view)).setQuery(text, false);
        picker.findViewById(R.id.search_btn).performClick();
        idle();
    }

    /** Drags the list up past its end, as a user does to load the next page. */
    private void pullUp(ListView list) {
        // Moves to the last row first, so the drag below happens at the end of the list, where it
        // loads more.
        list.setSelection(list.getCount() - 1);
        idle();
        // The drag goes to the list's parent view, which handles the pull.
        View swipe = (View) list.getParent();
        long t = android.os.SystemClock.uptimeMillis();
        // Starts 10 px above the parent's bottom edge in the middle, then drags 200 px upward over
        // 100 ms before lifting.
        float x = swipe.getWidth() / 2f, bottom = swipe.getHeight() - 10f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bottom, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, bottom - 200, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, bottom - 200, 0));
        idle();
    }

    /** The location names of the tree rows shown. */
    private static List<String> names(ListView tree) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tree.getAdapter().getCount(); i++) {
            View row = tree.getAdapter().getView(i, null, tree);
            // Reads only the name view of each row, so fold markers and stock text are left out of
            // the comparison.
            out.add(((TextView) row.findViewById(R.id.tv_node_name)).getText().toString());
        }
        return out;
    }

    /** The DT40 scan engine's part: the decode broadcast. */
    private void dt40Scan(String code) {
        byte[] bytes = code.getBytes(StandardCharsets.UTF_8);
        // Carries the barcode as bytes, with their length as a separate extra.
        app.sendBroadcast(new Intent("android.intent.ACTION_DECODE_DATA").putExtra("barcode", bytes).putExtra("length", bytes.length));
        idle();
    }

    /** The Unitech scan service's part. */
    private void unitechScan(String code) {
        // The barcode text travels as a plain string extra.
        app.sendBroadcast(new Intent("unitech.scanservice.data").putExtra("text", code));
        idle();
    }

    /** The m71 scanner service's part: a read handed to the listeners registered with it. */
    private void m71Scan(String code) {
        ScannerService.getInstance().deliver(code);
        idle();
    }

    /** The "scan" extras of the software trigger broadcasts sent so far. */
    private List<Boolean> softwareTrigger() {
        List<Boolean> out = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // Keeps only trigger broadcasts, in the order sent. A trigger broadcast without a
            // "scan" extra counts as true.
            if ("unitech.scanservice.software_scankey".equals(i.getAction())) out.add(i.getBooleanExtra("scan", true));
        }
        return out;
    }

    private void customer(String id, String name) {
        // Only the id and name are set, which is what the customer list and its search use.
        ServerData.Customer c = new ServerData.Customer();
        c.id = id;
        c.customerName = name;
        server.data().customers.add(c);
    }

    /**
     * Every added product has the same model and unit and belongs to customer C001, with the id
     * also used as its code.
     */
    private void product(String id, String name, String barcode) {
        ServerData.Product p = new ServerData.Product();
        p.id = id;
        p.productCode = id;
        p.productBarcode = barcode;
        p.productName = name;
        p.productModel = "1*1";
        p.productUnit = "件";
        p.customerId = "C001";
        server.data().products.add(p);
    }

}
