/*
 * Opens the 库存信息 screen from the fifth home row's catalog and checks what it lists against the
 * stock rows in server.data(). Tests add stock rows or post an allocation before reading, then
 * check the row texts, the total in tv_count, the filter dialog and the detail screen. Filtering
 * goes through filter() and the date picker through pick(); pullUp loads a second page of ten.
 * Rows are read through shown, which returns an empty list while the list is being refilled, so
 * each waitFor keeps polling until the expected count appears.
 */
package com.welnotec.wtms;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import com.welnotec.wtms.ui.activity.CatalogActivity;
import com.welnotec.wtms.ui.activity.StockJournalDetailActivity;
import com.welnotec.wtms.ui.activity.StockJournalQueryActivity;
import com.welnotec.wtms.whapplication.HomeActivity;
import com.welnotec.wtms.whapplication.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 库存信息 (库存管理 catalog): the stock per product, location and batch, from the server stand-in's stock. */
public class StockInfoTest extends AppTestBase {

    @Test
    public void stockInformationListsEveryPositionWithTheTotalAndOpensOne() {
        // The screen loads ten positions a page, so ten rows show while the total covers every
        // stock row.
        StockJournalQueryActivity screen = open();
        ListView list = screen.findViewById(R.id.lv_products);
        waitFor(() -> shown(list).size() == 10, "the stock positions");
        double total = 0;
        for (ServerData.Stock s : server.data().stocks) total += s.quantity;
        // The total is compared with the sum over all stock rows, not just the ten shown.
        assertEquals("  库存总数:" + total, text(screen, R.id.tv_count));
        List<String> first = shown(list).get(0);
        assertEquals("产品名称：燕京啤酒330ml罐装", first.get(0));
        // The second text joins customer and location path; the third joins batch, quantity and
        // unit.
        assertEquals(" 客户：华联超市(朝阳店)  库位：一号仓/A区(常温)/A-01-01", first.get(1));
        assertEquals(" 批次：20260915  库存：1200.0罐", first.get(2));

        // Opens the detail of the first position, whose texts must include each of the values
        // below.
        StockJournalDetailActivity detail = tapRow(screen, list, 0);
        List<String> seen = texts(detail);
        for (String s : new String[]{"华联超市(朝阳店)", "啤酒", "燕京啤酒330ml罐装", "330ml*24", "一号仓/A区(常温)/A-01-01",
                "20260915", "2026-09-20 10:12:00", "1200.0", "罐", "2026-09-15 00:00:00"}) {
            assertTrue(s + " in " + seen, seen.contains(s));
        }
        // The state label is not pinned to one value: any of these three passes.
        assertTrue(seen.toString(), seen.contains("正常") || seen.contains("临期") || seen.contains("已过期"));
    }

    @Test
    public void aSearchShowsWhereAProductLiesAfterAnAllocationWasCarriedOut() {
        StockJournalQueryActivity screen = open();
        ListView list = screen.findViewById(R.id.lv_products);
        waitFor(() -> shown(list).size() == 10, "the stock positions");
        // Moves 240 of P001 batch 20261020 from A-01-02 to A-01-01, posted straight to the server
        // with the logged-in token.
        String answer = server.call("AllocateUpdate", UserManage.getInstance(app).getTokenId(),
                "{\"Id\":\"AL2026121701\",\"AllocateDetailStructList\":[{\"Id\":\"AL2026121701-1\",\"ProductId\":\"P001\","
                        + "\"WarehouseOutId\":\"WH01-A-01-02\",\"WarehouseInId\":\"WH01-A-01-01\",\"Quantity\":240,\"BatchNumber\":\"20261020\"}]}");
        assertTrue(answer, answer.contains("已执行"));

        ((SearchView) screen.findViewById(R.id.search_view)).setQuery("YJ-330", false);
        // Searching by the code YJ-330 lists the four positions of 燕京啤酒330ml罐装.
        screen.findViewById(R.id.search_btn).performClick();
        waitFor(() -> shown(list).size() == 4, "the positions of 燕京啤酒330ml罐装");
        List<String> places = new ArrayList<>();
        // Keeps only the location path after 库位： and the trimmed batch and quantity text, so each
        // position reads as one string.
        for (List<String> row : shown(list)) places.add(row.get(1).replaceAll(".*库位：", "") + " " + row.get(2).trim());
        // A-01-02 keeps 240 of batch 20261020 and A-01-01 gets a new row of 240 for that batch
        // beside its 1200 of 20260915.
        assertEquals("[一号仓/A区(常温)/A-01-01 批次：20260915  库存：1200.0罐, 一号仓/A区(常温)/A-01-01 批次：20261020  库存：240.0罐, "
                + "一号仓/A区(常温)/A-01-02 批次：20261020  库存：240.0罐, 一号仓/残次品区/残次品区-01 批次：20260915  库存：24.0罐]", places.toString());
        // 1200 + 240 + 240 + 24 = 1704, the total of the four positions found.
        assertEquals("  库存总数:1704.0", text(screen, R.id.tv_count));
    }

    @Test
    public void theFilterNarrowsByCustomerAndQuantityAndShowsWhatMayLeave() {
        StockJournalQueryActivity screen = open();
        ListView list = screen.findViewById(R.id.lv_products);
        waitFor(() -> shown(list).size() == 10, "the stock positions");
        // 永辉's water: B-01-01 1680 (20260801, 120 held by the open DB202612160001) and 240 (20261010),
        // B-01-02 576 (48 held). At least 500 that may leave:
        Dialog filter = filter(screen);
        ((EditText) filter.findViewById(R.id.tv_customer_name)).setText("永辉");
        ((EditText) filter.findViewById(R.id.tv_quantity_from)).setText("500");
        ((EditText) filter.findViewById(R.id.tv_stockState)).setText("可出库存数量");
        // 1680 − 120 = 1560 and 576 − 48 = 528 reach 500; 240 does not, so two rows remain.
        filter.findViewById(R.id.dialog_ok).performClick();
        waitFor(() -> shown(list).size() == 2 && text(screen, R.id.tv_count).contains("可出库"), "the filtered positions");
        assertEquals(" 批次：20260801  可出库：1560.0瓶", shown(list).get(0).get(2));
        assertEquals(" 批次：20261010  可出库：528.0瓶", shown(list).get(1).get(2));
        // The totals add the two rows: 1680 + 576 = 2256 in stock, 1560 + 528 = 2088 free to
        // leave.
        assertEquals("  库存总数:2256.0  可出库库存:2088.0", text(screen, R.id.tv_count));

        StockJournalDetailActivity detail = tapRow(screen, list, 0);
        List<String> seen = texts(detail);
        // With the quantity state chosen, the detail shows the free quantity and no location
        // label.
        assertTrue(seen.toString(), seen.contains("可出库数量：") && seen.contains("1560.0") && !seen.contains("库位："));
    }

    @Test
    public void afterLoadingMoreAFilterStartsAgainFromTheFirstPageOfItsDays() {
        // 12 more batches of 康师傅绿茶 at C-01-02: ten changed on 2026-11-08, two on 2026-12-01.
        for (int i = 1; i <= 12; i++) {
            ServerData.Stock s = new ServerData.Stock();
            s.warehouseId = "WH02-C-01-02";
            s.productId = "P006";
            // Gives batches 20261001 to 20261012, each of 10.
            s.batchNumber = String.format("202610%02d", i);
            s.quantity = 10;
            s.modifiedDate = i <= 10 ? date(2026, 11, 8) : date(2026, 12, 1);
            server.data().stocks.add(s);
        }
        StockJournalQueryActivity screen = open();
        ListView list = screen.findViewById(R.id.lv_products);
        waitFor(() -> shown(list).size() == 10, "the first page");
        // Dragging past the end loads the second page, so twenty rows show.
        pullUp(list);
        waitFor(() -> shown(list).size() == 20, "the second page");

        Dialog filter = filter(screen);
        ((EditText) filter.findViewById(R.id.tv_route)).setText("C-01-02");
        ((TextView) filter.findViewById(R.id.tv_date_from)).setText("2026-11-01");
        ((TextView) filter.findViewById(R.id.tv_date_to)).setText("2026-11-10");
        filter.findViewById(R.id.dialog_ok).performClick();
        // The ten batches of 11-08 and the one changed on 11-10 08:40: a first page of ten.
        waitFor(() -> text(screen, R.id.tv_count).equals("  库存总数:550.0"), "the filtered total");
        waitFor(() -> shown(list).size() == 10, "the first page of the filtered positions");
        // The filtered list starts again at its first page, with 20261001 first rather than after
        // the twenty rows loaded before.
        assertEquals(" 批次：20261001  库存：10.0瓶", shown(list).get(0).get(2));
    }

    @Test
    public void aDayPickedInTheLastDaysOfDecemberIsThatDay() {
        ServerData.Stock later = new ServerData.Stock();
        later.warehouseId = "WH02-C-01-02";
        later.productId = "P006";
        later.batchNumber = "20261230";
        later.quantity = 15;
        // A change dated after the range, so it must not count in the filtered total.
        later.modifiedDate = date(2027, 1, 4);
        server.data().stocks.add(later);
        StockJournalQueryActivity screen = open();
        ListView list = screen.findViewById(R.id.lv_products);
        waitFor(() -> shown(list).size() == 10, "the stock positions");

        Dialog filter = filter(screen);
        pick(filter, R.id.tv_date_from, 2026, 12, 1);
        pick(filter, R.id.tv_date_to, 2026, 12, 28);
        // The field must show the picked day itself.
        assertEquals("2026-12-28", ((TextView) filter.findViewById(R.id.tv_date_to)).getText().toString());
        filter.findViewById(R.id.dialog_ok).performClick();
        // Only 暂存区-01 changed in those days (2026-12-17); the batch changed on 2027-01-04 is not in them.
        waitFor(() -> text(screen, R.id.tv_count).equals("  库存总数:30.0"), "the total of those days");
        // One position remains, 暂存区-01 with 30.
        assertEquals(1, shown(list).size());
    }

    /** Opens the date picker of a filter field and sets a day (month 1..12). */
    private void pick(Dialog filter, int field, int year, int month, int day) {
        // The field opens a DatePickerDialog; idle() lets it show before it is taken as the latest
        // dialog.
        filter.findViewById(field).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run from 0, so the 1..12 month is lowered by one.
        picker.updateDate(year, month - 1, day);
        // The positive button hands the date to the filter field, and idle() lets the field
        // update.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private StockJournalQueryActivity open() {
        HomeActivity home = loginAs("admin", "123456");
        ListView rows = home.findViewById(R.id.lv_home);
        waitFor(() -> rows(rows).size() == 5, "the home rows");
        // Row 4 of the home list opens the catalog holding the 库存信息 tile.
        rows.performItemClick(rows.getAdapter().getView(4, null, rows), 4, 4);
        CatalogActivity catalog = next(home, CatalogActivity.class);
        GridView tiles = catalog.findViewById(R.id.gv_home);
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            // Every tile whose texts contain 库存信息 is tapped; the loop does not stop at the first
            // match.
            if (texts(tiles.getAdapter().getView(i, null, tiles)).contains("库存信息")) {
                tiles.performItemClick(tiles.getAdapter().getView(i, null, tiles), i, i);
            }
        }
        return next(catalog, StockJournalQueryActivity.class);
    }

    private Dialog filter(StockJournalQueryActivity screen) {
        screen.findViewById(R.id.ll_filter).performClick();
        idle();
        // The dialog opened by the filter bar is the latest one once idle() has run.
        return ShadowDialog.getLatestDialog();
    }

    private StockJournalDetailActivity tapRow(Activity screen, AdapterView<?> list, int row) {
        // The position and id passed are both the row index; next() returns the detail the tap
        // started.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return next(screen, StockJournalDetailActivity.class);
    }

    /** Drags the list up past its end, as a user does to load the next page. */
    private void pullUp(ListView list) {
        // Scrolls to the last row so the drag below starts with the list at its end.
        list.setSelection(list.getCount() - 1);
        idle();
        // The drag is sent to the list's parent, which handles the pull that loads the next page.
        View swipe = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f, bottom = swipe.getHeight() - 10f;
        // Down 10 px above the bottom, a move 200 px upward and the release, within 100 ms.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bottom, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, bottom - 200, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, bottom - 200, 0));
        idle();
    }

    /** The rows as the user sees them; the screen fills its list on the network thread, so a read in between shows nothing yet. */
    private static List<List<String>> shown(AdapterView<?> list) {
        try {
            // rows() throws while the list is being refilled; an empty list then lets waitFor keep
            // polling.
            return rows(list);
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    private static Date date(int year, int month, int day) {
        // Local time 09:00 on that day; the month is given as 1..12 and lowered for
        // GregorianCalendar.
        return new GregorianCalendar(year, month - 1, day, 9, 0).getTime();
    }

}
