/*
 * Drives the picking screens end to end against the in-process test server from AppTestBase,
 * checking both what the screens show and what the server data holds afterwards. Each test logs
 * in, reaches the task list or the wave list through a home row and the catalog grid, opens or
 * claims a task, fills lines by choosing a product and a location, and saves into a staging
 * location. The helpers chain activities: they take the next started activity and hand a finished
 * picker's result back to its caller, so the steps must run in this order. The tests read server
 * data directly and edit it under its lock to stand for other users.
 */
package com.welnotec.wtms;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.belnozo.interfaces.scanner.sdk.server.ScannerService;
import com.google.gson.JsonParser;
import com.welnotec.wtms.server.ServerData;
import com.welnotec.wtms.ui.activity.BatchSelectActivity;
import com.welnotec.wtms.ui.activity.CatalogActivity;
import com.welnotec.wtms.ui.activity.ProductActivity;
import com.welnotec.wtms.ui.activity.StockOutPickActivity;
import com.welnotec.wtms.ui.activity.StockOutPickDetailActivity;
import com.welnotec.wtms.ui.activity.StockOutPickWaveActivity;
import com.welnotec.wtms.ui.activity.StockOutPickWaveDetailActivity;
import com.welnotec.wtms.ui.activity.WarehouseActivity;
import com.welnotec.wtms.whapplication.HomeActivity;
import com.welnotec.wtms.whapplication.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 分拣任务 and 波次分拣: claiming, picking by location and batch (with a split over batches), the badges. */
public class PickingTest extends AppTestBase {

    /**
     * The badge counts the open pick tasks. It starts at 3, and once the assigned task is finished
     * and the home screen resumes, it falls to 2.
     */
    @Test
    public void anAssignedTaskIsPickedIntoTheStagingAreaAndTheBadgeFalls() {
        HomeActivity home = loginAs("admin", "123456");
        ListView homeList = home.findViewById(R.id.lv_home);
        // The badge is read from the second home row, which is the same row that tile() clicks to
        // reach the catalog.
        waitFor(() -> "3".equals(badge(homeList)), "the pick badge counting the open tasks");
        StockOutPickActivity tasks = tile(home, homeList, "分拣任务", StockOutPickActivity.class);
        ListView list = tasks.findViewById(R.id.stockout_listview);
        waitFor(() -> rows(list).size() == 3, "the open tasks");
        assertTrue(rows(list).get(0).contains("单号：AD202612170001"));
        assertTrue(rows(list).get(2).containsAll(Arrays.asList(
                "单号：JH202612170001", "客户：华联超市(朝阳店)", "状态：已指派", "批量分拣")));

        StockOutPickDetailActivity detail = open(tasks, list, "JH202612170001", StockOutPickDetailActivity.class);
        ListView lines = detail.findViewById(R.id.lv_product);
        // The first line plans 240 at A-01-01 and already shows an actual quantity equal to its
        // plan.
        assertEquals("仓库：A-01-01  计划数量：240.0  实际数量：240.0", rows(lines).get(0).get(1));
        pickProduct(detail, "燕京啤酒330ml罐装");
        assertEquals("一号仓/A区(常温)/A-01-01", text(detail, R.id.tv_warehouse));
        assertEquals("240.0", text(detail, R.id.tv_shiji));
        // 240 units fill 10.0 cases of 24 each, and no pallet.
        assertEquals(Arrays.asList("10.0", "0.0"), casesAndPallets(detail));
        // Pressing 确定 on a line whose actual quantity equals its plan accepts the line without any
        // dialog.
        click(detail, R.id.tv_ok);
        pickProduct(detail, "燕京纯生500ml瓶装");
        click(detail, R.id.tv_ok);

        // 保存 first asks for a staging location, and the save goes to the server only after one is
        // chosen.
        click(detail, R.id.btn_save);
        WarehouseActivity staging = next(detail, WarehouseActivity.class);
        assertEquals("暂存区", text(staging, R.id.layout_title_bar_title_tv));
        choose(detail, staging, "暂存区-01");
        backToCatalog(detail);
        waitFor(() -> latestToast() != null, "the server's answer");
        assertEquals("成功:分拣完成，已放入暂存区-01", latestToast());

        ServerData.PickTask task = task("PK2026121701");
        assertEquals(ServerData.PickTask.FINISHED, task.state);
        // P001 leaves A-01-01 (1200 − 240 = 960) and P002 leaves A-02-01 (360 − 120 = 240).
        // Staging location 暂存区-01, WH01-Z-01, now holds 240 and 120 under the same batch numbers.
        assertEquals(960, batch("WH01-A-01-01", "P001", "20260915"), 0);
        assertEquals(240, batch("WH01-A-02-01", "P002", "20261101"), 0);
        assertEquals(240, batch("WH01-Z-01", "P001", "20260915"), 0);
        assertEquals(120, batch("WH01-Z-01", "P002", "20261101"), 0);

        // Back from the catalog to the home screen, which refreshes its badges on resume.
        Instrumentation host = ((android.app.ActivityThread) org.robolectric.RuntimeEnvironment.getActivityThread()).getInstrumentation();
        // Pausing and then resuming the home activity runs its resume step again, which reloads
        // the badge. With one task now finished, the badge falls to 2.
        host.callActivityOnPause(home);
        host.callActivityOnResume(home);
        waitFor(() -> "2".equals(badge(homeList)), "the pick badge to fall");
    }

    @Test
    public void anOrderPickIsClaimedAndALineSplitOverTwoBatches() {
        StockOutPickActivity tasks = tasks();
        ListView list = tasks.findViewById(R.id.stockout_listview);
        // Confirming the claim makes the server record employee E001, the logged-in admin, on
        // PK2026121703 and move the task to state 1.
        StockOutPickWaveDetailActivity detail = claim(tasks, list, "AD202612170001", StockOutPickWaveDetailActivity.class);
        assertEquals("E001", task("PK2026121703").employeeId);
        assertEquals(1, task("PK2026121703").state);
        assertEquals("永辉望京 ", text(detail, R.id.titletv));

        pickProduct(detail, "农夫山泉饮用天然水550ml");
        // The plan is 1800. Choosing B-01-01 fills the actual quantity with 1680, which is what
        // batch 20260801 holds there, so the line falls 120 short.
        assertEquals("1800.0", text(detail, R.id.tv_plan));
        click(detail, R.id.tv_warehouse);
        choose(detail, next(detail, WarehouseActivity.class), "B-01-01");
        assertEquals("1680.0", text(detail, R.id.tv_shiji));

        click(detail, R.id.tv_ok);
        // A short actual quantity opens the mismatch dialog, and confirming it opens
        // BatchSelectActivity so the rest can be taken from another batch.
        confirm("实际拣选数量与计划数量不一致");
        BatchSelectActivity split = next(detail, BatchSelectActivity.class);
        // The split screen offers batch 20261010, with 240 in stock and 120 still unassigned (1800
        // − 1680). Taking 120 brings the unassigned amount to 0.
        assertEquals("20261010", text(split, R.id.tv_batch));
        assertEquals("240.0", text(split, R.id.tv_kucun));
        assertEquals("120.0", text(split, R.id.tv_unselect_count));
        ((EditText) split.findViewById(R.id.tv_shiji)).setText("120");
        click(split, R.id.tv_ok);
        assertEquals("0.0", text(split, R.id.tv_unselect_count));
        click(split, R.id.btn_save);
        returnFrom(detail, split);
        // Back on the line, the actual quantity is the sum of both batches: 1680 + 120 = 1800,
        // which matches the plan.
        assertEquals("1800.0", text(detail, R.id.tv_shiji));
        click(detail, R.id.tv_ok);

        // A save the server refuses (stock taken meanwhile) can be sent again, the split rows once.
        takeStock("WH01-B-01-01", "P003", 1);
        // With one unit removed, the server refuses the save. The unit is then put back, and the
        // same screen sends the save again.
        click(detail, R.id.btn_save);
        choose(detail, next(detail, WarehouseActivity.class), "备货区");
        waitFor(() -> latestToast() != null && latestToast().startsWith("错误:"), "the refusal");
        takeStock("WH01-B-01-01", "P003", -1);
        // After the refusal the line list still holds a single row, so the split did not add a
        // second line.
        assertEquals(1, rows((ListView) detail.findViewById(R.id.lv_product)).size());
        click(detail, R.id.btn_save);
        WarehouseActivity staging = next(detail, WarehouseActivity.class);
        assertEquals("备货区", text(staging, R.id.layout_title_bar_title_tv));
        choose(detail, staging, "备货区");
        backToCatalog(detail);

        ServerData.PickTask task = task("PK2026121703");
        assertEquals(ServerData.PickTask.FINISHED, task.state);
        assertEquals(1800, task.lines.get(0).quantityFact, 0);
        // The source batch 20260801 is emptied (1680 − 1680 = 0) and 20261010 keeps 240 − 120 =
        // 120. Staging area 备货区, WH02-Z-01, receives 1680 and 120 under the same batch numbers.
        assertEquals(0, batch("WH01-B-01-01", "P003", "20260801"), 0);
        assertEquals(120, batch("WH01-B-01-01", "P003", "20261010"), 0);
        assertEquals(1680, batch("WH02-Z-01", "P003", "20260801"), 0);
        assertEquals(120, batch("WH02-Z-01", "P003", "20261010"), 0);
    }

    @Test
    public void aWaveIsClaimedFromTheWaveListAndPicked() {
        HomeActivity home = loginAs("admin", "123456");
        ListView homeList = home.findViewById(R.id.lv_home);
        StockOutPickWaveActivity waves = tile(home, homeList, "波次分拣", StockOutPickWaveActivity.class);
        ListView list = waves.findViewById(R.id.stockout_listview);
        waitFor(() -> rows(list).size() == 1, "the open waves (not another picker's)");
        assertTrue(rows(list).get(0).containsAll(Arrays.asList("单号：BC202612170001", "状态：未抢单", "波次分拣")));

        // Claiming the wave assigns PK2026121702 to E001.
        StockOutPickWaveDetailActivity detail = claim(waves, list, "BC202612170001", StockOutPickWaveDetailActivity.class);
        assertEquals("E001", task("PK2026121702").employeeId);
        pickProduct(detail, "农夫山泉饮用天然水1.5L");
        click(detail, R.id.tv_warehouse);
        choose(detail, next(detail, WarehouseActivity.class), "B-01-02");
        // At B-01-02 the actual quantity fills with 48, which makes 4.0 cases of 12.
        assertEquals("48.0", text(detail, R.id.tv_shiji));
        assertEquals(Arrays.asList("4.0", "0.0"), casesAndPallets(detail));
        click(detail, R.id.tv_ok);
        click(detail, R.id.btn_save);
        choose(detail, next(detail, WarehouseActivity.class), "备货区");
        backToCatalog(detail);

        assertEquals(ServerData.PickTask.FINISHED, task("PK2026121702").state);
        // 48 of batch 20261010 leave B-01-02, leaving 528 there, and the staging location receives
        // the 48.
        assertEquals(528, batch("WH01-B-01-02", "P004", "20261010"), 0);
        assertEquals(48, batch("WH02-Z-01", "P004", "20261010"), 0);
    }

    @Test
    public void aWaveLineTakesNoBatchOfAnotherProduct() {
        // A second line, P003 planned at 100 from WH01-B-01-02, is added under the server lock
        // before the wave opens, so the wave carries two products.
        synchronized (server.data()) {
            ServerData.PickLine line = new ServerData.PickLine();
            line.id = "PK2026121702-2";
            line.productId = "P003";
            line.warehouseId = "WH01-B-01-02";
            line.quantityPlan = 100;
            task("PK2026121702").lines.add(line);
        }
        // The build model is set before wave() builds the screen. The first product then comes
        // from a barcode delivered through ScannerService instead of from the product list.
        ShadowBuild.setModel("m71");
        StockOutPickWaveDetailActivity detail = wave();
        ScannerService.getInstance().deliver("6921587000716");
        waitFor(() -> "农夫山泉饮用天然水550ml".equals(text(detail, R.id.tv_name)), "the scanned product");
        click(detail, R.id.tv_warehouse);
        // Choosing B-01-01 gives the first line a batch of P003 held at that location.
        choose(detail, next(detail, WarehouseActivity.class), "B-01-01");
        click(detail, R.id.tv_ok);

        // The next product, and a line picked again, have no batch until a location is chosen.
        pickProduct(detail, "农夫山泉饮用天然水1.5L");
        ((EditText) detail.findViewById(R.id.tv_shiji)).setText("48");
        // The second product has no location chosen yet, so it has no batch. The empty-batch
        // dialog stops 确定, and the batch of the line before is not carried over.
        click(detail, R.id.tv_ok);
        confirm("批次不能为空");
        click(detail, R.id.tv_warehouse);
        choose(detail, next(detail, WarehouseActivity.class), "B-01-02");
        click(detail, R.id.tv_ok);
        // Tapping the accepted line asks whether to pick it again. After confirming, its batch is
        // cleared too, so a location has to be chosen again.
        tap(detail.findViewById(R.id.lv_product), "农夫山泉饮用天然水550ml");
        confirm("重新分拣?");
        ((EditText) detail.findViewById(R.id.tv_shiji)).setText("100");
        click(detail, R.id.tv_ok);
        confirm("批次不能为空");
        click(detail, R.id.tv_warehouse);
        choose(detail, next(detail, WarehouseActivity.class), "B-01-01");
        click(detail, R.id.tv_ok);
        click(detail, R.id.btn_save);
        choose(detail, next(detail, WarehouseActivity.class), "备货区");
        backToCatalog(detail);
        // 100 of P003 batch 20260801 and 48 of P004 batch 20261010 reach WH02-Z-01, each under its
        // own product's batch.
        assertEquals(100, batch("WH02-Z-01", "P003", "20260801"), 0);
        assertEquals(48, batch("WH02-Z-01", "P004", "20261010"), 0);
    }

    @Test
    public void aWaveLineOverThePlanStaysUnpickedEvenWithAReason() {
        StockOutPickWaveDetailActivity detail = wave();
        pickProduct(detail, "农夫山泉饮用天然水1.5L");
        click(detail, R.id.tv_warehouse);
        choose(detail, next(detail, WarehouseActivity.class), "B-01-02");
        ((EditText) detail.findViewById(R.id.tv_shiji)).setText("50");
        // 50 against a plan of 48 first shows the mismatch dialog.
        click(detail, R.id.tv_ok);
        confirm("实际拣选数量与计划数量不一致");
        click(detail, R.id.et_reason);
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
        click(detail, R.id.tv_ok);
        // Even with a reason picked, 确定 on an over-plan quantity answers with the
        // abnormal-quantity dialog and leaves the line unpicked.
        confirm("拣选数量异常");
        click(detail, R.id.btn_save);
        assertEquals("产品未分拣完成", latestToast());
        // The refused save starts no location picker.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void aTaskClaimedByAnotherPickerOrClosedMeanwhileDoesNotOpen() {
        StockOutPickActivity tasks = tasks();
        ListView list = tasks.findViewById(R.id.stockout_listview);
        // Tapping the open task shows the claim question. Before it is answered, a second user
        // claims the task directly on the server, so the claim sent after confirming is refused.
        tap(list, "AD202612170001");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), "the claim question");
        // The login answer is JSON, and its TokenId is passed as the token of the claim call that
        // follows.
        String lisi = new JsonParser().parse(server.call("LoginQuery", "",
                "{\"UserName\":\"lisi\",\"Password\":\"2121d81000784cbd8761223a18abdfeb\"}")).getAsJsonObject().get("TokenId").getAsString();
        server.call("StockOutPickAdd", lisi, "{\"Id\":\"PK2026121703\",\"PickType\":2}");
        confirm("是否要抢单?");
        waitFor(() -> "已被他人抢单".equals(latestToast()), "the refusal");
        assertNull(shadowOf(tasks).getNextStartedActivity());
        // The task stays with E002, the employee of the second user, and no screen opens.
        assertEquals("E002", task("PK2026121703").employeeId);

        // The office closes the assigned task meanwhile: StockStateQuery answers 3 and the screen
        // stays, showing its last tip again.
        synchronized (server.data()) {
            task("PK2026121701").state = ServerData.PickTask.FINISHED;
        }
        // The toast count taken before the tap lets the wait notice any new toast, even one whose
        // text matches the last.
        int toasts = ShadowToast.shownToastCount();
        tap(list, "JH202612170001");
        waitFor(() -> ShadowToast.shownToastCount() > toasts, "the state check");
        assertNull(shadowOf(tasks).getNextStartedActivity());
    }

    @Test
    public void savingNeedsEveryLineAndTheServerRefusesStockThatIsNoLongerThere() {
        // Saving with only one line accepted shows the unfinished toast and leaves the screen
        // where it is.
        StockOutPickDetailActivity detail = batchPick();
        pickProduct(detail, "燕京啤酒330ml罐装");
        click(detail, R.id.tv_ok);
        click(detail, R.id.btn_save);
        assertEquals("产品未分拣完成", latestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());

        pickProduct(detail, "燕京纯生500ml瓶装");
        click(detail, R.id.tv_ok);
        // Taking 300 of P002 from A-02-01 leaves 60, below the 120 planned, so the server refuses
        // the save with an insufficient-stock message.
        takeStock("WH01-A-02-01", "P002", 300);
        click(detail, R.id.btn_save);
        choose(detail, next(detail, WarehouseActivity.class), "暂存区-01");
        waitFor(() -> latestToast() != null && latestToast().startsWith("错误:"), "the refusal");
        assertTrue(latestToast(), latestToast().contains("库存不足"));
        assertNull(shadowOf(detail).getNextStartedActivity());
        // The refused save changes nothing on the server: the task stays in state 1 and the two
        // batches keep 1200 and 60.
        assertEquals(1, task("PK2026121701").state);
        assertEquals(1200, batch("WH01-A-01-01", "P001", "20260915"), 0);
        assertEquals(60, batch("WH01-A-02-01", "P002", "20261101"), 0);
    }

    @Test
    public void aShortPickNeedsAReasonAndTheServerKeepsIt() {
        StockOutPickDetailActivity detail = batchPick();
        pickProduct(detail, "燕京啤酒330ml罐装");
        ((EditText) detail.findViewById(R.id.tv_shiji)).setText("200");
        // 200 against a plan of 240 opens the mismatch dialog and shows the reason row.
        click(detail, R.id.tv_ok);
        confirm("实际拣选数量与计划数量不一致");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_reason).getVisibility());
        click(detail, R.id.et_reason);
        ListPopupWindow reasons = ShadowListPopupWindow.getLatestListPopupWindow();
        // Item 1 of the reasons drop-down is 数量不足, and it becomes the line's reason.
        reasons.performItemClick(1);
        assertEquals("数量不足", text(detail, R.id.et_reason));
        click(detail, R.id.tv_ok);
        pickProduct(detail, "燕京纯生500ml瓶装");
        click(detail, R.id.tv_ok);
        click(detail, R.id.btn_save);
        choose(detail, next(detail, WarehouseActivity.class), "暂存区-02");
        backToCatalog(detail);

        ServerData.PickLine line = task("PK2026121701").lines.get(0);
        assertEquals(200, line.quantityFact, 0);
        assertEquals("数量不足", line.reason);
        // 1200 − 200 = 1000 stay at A-01-01, and staging location 暂存区-02, WH01-Z-02, receives 200.
        assertEquals(1000, batch("WH01-A-01-01", "P001", "20260915"), 0);
        assertEquals(200, batch("WH01-Z-02", "P001", "20260915"), 0);
    }

    /** Logs in as admin and opens 出库管理 → 分拣任务 with its list loaded. */
    private StockOutPickActivity tasks() {
        HomeActivity home = loginAs("admin", "123456");
        StockOutPickActivity tasks = tile(home, home.findViewById(R.id.lv_home), "分拣任务", StockOutPickActivity.class);
        // Waits until all three task rows show, because callers tap rows right away.
        waitFor(() -> rows((ListView) tasks.findViewById(R.id.stockout_listview)).size() == 3, "the open tasks");
        return tasks;
    }

    /** Logs in as admin and opens the assigned batch pick JH202612170001 from 分拣任务. */
    private StockOutPickDetailActivity batchPick() {
        StockOutPickActivity tasks = tasks();
        return open(tasks, tasks.findViewById(R.id.stockout_listview), "JH202612170001", StockOutPickDetailActivity.class);
    }

    /** Logs in as admin, opens 出库管理 → 波次分拣 and claims the open wave. */
    private StockOutPickWaveDetailActivity wave() {
        HomeActivity home = loginAs("admin", "123456");
        StockOutPickWaveActivity waves = tile(home, home.findViewById(R.id.lv_home), "波次分拣", StockOutPickWaveActivity.class);
        return claim(waves, waves.findViewById(R.id.stockout_listview), "BC202612170001", StockOutPickWaveDetailActivity.class);
    }

    /**
     * Waits for the five home rows and opens the catalog from row index 1. It then taps the grid
     * tile whose text contains name and returns the activity that tile started.
     */
    private <T extends Activity> T tile(HomeActivity home, ListView homeList, String name, Class<T> type) {
        waitFor(() -> rows(homeList).size() == 5, "the home rows");
        homeList.performItemClick(homeList.getAdapter().getView(1, null, homeList), 1, 1);
        CatalogActivity catalog = next(home, CatalogActivity.class);
        GridView grid = catalog.findViewById(R.id.gv_home);
        tap(grid, name);
        return next(catalog, type);
    }

    private <T extends Activity> T open(Activity from, ListView list, String sn, Class<T> type) {
        // Tapping a row opens its screen with no claim dialog, as happens for a task that is
        // already assigned.
        tap(list, sn);
        return next(from, type);
    }

    private <T extends Activity> T claim(Activity from, ListView list, String sn, Class<T> type) {
        // A task that is still open for claiming shows the claim dialog first, and its screen
        // starts only after the dialog is confirmed.
        tap(list, sn);
        confirm("是否要抢单?");
        return next(from, type);
    }

    /** tv_name → ProductActivity: the product is chosen from the task's products. */
    private void pickProduct(Activity detail, String name) {
        // tv_name starts the product list, and returnFrom hands the chosen row back. The detail
        // screen must then show that name.
        click(detail, R.id.tv_name);
        ProductActivity products = next(detail, ProductActivity.class);
        tap((ListView) products.findViewById(R.id.lv_products), name);
        returnFrom(detail, products);
        assertEquals(name, text(detail, R.id.tv_name));
    }

    /** A location chosen in the warehouse tree goes back to the screen that asked. */
    private void choose(Activity caller, WarehouseActivity tree, String name) {
        // Taps the first row of the location tree whose text contains name, then returns the
        // picker's result to caller.
        tap((ListView) tree.findViewById(R.id.wh_list), name);
        returnFrom(caller, tree);
    }

    /** After a save the screen goes back to the catalog it was opened from (CLEAR_TOP|SINGLE_TOP). */
    private void backToCatalog(Activity detail) {
        android.content.Intent[] started = new android.content.Intent[1];
        // The one-element array lets the lambda keep the intent it polled, because each
        // getNextStartedActivity call takes the intent off the queue.
        waitFor(() -> (started[0] = shadowOf(detail).getNextStartedActivity()) != null, "the way back to the catalog");
        assertEquals(CatalogActivity.class.getName(), started[0].getComponent().getClassName());
        int flags = android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP | android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // Only these two flags are masked, so any other flags on the intent do not affect the
        // check.
        assertEquals(flags, started[0].getFlags() & flags);
    }

    private void returnFrom(Activity caller, Activity callee) {
        // The callee must already be finishing with its result set. Its own start intent is passed
        // back as the request intent of that result.
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        idle();
    }

    private void confirm(String title) {
        // Waits until the latest dialog is showing, checks its title and clicks OK. The two idle()
        // calls let work posted by the OK handler run, along with anything that work posts in
        // turn.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), "the dialog " + title);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.dialog_ok).performClick();
        idle();
        idle();
    }

    /** Taps the first row showing a text that contains part, once the list shows it. */
    private void tap(AdapterView<?> list, String part) {
        // A one-element array carries the found index out of the lambda, and the row position is
        // passed as both position and id.
        int[] at = {-1};
        waitFor(() -> (at[0] = rowWith(list, part)) >= 0, "a row with " + part);
        list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], at[0]);
        idle();
    }

    /**
     * Scans the rows in order and returns the first row with any text containing part, or -1 if
     * there is none.
     */
    private static int rowWith(AdapterView<?> list, String part) {
        List<List<String>> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            for (String t : rows.get(i)) {
                if (t.contains(part)) return i;
            }
        }
        return -1;
    }

    /** A tap (ButterKnife ignores a second tap until the main looper has run). */
    private static String badge(ListView homeList) {
        // Returns "" while fewer than two home rows are loaded, "0" while the count view is
        // hidden, and otherwise the count's text.
        if (homeList.getAdapter() == null || homeList.getAdapter().getCount() < 2) return "";
        View row = homeList.getAdapter().getView(1, null, homeList);
        TextView count = row.findViewById(R.id.tv_home_list_count);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "0";
    }

    /**
     * Searches the server's tasks linearly by id, and an unknown id fails the test.
     */
    private ServerData.PickTask task(String id) {
        for (ServerData.PickTask t : server.data().pickTasks) {
            if (t.id.equals(id)) return t;
        }
        throw new AssertionError("no task " + id);
    }

    /**
     * Sums every stock record for the location, product and batch, since a batch may be spread
     * over several records. No match gives 0, and a record without a batch number never matches.
     */
    private double batch(String warehouseId, String productId, String batch) {
        double sum = 0;
        for (ServerData.Stock s : server.data().stocks) {
            if (s.warehouseId.equals(warehouseId) && s.productId.equals(productId) && batch.equals(s.batchNumber)) sum += s.quantity;
        }
        return sum;
    }

    /** Another job takes stock away meanwhile. */
    private void takeStock(String warehouseId, String productId, double quantity) {
        // Subtracts from the first record for that location and product, whatever its batch, while
        // holding the server data's lock. A negative quantity puts stock back, and with no
        // matching record nothing changes.
        synchronized (server.data()) {
            for (ServerData.Stock s : server.data().stocks) {
                if (s.warehouseId.equals(warehouseId) && s.productId.equals(productId)) {
                    s.quantity -= quantity;
                    return;
                }
            }
        }
    }

    // 分拣任务 (batch pick) lines: a split saved again after a refusal, an over-pick, a product
    // with no stock left at its location.

    @Test
    public void aSplitLineIsSentOnceWhenTheFirstSaveIsRefused() {
        // An older batch, 20260801 with 200, is added at A-01-01. The line's actual quantity
        // therefore starts at 200, and the remaining 40 must come from 20260915.
        synchronized (server.data()) {
            ServerData.Stock older = new ServerData.Stock();
            older.warehouseId = "WH01-A-01-01";
            older.productId = "P001";
            older.batchNumber = "20260801";
            older.quantity = 200;
            server.data().stocks.add(older);
        }
        StockOutPickDetailActivity detail = batchPick();
        ListView lines = detail.findViewById(R.id.lv_product);
        pickProduct(detail, "燕京啤酒330ml罐装");
        assertEquals("200.0", text(detail, R.id.tv_shiji));
        click(detail, R.id.tv_ok);
        confirm("实际拣选数量与计划数量不一致");
        BatchSelectActivity split = next(detail, BatchSelectActivity.class);
        // The split screen offers 20260915, and taking 40 of it brings the line to 240.
        assertEquals("20260915", text(split, R.id.tv_batch));
        ((EditText) split.findViewById(R.id.tv_shiji)).setText("40");
        click(split, R.id.tv_ok);
        click(split, R.id.btn_save);
        returnFrom(detail, split);
        click(detail, R.id.tv_ok);
        pickProduct(detail, "燕京纯生500ml瓶装");
        click(detail, R.id.tv_ok);

        takeStock("WH01-A-02-01", "P002", 300);
        click(detail, R.id.btn_save);
        choose(detail, next(detail, WarehouseActivity.class), "暂存区-01");
        waitFor(() -> latestToast() != null && latestToast().startsWith("错误:"), "the refusal");
        // After the refusal the list still has two rows, one per product, so the split is not
        // added a second time.
        assertEquals(2, rows(lines).size());

        takeStock("WH01-A-02-01", "P002", -300);
        click(detail, R.id.btn_save);
        choose(detail, next(detail, WarehouseActivity.class), "暂存区-01");
        backToCatalog(detail);
        // The resent save stores 240 once: the older batch is emptied (200 − 200 = 0) and 20260915
        // keeps 1200 − 40 = 1160.
        assertEquals(240, task("PK2026121701").lines.get(0).quantityFact, 0);
        assertEquals(0, batch("WH01-A-01-01", "P001", "20260801"), 0);
        assertEquals(1160, batch("WH01-A-01-01", "P001", "20260915"), 0);
    }

    @Test
    public void anOverPickIsRefusedAndTheLineStaysUnpicked() {
        StockOutPickDetailActivity detail = batchPick();
        pickProduct(detail, "燕京啤酒330ml罐装");
        ((EditText) detail.findViewById(R.id.tv_shiji)).setText("200");
        click(detail, R.id.tv_ok);
        confirm("实际拣选数量与计划数量不一致");
        click(detail, R.id.et_reason);
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
        ((EditText) detail.findViewById(R.id.tv_shiji)).setText("300");
        // Raising the actual quantity to 300 against a plan of 240 brings the abnormal-quantity
        // dialog, even with a reason picked, and the line stays unpicked.
        click(detail, R.id.tv_ok);
        confirm("拣选数量异常");
        pickProduct(detail, "燕京纯生500ml瓶装");
        click(detail, R.id.tv_ok);
        click(detail, R.id.btn_save);
        assertEquals("产品未分拣完成", latestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void aProductWithNoStockLeftIsPickedAsNoneWithAReason() {
        // Taking all 360 of P002 leaves nothing at A-02-01, so that line starts at 0 and 确定 asks
        // for a reason.
        takeStock("WH01-A-02-01", "P002", 360);
        StockOutPickDetailActivity detail = batchPick();
        pickProduct(detail, "燕京纯生500ml瓶装");
        click(detail, R.id.tv_ok);
        confirm("实际拣选数量与计划数量不一致");
        click(detail, R.id.et_reason);
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
        click(detail, R.id.tv_ok);
        pickProduct(detail, "燕京啤酒330ml罐装");
        click(detail, R.id.tv_ok);
        click(detail, R.id.btn_save);
        choose(detail, next(detail, WarehouseActivity.class), "暂存区-01");
        backToCatalog(detail);
        ServerData.PickLine line = task("PK2026121701").lines.get(1);
        // The server stores 0 for the line, together with its reason.
        assertEquals(0, line.quantityFact, 0);
        assertEquals("数量不足", line.reason);
    }

    @Test
    public void aProductWithNoStockLeftIsNotCheckedAgainstTheBatchOfTheProductBefore() {
        // With P002 emptied, the 120 typed for it is checked against its own location's stock of
        // 0, not against the batch of the product picked before, so 确定 answers with the too-many
        // toast.
        takeStock("WH01-A-02-01", "P002", 360);
        StockOutPickDetailActivity detail = batchPick();
        pickProduct(detail, "燕京啤酒330ml罐装");
        click(detail, R.id.tv_ok);
        pickProduct(detail, "燕京纯生500ml瓶装");
        ((EditText) detail.findViewById(R.id.tv_shiji)).setText("120");
        click(detail, R.id.tv_ok);
        assertEquals("输入分拣数超过该产品该批次可分拣数", latestToast());
    }
}
