/*
 * Drives the allocation screens end to end under Robolectric. Each test logs in, opens the stock
 * catalog and works a screen through its views and pickers. It then checks the screen, the toasts
 * and the server's stored records and stock. The helpers chain these steps: stockCatalog and tile
 * open the screens, and line fills the add form through choose. choose waits for a picker row,
 * taps it and hands the picker's result back to the caller, and tap and indexOf find rows by a
 * substring of their texts. In the seeded data, A-01-02 holds 480 of P001 in batch 20261020, and
 * DB202612170001 holds 240 of that back.
 */
package com.welnotec.wtms;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.server.ServerData;
import com.welnotec.wtms.ui.activity.AllocateActivity;
import com.welnotec.wtms.ui.activity.AllocateAddActivity;
import com.welnotec.wtms.ui.activity.AllocateDetailActivity;
import com.welnotec.wtms.ui.activity.CatalogActivity;
import com.welnotec.wtms.ui.activity.ProductActivity;
import com.welnotec.wtms.ui.activity.WarehouseActivity;
import com.welnotec.wtms.whapplication.HomeActivity;
import com.welnotec.wtms.whapplication.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 调拨添加 and 调拨管理 (库存管理 catalog) against the server stand-in. */
public class AllocateTest extends AppTestBase {

    /**
     * Adds two lines, the first through the pickers and the second through line, then saves. The
     * new allocation is the record appended at index before, stored with state 0 and both details,
     * while the stock at both places stays at 480 and 0.
     */
    @Test
    public void addingAnAllocationRecordsItsLinesAndHoldsTheStockBack() {
        AllocateAddActivity add = tile(stockCatalog(), "调拨添加", AllocateAddActivity.class);
        click(add, R.id.tv_name);
        choose(add, next(add, ProductActivity.class), R.id.lv_products, "燕京啤酒330ml罐装");
        click(add, R.id.tv_wh_out);
        // The places it may leave are those holding the product, with their stock.
        WarehouseActivity out = next(add, WarehouseActivity.class);
        ListView places = out.findViewById(R.id.wh_list);
        waitFor(() -> indexOf(places, "A-01-02") >= 0, "the places holding the product");
        // Neither B-01-01 nor 暂存区 may be offered as a source place.
        assertTrue(rows(places).toString(), indexOf(places, "B-01-01") < 0 && indexOf(places, "暂存区") < 0);
        String a0102 = rows(places).get(indexOf(places, "A-01-02")).toString();
        // The A-01-02 row must show its stock of 480.
        assertTrue(a0102, a0102.contains("480"));
        choose(add, out, R.id.wh_list, "A-01-02");
        click(add, R.id.tv_wh_in);
        choose(add, next(add, WarehouseActivity.class), R.id.wh_list, "B-01-02");
        ((EditText) add.findViewById(R.id.tv_batch)).setText("20261020");
        ((EditText) add.findViewById(R.id.tv_shiji)).setText("200");
        click(add, R.id.tv_ok);
        line(add, "燕京啤酒330ml罐装", "A-01-01", "残次品区-01", "20260915", "100");
        List<List<String>> lines = rows((ListView) add.findViewById(R.id.stock_in_add_lv));
        assertEquals(2, lines.size());
        // Lines keep the order they were added in, so the line built through the pickers is row 0.
        // Its second text holds the out place, the in place, the quantity as a decimal and the
        // batch.
        assertTrue(lines.get(0).get(1).contains("调出：A-01-02  调入：B-01-02  数量：200.0  批次：20261020"));
        assertEquals("已选择产品(2)", text(add, R.id.tv_count));

        ((EditText) add.findViewById(R.id.tv_remark)).setText("备货");
        // The size is taken before saving, so the saved record is found at that index however many
        // allocations the server data already holds.
        int before = server.data().allocations.size();
        click(add, R.id.btn_save);
        waitFor(add::isFinishing, "the allocation saved");
        ServerData.Allocation saved = server.data().allocations.get(before);
        assertEquals("成功:调拨单" + saved.allocateSn + "已保存", latestToast());
        assertEquals("备货", saved.remark);
        assertEquals(0, saved.state);
        assertEquals(2, saved.details.size());
        ServerData.AllocationDetail first = saved.details.get(0);
        // The details carry the server's keys: product P001, customer C001 and places prefixed
        // with WH01-, with the quantity written as 200.0.
        assertEquals("P001/C001/WH01-A-01-02/WH01-B-01-02/20261020/200.0", first.productId + "/" + first.customerId + "/"
                + first.warehouseOutId + "/" + first.warehouseInId + "/" + first.batchNumber + "/" + first.quantity);
        // Nothing moves yet: the stock stays where it was, held back for the allocation.
        assertEquals(480, server.data().stockQuantity("P001", "WH01-A-01-02"), 0);
        assertEquals(0, server.data().stockQuantity("P001", "WH01-B-01-02"), 0);
    }

    @Test
    public void aTappedLineShowsItsProductsCasesAndAProductChosenAfterwardsMakesANewLine() {
        AllocateAddActivity add = tile(stockCatalog(), "调拨添加", AllocateAddActivity.class);
        line(add, "燕京啤酒330ml罐装", "A-01-02", "B-01-02", "20261020", "200");
        ListView lines = add.findViewById(R.id.stock_in_add_lv);
        // Tapping a line loads it back into the form. Its 200 cans give 8 whole cases at 24 a case
        // (8.33 rounded down) and 0 pallets at 1200 a pallet.
        tap(lines, "燕京啤酒330ml罐装");
        // 24 cans a case, 1200 a pallet
        assertEquals(Arrays.asList("8.0", "0.0"), casesAndPallets(add));
        // A product chosen after the tap adds a second line instead of replacing the tapped one,
        // so the count reads 2.
        line(add, "燕京纯生500ml瓶装", "A-02-01", "B-01-02", "20261101", "60");
        assertEquals("已选择产品(2)", text(add, R.id.tv_count));
        assertEquals(2, rows(lines).size());
    }

    /**
     * Opens DB202612170001 (id AL2026121701, one line of 240 from A-01-02), sets the quantity to
     * 300 and the in place to B-01-02, then saves. Saving carries the allocation out: A-01-02 goes
     * from 480 to 180, B-01-02 ends at 300, and the state becomes 1.
     */
    @Test
    public void managingAnAllocationEditsItsLineAndMovesTheStockOnSave() {
        AllocateActivity list = tile(stockCatalog(), "调拨管理", AllocateActivity.class);
        ListView allocations = list.findViewById(R.id.lv_allocate);
        // The seeded data has two open allocations, listed newest first.
        waitFor(() -> rows(allocations).size() == 2, "the open allocations");
        assertEquals("单号：DB202612170001", rows(allocations).get(0).get(0));
        AllocateDetailActivity detail = open(list, "DB202612170001");
        assertEquals("DB202612170001", text(detail, R.id.tv_sn));

        tap(detail.findViewById(R.id.lv_product), "燕京啤酒330ml罐装");
        assertEquals("A-01-02", text(detail, R.id.tv_wh_out));
        assertEquals("20261020", text(detail, R.id.tv_batch_edit_disable));
        ((EditText) detail.findViewById(R.id.tv_shiji)).setText("300");
        click(detail, R.id.tv_wh_in);
        choose(detail, next(detail, WarehouseActivity.class), R.id.wh_list, "B-01-02");
        click(detail, R.id.tv_ok);
        assertTrue(rows((ListView) detail.findViewById(R.id.lv_product)).get(0).get(1)
                .contains("调出：A-01-02  调入：B-01-02  数量：300.0"));
        click(detail, R.id.btn_save);
        waitFor(detail::isFinishing, "the allocation saved");

        assertEquals("成功:调拨单DB202612170001已执行", latestToast());
        // 480 − 300 = 180 stays at the source place.
        assertEquals(180, server.data().stockQuantity("P001", "WH01-A-01-02"), 0);
        assertEquals(300, server.data().stockQuantity("P001", "WH01-B-01-02"), 0);
        ServerData.Allocation done = allocation("AL2026121701");
        assertEquals(1, done.state);
        assertEquals(300, done.details.get(0).quantity, 0);
        assertEquals("WH01-B-01-02", done.details.get(0).warehouseInId);
    }

    /**
     * 480 in batch 20261020, less the 240 held by the open allocation, leaves 240 free, so 300 is
     * refused. The toast names 240 and 300, the screen stays open with its one line, and no
     * allocation is added.
     */
    @Test
    public void addingMoreThanTheBatchHasFreeIsRefusedAndTheFormKeepsItsLine() {
        AllocateAddActivity add = tile(stockCatalog(), "调拨添加", AllocateAddActivity.class);
        // A-01-02 holds 480 of batch 20261020, of which the open DB202612170001 holds 240 back.
        line(add, "燕京啤酒330ml罐装", "A-01-02", "B-01-02", "20261020", "300");
        int before = server.data().allocations.size();
        // Toasts are cleared so that the wait below sees only the answer to this save.
        ShadowToast.reset();
        click(add, R.id.btn_save);
        waitFor(() -> latestToast() != null, "the server's answer");
        assertEquals("错误:燕京啤酒330ml罐装: 调出库位A-01-02批次20261020可调拨数量为240，不足300", latestToast());
        assertFalse(add.isFinishing());
        assertEquals(1, rows((ListView) add.findViewById(R.id.stock_in_add_lv)).size());
        assertEquals(before, server.data().allocations.size());
    }

    /**
     * 500 is more than the 480 at A-01-02 for the batch, so the form shows a 数量异常 dialog and the
     * line keeps 240. The product is then changed, and the server refuses the save with 0 free
     * against 240 needed. The stored line stays P001, with state 0 and stock 480.
     */
    @Test
    public void theFormBoundsTheQuantityByTheBatchStockAndAChangedProductIsCheckedOnSave() {
        AllocateDetailActivity detail = open(tile(stockCatalog(), "调拨管理", AllocateActivity.class), "DB202612170001");
        ListView lines = detail.findViewById(R.id.lv_product);
        tap(lines, "燕京啤酒330ml罐装");
        ((EditText) detail.findViewById(R.id.tv_shiji)).setText("500");
        click(detail, R.id.tv_ok);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("数量异常"));
        assertTrue(rows(lines).get(0).get(1).contains("数量：240.0"));

        // Another product on the line: its batch 20261020 is not at A-01-02, so the save is refused.
        ShadowDialog.getLatestDialog().dismiss();
        click(detail, R.id.tv_name);
        choose(detail, next(detail, ProductActivity.class), R.id.lv_products, "燕京纯生500ml瓶装");
        // tv_ok confirms the changed product into the line before saving.
        click(detail, R.id.tv_ok);
        ShadowToast.reset();
        click(detail, R.id.btn_save);
        waitFor(() -> latestToast() != null, "the server's answer");
        assertEquals("错误:燕京纯生500ml瓶装: 调出库位A-01-02批次20261020可调拨数量为0，不足240", latestToast());
        assertEquals("P001", allocation("AL2026121701").details.get(0).productId);
        assertEquals(0, allocation("AL2026121701").state);
        assertEquals(480, server.data().stockQuantity("P001", "WH01-A-01-02"), 0);
    }

    /**
     * While the detail screen is open, AllocateUpdate is called directly and moves the 240 from
     * A-01-02 to A-01-01. The screen's later save is then refused, and the stock stays as that
     * call left it: 480 − 240 = 240 at A-01-02 and 1440 at A-01-01.
     */
    @Test
    public void anAllocationCarriedOutMeanwhileIsNotCarriedOutAgainNorListed() {
        CatalogActivity catalog = stockCatalog();
        AllocateDetailActivity detail = open(tile(catalog, "调拨管理", AllocateActivity.class), "DB202612170001");
        String answer = server.call("AllocateUpdate", UserManage.getInstance(app).getTokenId(),
                "{\"Id\":\"AL2026121701\",\"Remark\":\"\",\"AllocateDetailStructList\":[{\"Id\":\"AL2026121701-1\","
                        + "\"ProductId\":\"P001\",\"WarehouseOutId\":\"WH01-A-01-02\",\"WarehouseInId\":\"WH01-A-01-01\","
                        + "\"Quantity\":240,\"BatchNumber\":\"20261020\"}]}");
        // The direct call's answer must report the allocation as carried out.
        assertTrue(answer, answer.contains("已执行"));

        ShadowToast.reset();
        click(detail, R.id.btn_save);
        waitFor(() -> latestToast() != null, "the server's answer");
        assertEquals("错误:调拨单DB202612170001已执行，不能修改", latestToast());
        assertEquals(240, server.data().stockQuantity("P001", "WH01-A-01-02"), 0);
        assertEquals(1440, server.data().stockQuantity("P001", "WH01-A-01-01"), 0);

        // A new 调拨管理 screen lists only the allocation that is still open.
        ListView again = tile(catalog, "调拨管理", AllocateActivity.class).findViewById(R.id.lv_allocate);
        waitFor(() -> rows(again).size() == 1, "the allocations still open");
        assertEquals("单号：DB202612160001", rows(again).get(0).get(0));
    }

    @Test
    public void theListPagesNewestFirstAndFindsAnAllocationByItsNumber() {
        for (int day = 1; day <= 10; day++) {
            ServerData.Allocation a = new ServerData.Allocation();
            a.id = String.format("AL202611%02d01", day);
            a.allocateSn = String.format("DB202611%02d0001", day);
            // GregorianCalendar counts months from 0, so 10 is November; the loop makes ids
            // AL2026110101 to AL2026111001 and numbers DB202611010001 to DB202611100001.
            a.allocateDate = new java.util.GregorianCalendar(2026, 10, day, 9, 0).getTime();
            ServerData.AllocationDetail d = new ServerData.AllocationDetail();
            d.id = a.id + "-1";
            d.productId = "P005";
            d.warehouseOutId = "WH02-C-01-01";
            d.warehouseInId = "WH02-C-01-02";
            d.batchNumber = "20261105";
            d.quantity = 1;
            a.details.add(d);
            server.data().allocations.add(a);
        }
        AllocateActivity screen = tile(stockCatalog(), "调拨管理", AllocateActivity.class);
        ListView list = screen.findViewById(R.id.lv_allocate);
        // A page holds 10 rows, newest first: DB202612170001 and DB202612160001, then November
        // days 10 down to 3.
        waitFor(() -> rows(list).size() == 10, "the first page");
        assertEquals("单号：DB202612170001", rows(list).get(0).get(0));
        // Row 9 is the eighth November entry, day 3.
        assertEquals("单号：DB202611030001", rows(list).get(9).get(0));
        pullUp(list);
        // The second page adds the two that are left, days 2 and 1, for 12 rows.
        waitFor(() -> rows(list).size() == 12, "the second page");
        assertEquals("单号：DB202611010001", rows(list).get(11).get(0));

        ((SearchView) screen.findViewById(R.id.search_view)).setQuery("DB202612160001", false);
        // A search by number narrows the list to its one match.
        click(screen, R.id.search_btn);
        waitFor(() -> rows(list).size() == 1, "the allocation searched for");
        assertEquals("单号：DB202612160001", rows(list).get(0).get(0));
    }

    /**
     * Waits until the allocation with this number is listed, taps it and returns the detail screen
     * it starts.
     */
    private AllocateDetailActivity open(AllocateActivity list, String sn) {
        ListView allocations = list.findViewById(R.id.lv_allocate);
        waitFor(() -> indexOf(allocations, sn) >= 0, sn + " in the list");
        tap(allocations, sn);
        return next(list, AllocateDetailActivity.class);
    }

    /** Drags the list up past its end, as a user does to load the next page. */
    private void pullUp(ListView list) {
        // Scrolls to the last row first, so the drag starts at the end of the list.
        list.setSelection(list.getCount() - 1);
        idle();
        // The drag is sent to the list's parent, not to the list itself.
        View swipe = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        // The drag starts 10 px above the parent's bottom edge and moves 200 px up over 100 ms of
        // event time.
        float x = swipe.getWidth() / 2f, bottom = swipe.getHeight() - 10f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bottom, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, bottom - 200, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, bottom - 200, 0));
        idle();
    }

    /**
     * Finds a server record by id; an unknown id fails the test with an AssertionError.
     */
    private ServerData.Allocation allocation(String id) {
        for (ServerData.Allocation a : server.data().allocations) if (a.id.equals(id)) return a;
        throw new AssertionError("no allocation " + id);
    }

    /** Goes home → 库存管理 and returns its catalog. */
    private CatalogActivity stockCatalog() {
        // Logs in as admin and waits for the five home rows; position 4, the last row, opens the
        // catalog.
        HomeActivity home = loginAs("admin", "123456");
        ListView list = home.findViewById(R.id.lv_home);
        waitFor(() -> rows(list).size() == 5, "the home rows");
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
        return next(home, CatalogActivity.class);
    }

    /** Taps the catalog tile with this name and returns the screen it opens. */
    private <T extends Activity> T tile(CatalogActivity catalog, String name, Class<T> type) {
        GridView grid = catalog.findViewById(R.id.gv_home);
        tap(grid, name);
        return next(catalog, type);
    }

    /** Fills the 调拨添加 form through its pickers and confirms the line (确定). */
    private void line(AllocateAddActivity add, String product, String out, String in, String batch, String quantity) {
        // Each picker is chosen in turn, and its result is delivered before the next field is
        // clicked.
        click(add, R.id.tv_name);
        choose(add, next(add, ProductActivity.class), R.id.lv_products, product);
        click(add, R.id.tv_wh_out);
        choose(add, next(add, WarehouseActivity.class), R.id.wh_list, out);
        click(add, R.id.tv_wh_in);
        choose(add, next(add, WarehouseActivity.class), R.id.wh_list, in);
        ((EditText) add.findViewById(R.id.tv_batch)).setText(batch);
        ((EditText) add.findViewById(R.id.tv_shiji)).setText(quantity);
        click(add, R.id.tv_ok);
    }

    /** In a picker, taps the row showing this text and hands its result back to the caller. */
    private void choose(Activity caller, Activity picker, int listId, String rowText) {
        AdapterView<?> list = picker.findViewById(listId);
        // Waits because the row may load after the picker opens.
        waitFor(() -> indexOf(list, rowText) >= 0, rowText + " in the picker");
        tap(list, rowText);
        waitFor(picker::isFinishing, "the picker closed");
        // Robolectric does not hand a finished activity's result back by itself, so the picker's
        // result code and intent go to the caller here, with the picker's start intent as the
        // request.
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /**
     * Fails with the visible rows when no row shows the text. Otherwise it clicks with i as both
     * position and id, on a row view freshly built by the adapter.
     */
    private static void tap(AdapterView<?> list, String rowText) {
        int i = indexOf(list, rowText);
        assertTrue(rowText + " in " + rows(list), i >= 0);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /**
     * Matches by substring over every text of every row; the first row with any match wins, and -1
     * means no row matched.
     */
    private static int indexOf(AdapterView<?> list, String rowText) {
        List<List<String>> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            for (String t : rows.get(i)) {
                if (t.contains(rowText)) return i;
            }
        }
        return -1;
    }

    /** A tap; ButterKnife takes the next one only after the main looper ran again. */
}
